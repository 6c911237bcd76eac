/*
 * Unchecked exception, so callers need not declare it; built empty, with a detail message, or
 * wrapping a cause.
 */
package com.ralrazo.UI.provider.exception;

public class WrongTypeException extends RuntimeException {
    public WrongTypeException() {
    }

    public WrongTypeException(String message) {
        super(message);
    }

    public WrongTypeException(Throwable cause) {
        super(cause);
    }
}
