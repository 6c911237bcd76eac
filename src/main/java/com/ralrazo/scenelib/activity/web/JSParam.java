/*
 * Holds a callback name, a request identifier and a map of string parameters, all read through
 * getters only. @Keep retains the class and its members through code shrinking.
 */
package com.ralrazo.scenelib.activity.web;

import android.support.annotation.Keep;

import java.util.HashMap;

@Keep
public class JSParam {
    private String callbackName;
    private String requestIdentify;

    private HashMap<String, String> param;

    public String getCallbackName() {
        return callbackName;
    }

    public HashMap<String, String> getParam() {
        return param;
    }

    public String getRequestIdentify() {
        return requestIdentify;
    }

}
