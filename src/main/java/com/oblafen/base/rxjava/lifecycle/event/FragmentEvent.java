/*
 * Fragment lifecycle stages, from attach through detach in order.
 */
package com.oblafen.base.rxjava.lifecycle.event;

public enum FragmentEvent {

    ATTACH,
    CREATE,
    CREATE_VIEW,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY_VIEW,
    DESTROY,
    DETACH
}
