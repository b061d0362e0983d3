/*
 * Three message sources, each pairing a numeric value with a lowercase name.
 */
package com.oblafen;

public enum IncomingMessageType {
    Message(1, "message"),
    NOTIFY(2, "notify"),
    SOCKET(3, "socket");

    public final int mValue;
    public final String mName;

    IncomingMessageType(int value, String name) {
        this.mValue = value;
        this.mName = name;
    }
}
