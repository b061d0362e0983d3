package com.huawei.agconnect.config;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Stand-in for Huawei AppGallery Connect's config (not served): values of the app's
 * assets/agconnect-services.json by path, such as "client/app_id".
 */
public class AGConnectServicesConfig {

    private final JSONObject config;

    private AGConnectServicesConfig(JSONObject config) {
        this.config = config;
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        try (InputStream in = context.getAssets().open("agconnect-services.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            return new AGConnectServicesConfig(new JSONObject(out.toString("UTF-8")));
        } catch (Exception e) {
            return new AGConnectServicesConfig(new JSONObject());
        }
    }

    public String getString(String path) {
        JSONObject node = config;
        String[] parts = path.split("/");
        for (int i = 0; i < parts.length - 1 && node != null; i++)
            node = node.optJSONObject(parts[i]);
        return node == null ? null : node.optString(parts[parts.length - 1], null);
    }
}
