/*
 * Maps each push channel to a numeric type code and a lowercase name; SOCKET, TPNS and UNKNOWN all
 * share code 0.
 */
package com.oblafen.safeguard.push;

public enum PushBrand {

    SOCKET(0, "socket"),
    HUAWEI(1, "huawei"),
    XIAOMI(2, "xiaomi"),
    VIVO(3, "vivo"),
    OPPO(4, "oppo"),
    MEIZU(5, "meizu"),
    TPNS(0, "tpns"),
    UNKNOWN(0, "");

    public final int type;
    public final String name;

    PushBrand(int type, String name) {
        this.type = type;
        this.name = name;
    }
}
