package com.briletor.plugin.lib;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the live-video SDK's peer-to-peer node (a plain stand-in: there is no network
 * peer). It keeps the objects added to it, queues posted messages for PumpMessage, and reads and
 * writes the SDK's "(Name){value}" strings; commands that need a peer answer "" (failed).
 */
public class pgLibJNINode {

    public String Control = "";
    public String Node = "";
    public String Class = "";
    public String Local = "";
    public String Server = "";
    public String Relay = "";
    public pgLibJNINodeProc NodeProc;

    private static boolean sInitialized;
    private final Set<String> objects = new HashSet<>();
    private final LinkedBlockingQueue<String> messages = new LinkedBlockingQueue<>();
    private boolean started;

    public static boolean Initialize(Context context) {
        sInitialized = context != null;
        return sInitialized;
    }

    public static void Clean() {
        sInitialized = false;
    }

    public boolean Start(int iOption) {
        started = true;
        return true;
    }

    public void Stop() {
        started = false;
        objects.clear();
    }

    /** Hands one posted message to NodeProc; false when there was none (or after __exit). */
    public boolean PumpMessage(int iOption) {
        String message = messages.poll();
        if (message == null || "__exit".equals(message))
            return false;
        if (NodeProc != null)
            NodeProc.OnExtRequest("", 0, message, 0, "");
        return true;
    }

    public int PostMessage(String sMsg) {
        messages.offer(sMsg);
        return 0;
    }

    public boolean ObjectAdd(String sObject, String sClass, String sGroup, int iFlag) {
        return started && objects.add(sObject);
    }

    public void ObjectDelete(String sObject) {
        objects.remove(sObject);
    }

    public int ObjectRequest(String sObject, int iMethod, String sData, String sParam) {
        return objects.contains(sObject) ? 0 : -1;
    }

    public String omlEncode(String sValue) {
        return sValue == null ? "" : sValue.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
                .replace("{", "\\{").replace("}", "\\}");
    }

    /** The value of "(sPath){...}" in sEle, or "". */
    public String omlGetContent(String sEle, String sPath) {
        if (sEle == null)
            return "";
        String key = "(" + sPath + "){";
        int start = sEle.indexOf(key);
        if (start < 0)
            return "";
        start += key.length();
        int depth = 1;
        for (int i = start; i < sEle.length(); i++) {
            char c = sEle.charAt(i);
            if (c == '\\')
                i++;
            else if (c == '{')
                depth++;
            else if (c == '}' && --depth == 0)
                return sEle.substring(start, i);
        }
        return "";
    }

    public String utilCmd(String sCmd, String sParam) {
        return "Version".equals(sCmd) ? "(Version){stand-in}" : "";
    }

    public String utilGetWndRect() {
        return "(PosX){0}(PosY){0}(SizeX){0}(SizeY){0}";
    }
}
