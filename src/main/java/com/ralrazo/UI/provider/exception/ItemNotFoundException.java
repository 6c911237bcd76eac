/*
 * Checked exception type, built with or without a detail message.
 */
package com.ralrazo.UI.provider.exception;

public class ItemNotFoundException extends Exception {
    public ItemNotFoundException() {
    }

    public ItemNotFoundException(String message) {
        super(message);
    }
}
