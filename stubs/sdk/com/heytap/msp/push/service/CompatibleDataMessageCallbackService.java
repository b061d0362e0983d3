package com.heytap.msp.push.service;

/**
 * Stand-in for OPPO's push SDK (not served): the message service of older ColorOS versions,
 * started the same way.
 */
public class CompatibleDataMessageCallbackService extends DataMessageCallbackService {
}
