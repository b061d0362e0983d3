/*
 * Holds the token for a version query.
 */
package com.oblafen.base.http.requestbean;

/**
 * <p>获取版本请求参数</p>
 */
public class GetVersionReq {

    /**
     * Always 0, because no constructor or setter changes it.
     */
    private int    apptype = 0;
    private String token;

    public GetVersionReq(String token) {
        this.token = token;
    }
}
