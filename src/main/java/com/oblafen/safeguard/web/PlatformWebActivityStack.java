/*
 * A stack of PlatformWebActivity instances that reports whether any live one is currently showing
 * a given page path.
 */
package com.oblafen.safeguard.web;

import android.text.TextUtils;

import com.oblafen.base.constant.PlatformConfig;
import com.oblafen.safeguard.activity.PlatformWebActivity;

import java.util.Stack;

public class PlatformWebActivityStack extends Stack<PlatformWebActivity> {

    public boolean containsPagePath(String pagePath) {
        // An empty path or an empty stack answers false without scanning.
        if (TextUtils.isEmpty(pagePath) || isEmpty()) {
            return false;
        }
        try {
            int count = size();
            for (int i = 0; i < count; i++) {
                // The count is read once, so if the stack shrinks during the scan get(i) throws;
                // that is caught below and treated as no match.
                PlatformWebActivity activity = get(i);
                // Null, finishing or destroyed activities, and those with no current main URL,
                // never count as a match.
                if (activity == null || activity.isFinishing()
                        || activity.isDestroyed()) {
                    continue;
                }
                String mainUrl = activity.getCurrentPageMainUrl();
                if (TextUtils.isEmpty(mainUrl)) {
                    continue;
                }
                // The match rule is left entirely to PlatformConfig.compareUrlAbsolutePath.
                if (PlatformConfig.compareUrlAbsolutePath(mainUrl, pagePath)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
