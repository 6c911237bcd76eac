/*
 * Builds the almanac request's parameters: the constructor registers three required keys, and
 * chained setters store each value as text in requestParamsMap.
 */
package com.ralrazo.request.AlmanacAndFortuneRequest;

import com.ralrazo.request.RequestParams;

public class AlmanacAndFortuneRequestParams extends RequestParams {
    public AlmanacAndFortuneRequestParams() {
        needParamsList.add("supportXmAudio");
        needParamsList.add("supportWellness");
        needParamsList.add("cardVer");
    }

    /**
     * Values are stored as strings, so true becomes "true" and setCardVer(3) stores "3"; each
     * setter returns this for chaining.
     */
    public AlmanacAndFortuneRequestParams setSupportXmAudio(boolean supportXmAudio) {
        requestParamsMap.put("supportXmAudio", "" + supportXmAudio);
        return this;
    }

    public AlmanacAndFortuneRequestParams setSupportWellness(boolean supportWellness) {
        requestParamsMap.put("supportWellness", "" + supportWellness);
        return this;
    }

    public AlmanacAndFortuneRequestParams setCardVer(int cardVer) {
        requestParamsMap.put("cardVer", "" + cardVer);
        return this;
    }
}
