/*
 * Extends the androidx FileProvider with shortcuts that use the application context and a fixed
 * authority. That authority must match the provider's authority declared in the manifest for
 * getUriForFile to succeed.
 */
package com.oblafen.base;

import android.net.Uri;

import com.oblafen.base.utils.Utils;

import java.io.File;

public class FileProvider extends androidx.core.content.FileProvider {

    public static Uri getUriForFile(File file) {
        return getUriForFile(Utils.getApplicationContext(), getAuthority(), file);
    }

    public static void grantUriPermission(String toPackage, Uri uri, int modeFlags) {
        Utils.getApplicationContext().grantUriPermission(toPackage, uri, modeFlags);
    }

    public static String getAuthority() {
        return "com.oblafen.safeguard.fileprovider";
    }

}
