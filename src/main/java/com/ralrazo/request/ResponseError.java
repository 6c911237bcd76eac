/*
 * Error body whose errCode sits at the top level, beside status.
 */
package com.ralrazo.request;

/**
 * 服务器返回 status 为 0 时的错误体，errCode 在顶层
 */
public class ResponseError {
    public int status;
    public String errCode;
    public String msg;
}
