package com.oblafen.safeguard.websocket;

/**
 * Connection and login lifecycle; LOGINNING follows CONNECTING, with LOGIN_FAILED or CONNECTED as
 * results.
 */
public enum SocketState {
  /** websocket未连接 */
  UNCONNECT,
  /** websocket正在连接 */
  CONNECTING,
  /** 正在登录 */
  LOGINNING,
  /** 登录失败 */
  LOGIN_FAILED,
  /** websocket已连接 */
  CONNECTED,
  /** websocket连接错误 */
  CONNECT_ERROR,
  /** websocket正在退出 */
  DISCONNECTING,
  /** websocket已退出 */
  DISCONNECTED,
}
