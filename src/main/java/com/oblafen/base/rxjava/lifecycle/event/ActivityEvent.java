/*
 * Activity lifecycle stages, listed in the order they occur.
 */
package com.oblafen.base.rxjava.lifecycle.event;

public enum ActivityEvent {

    CREATE,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY
}
