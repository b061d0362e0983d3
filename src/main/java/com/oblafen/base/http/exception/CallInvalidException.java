/*
 * Checked exception that holds only the message passed to its constructor.
 */
package com.oblafen.base.http.exception;

public class CallInvalidException extends Exception {

    public CallInvalidException( String message) {
        super(message);
    }
}
