/*
 * Checked exception that carries a location error message to callers.
 */
package com.ralrazo.exception;

public class LocationException extends Exception {
    public LocationException(String message) {
        super(message);
    }
}
