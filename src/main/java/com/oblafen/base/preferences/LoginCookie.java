/*
 * Captures six login cookie values from an X5 CookieManager when constructed, checks that all of
 * them are present, and can write them back into a CookieManager later. The constructor reads each
 * value by its key, and isValid requires all six to be non-empty. resync issues one setCookie per
 * key and passes each write's Boolean result to an optional SetCookieCallback, together with that
 * key and value. The class is Serializable, so a captured set can be serialized and restored
 * before resync is called.
 */
package com.oblafen.base.preferences;

import android.text.TextUtils;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.ValueCallback;

import java.io.Serializable;

public class LoginCookie implements Serializable{

    /**
     * Each key serves both as the argument for reading a value in the constructor and as the key
     * written back by resync, so changing a key changes both sides.
     */
    private final String COOKIE_KEY_PHONE = "pmphone";
    private final String COOKIE_KEY_USERS = "pmusers";
    private final String COOKIE_KEY_TOKEN = "token";
    private final String COOKIE_KEY_USERNO = "userNo";
    private final String COOKIE_KEY_COMMUNITYNO = "CommunityNo";
    private final String COOKIE_KEY_PRONO = "pm_prono";


    private String pmphone;
    private String pmusers;
    private String token;
    private String userNo;
    private String communityNo;
    private String pmprono;

    /**
     * Each field holds whatever getCookie returned for its key at construction time and is not
     * refreshed afterwards.
     */
    public LoginCookie(final CookieManager manager) {
        this.pmphone = manager.getCookie(COOKIE_KEY_PHONE);
        this.pmusers = manager.getCookie(COOKIE_KEY_USERS);
        this.token = manager.getCookie(COOKIE_KEY_TOKEN);
        this.userNo = manager.getCookie(COOKIE_KEY_USERNO);
        this.communityNo = manager.getCookie(COOKIE_KEY_COMMUNITYNO);
        this.pmprono = manager.getCookie(COOKIE_KEY_PRONO);
    }

    public boolean isValid() {
        // One null or empty value makes the whole set invalid: for example, a token of "" with the
        // other five set still returns false.
        if (TextUtils.isEmpty(pmphone) || TextUtils.isEmpty(pmusers) || TextUtils.isEmpty(token) || TextUtils.isEmpty(userNo) || TextUtils.isEmpty(communityNo) || TextUtils.isEmpty(pmprono)) {
            return false;
        }
        return true;
    }

    /**
     * 自定义缓存Cookie 和 web url 返回值的回调接口
     */
    public interface SetCookieCallback {
        /**
         * Receives the key, the value written for it and the Boolean result that CookieManager
         * reported for that write.
         */
        void onReceiveValue(String key,String value,Boolean aBoolean);
    }

    /**
     * 把保存的登录Cookie重新写回CookieManager
     */
    public void resync(final CookieManager manager, final SetCookieCallback callback) {
        // Issues six independent writes, each with its own callback, so a non-null
        // SetCookieCallback hears about each key separately as CookieManager reports it; nothing
        // here orders the six reports.
        manager.setCookie(COOKIE_KEY_PHONE, pmphone, new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean aBoolean) {
                if (callback != null) callback.onReceiveValue(COOKIE_KEY_PHONE,pmphone,aBoolean);
            }
        });
        manager.setCookie(COOKIE_KEY_USERS, pmusers, new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean aBoolean) {
                if (callback != null) callback.onReceiveValue(COOKIE_KEY_USERS,pmusers,aBoolean);
            }
        });
        manager.setCookie(COOKIE_KEY_TOKEN, token, new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean aBoolean) {
                if (callback != null) callback.onReceiveValue(COOKIE_KEY_TOKEN,token,aBoolean);
            }
        });
        manager.setCookie(COOKIE_KEY_USERNO, userNo, new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean aBoolean) {
                if (callback != null) callback.onReceiveValue(COOKIE_KEY_USERNO,userNo,aBoolean);
            }
        });
        manager.setCookie(COOKIE_KEY_COMMUNITYNO, communityNo, new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean aBoolean) {
                if (callback != null) callback.onReceiveValue(COOKIE_KEY_COMMUNITYNO,communityNo,aBoolean);
            }
        });
        manager.setCookie(COOKIE_KEY_PRONO, pmprono, new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean aBoolean) {
                if (callback != null) callback.onReceiveValue(COOKIE_KEY_PRONO,pmprono,aBoolean);
            }
        });
    }

    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        // Produces, for example, LoginCookie{pmphone='a', pmusers='b', token='c', userNo='d',
        // communityNo='e', pmprono='f'}, and a null field appears as 'null'.
        sb.append("LoginCookie{")
                .append("pmphone=")
                .append("'").append(pmphone).append("'")
                .append(", pmusers='")
                .append(pmusers)
                .append("'")
                .append(", token='")
                .append(token)
                .append("'")
                .append(", userNo='")
                .append(userNo)
                .append("'")
                .append(", communityNo='")
                .append(communityNo)
                .append("'")
                .append(", pmprono='")
                .append(pmprono)
                .append("'")
                .append("}");
        return sb.toString();
    }

}
