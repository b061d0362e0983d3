package com.tencent.android.tpush;

/** Stand-in for TPNS (not served): what happened to a notification. */
public enum NotificationAction {
    clicked(0), delete(2);

    private final int type;

    NotificationAction(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
