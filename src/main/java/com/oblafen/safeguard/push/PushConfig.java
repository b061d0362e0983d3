/*
 * Holds fixed app IDs, app keys and one app secret for five push channels as public constants,
 * grouped under the label comment above each group. Nothing in this class reads them; other code
 * refers to them by name.
 */
package com.oblafen.safeguard.push;

public class PushConfig {
    /**
     * 小米
     */
    public static final String XIAOMI_APP_ID = "YOUR_XIAOMI_APP_ID";

    public static final String XIAOMI_APP_KEY = "YOUR_XIAOMI_APP_KEY";

    /**
     * 华为
     */
    public static final String HUAWEI_APP_ID = "YOUR_HUAWEI_APP_ID";

    /**
     * 魅族
     */
    public static final String MEIZU_APP_ID = "YOUR_MEIZU_APP_ID";

    public static final String MEIZU_APP_KEY = "YOUR_MEIZU_APP_KEY";

    /**
     * OPPO
     */
    public static final String OPPO_APP_KEY = "YOUR_OPPO_APP_KEY";

    public static final String OPPO_APP_SECRET = "YOUR_OPPO_APP_SECRET";

    /**
     * VIVO
     */
    public static final String VIVO_APP_ID = "YOUR_VIVO_APP_ID";

    public static final String VIVO_APP_KEY = "YOUR_VIVO_APP_KEY";
}
