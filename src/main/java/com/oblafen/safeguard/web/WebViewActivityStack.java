/*
 * Keeps open web activities as a stack and answers whether any live one is currently showing a
 * page that matches a given path.
 */
package com.oblafen.safeguard.web;

import android.text.TextUtils;

import com.oblafen.base.constant.PlatformConfig;
import com.oblafen.safeguard.activity.PlatformWebActivity;

import java.util.Stack;

public class WebViewActivityStack extends Stack<PlatformWebActivity> {

    /**
     * Scans from the bottom of the stack up, skips null, finishing or destroyed activities, and
     * stops at the first whose current main URL matches by PlatformConfig.compareUrlAbsolutePath.
     * An empty path or an empty stack gives false, and an exception during the scan is printed and
     * also gives false.
     */
    public boolean containsPagePath(String absPath) {
        boolean contains = false;
        if (TextUtils.isEmpty(absPath) || this.isEmpty()) {
            return contains;
        }

        try {
            PlatformWebActivity activity;
            int size = this.size();
            for (int i=0;i<size;i++) {
                activity = this.get(i);
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    continue;
                }
                String url = activity.getCurrentPageMainUrl();
                if (!TextUtils.isEmpty(url) && PlatformConfig.compareUrlAbsolutePath(url,absPath)) {
                    contains = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return contains;
    }
}
