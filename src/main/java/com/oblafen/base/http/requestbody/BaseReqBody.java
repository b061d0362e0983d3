package com.oblafen.base.http.requestbody;

/**
 * A platform request body: {"data": ...}. The encryption interceptor signs it, adds usersno,
 * timestamp and version, and encrypts data.
 */
public class BaseReqBody<T> {

    /**
     * Serialized under the key "data".
     */
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
