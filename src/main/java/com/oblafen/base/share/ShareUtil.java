/*
 * Shares a title plus text through the system chooser, started from the application context.
 */
package com.oblafen.base.share;

import android.content.Intent;
import android.text.TextUtils;

import com.oblafen.base.utils.Utils;

public class ShareUtil {

    //通过系统分享发送网页链接
    public static void shareHtml(String title, String description, String url) {
        StringBuilder text = new StringBuilder();
        // Each part is added only if it is non-empty, so description d and url u give "d\nu", and
        // an empty description gives u alone.
        if (!TextUtils.isEmpty(description))
            text.append(description).append('\n');
        if (!TextUtils.isEmpty(url))
            text.append(url);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(intent, title);
        // The flag goes on the chooser because the chooser is what gets started, and it starts
        // from a non-Activity context.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.getApplicationContext().startActivity(chooser);
    }
}
