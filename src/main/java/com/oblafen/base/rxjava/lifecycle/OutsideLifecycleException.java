/*
 * An IllegalStateException subtype with a message, which callers can catch on its own.
 */
package com.oblafen.base.rxjava.lifecycle;

public class OutsideLifecycleException extends IllegalStateException {

    public OutsideLifecycleException(String message) {
        super(message);
    }
}
