/*
 * Keeps the open web pages as a stack of WebActivity instances. It answers whether any live page
 * was loaded from a given path.
 */
package com.oblafen.safeguard.web;

import android.text.TextUtils;

import com.oblafen.base.constant.WebConstant;
import com.oblafen.safeguard.activity.WebActivity;

import java.util.Stack;

public class WebActivityStack extends Stack<WebActivity> {

    /**
     * 是否包含某个页面
     *
     * @param path 路径
     */
    public boolean containsPagePath(String path) {
        // An empty path or an empty stack returns false. Entries that are null, finishing or
        // destroyed are skipped, so only live pages count.
        if (!TextUtils.isEmpty(path) && !isEmpty()) {
            try {
                int size = size();
                for (int i = 0; i < size; i++) {
                    WebActivity webActivity = get(i);
                    if (webActivity != null && !webActivity.isFinishing() && !webActivity.isDestroyed()) {
                        String url = webActivity.getPageOriginalUrl();
                        if (!TextUtils.isEmpty(url)) {
                            // Passes the page's original URL first and the requested path second.
                            if (WebConstant.compareUrlAbsolutePath(url, path))
                                return true;
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception during the scan is printed and treated as no match.
                e.printStackTrace();
            }
        }
        return false;
    }

}
