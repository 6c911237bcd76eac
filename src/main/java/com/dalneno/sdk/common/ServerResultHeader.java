/*
 * Mutable holder filled through setters with a server reply's result code, message, body
 * encryption type, failure and timeout flags and raw text. Only bodyEncryptType has a getter; the
 * other fields are seen only through toString.
 */
package com.dalneno.sdk.common;

/**
 * 服务端响应头中的结果码、结果信息、正文加密方式，以及本次请求的状态和返回内容
 */
public class ServerResultHeader {
    /**
     * The int and boolean fields start at 0 and false until a setter runs.
     */
    private int resultCode;
    private String resultMessage;
    private int bodyEncryptType;
    private boolean requestFailed;
    private boolean timedOut;
    /**
     * Raw reply text, which toString leaves out, so logging this object never prints the body.
     */
    private String response;

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public int getBodyEncryptType() {
        return bodyEncryptType;
    }

    public void setBodyEncryptType(int bodyEncryptType) {
        this.bodyEncryptType = bodyEncryptType;
    }

    public void setRequestFailed(boolean requestFailed) {
        this.requestFailed = requestFailed;
    }

    public void setTimedOut(boolean timedOut) {
        this.timedOut = timedOut;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    @Override
    public String toString() {
        return "ServerResultHeader{resultCode=" + resultCode + ", resultMessage=" + resultMessage
                + ", bodyEncryptType=" + bodyEncryptType + ", requestFailed=" + requestFailed
                + ", timedOut=" + timedOut + "}";
    }
}
