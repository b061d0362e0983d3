/*
 * Base class with an empty method for each event EventWrapper forwards, so a listener overrides
 * only the events it needs.
 */
package com.oblafen.briletor;

public class IMessageCallback {

    //登录成功
    public void onLoginSucess() {
    }

    //退出
    public void onLogOut() {
    }

    // 登陆失败
    public void onLoginFail(String msg) {
    }

    //离线
    public void onDisconnect() {
    }

    //在线
    public void onConnect() {
    }

    //掉线
    public void onCaptureOffline(String capId) {
    }

    //服务端终止
    public void onTerminal() {
    }

    //其余消息
    public void onMessage(String sAct, String sData) {
    }

    //通知
    public void onNofity(String sData) {
    }

}
