package com.briletor.plugin.lib;

/**
 * Stand-in for the live-video SDK's node callback class: the node calls these with replies and
 * requests; a subclass answers them.
 */
public class pgLibJNINodeProc {

    public int OnReply(String sObject, int iState, String sParam0, String sParam1) {
        return 0;
    }

    public int OnExtRequest(String sObject, int iType, String sParam0, int iParam0, String sParam1) {
        return 0;
    }
}
