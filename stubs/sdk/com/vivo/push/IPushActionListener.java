package com.vivo.push;

/** Stand-in for vivo's push SDK (not served): a push switch's result (0 = done). */
public interface IPushActionListener {
    void onStateChanged(int state);
}
