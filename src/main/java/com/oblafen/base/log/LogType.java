/*
 * Categories whose names LogHelper puts in front of the log tag.
 */
package com.oblafen.base.log;

public enum LogType {
    DB, QbSdk, Login, WebJs, Web, Socket, Http, Push, Network, Other, Call
}
