package com.ralrazo.request.LifeServiceRequest;

import com.ralrazo.request.RequestParams;

public class LifeServiceRequestParams extends RequestParams {

    public LifeServiceRequestParams() {

    }
}
