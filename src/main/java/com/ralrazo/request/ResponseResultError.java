/*
 * Error body whose errCode and message are nested inside body.
 */
package com.ralrazo.request;

/**
 * errCode 放在 body 里的错误体
 */
public class ResponseResultError {
    public int status;
    public Body body;

    public static class Body {
        public String errCode;
        public String msg;
    }
}
