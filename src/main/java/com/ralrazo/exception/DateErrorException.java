/*
 * Checked throwable carrying a date error message, subclassing Throwable directly rather than
 * Exception.
 */
package com.ralrazo.exception;

/**
 * 日期异常
 */
public class DateErrorException extends Throwable {
    public DateErrorException(String detailMessage) {
        super(detailMessage);
    }
}
