// Stand-in for the TakePhoto library (org.devio.takephoto): failure while taking or reading a photo.
package org.devio.takephoto.model;

public class TException extends Exception {
    /**
     * Takes free text, where the library builds it from a TExceptionType value.
     */
    public TException(String message) {
        super(message);
    }
}
