/*
 * Unchecked exception for framework failures, so callers need not declare it; the two-argument
 * form keeps the underlying cause.
 */
package com.sohu.android.plugin.exception;

public class STeamerException extends RuntimeException {

    public STeamerException(String message) {
        super(message);
    }

    public STeamerException(String message, Throwable cause) {
        super(message, cause);
    }
}
