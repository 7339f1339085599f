package com.razorpay;

import org.json.JSONObject;

import java.util.Collections;

/**
 * The script's config: the JSON bundled beside the script, each value of which the system
 * property "razorpay." + key replaces.
 */
final class RemoteConfig {
    static final String BUNDLED = BaseUtils.read(RemoteConfig.class.getResourceAsStream("config.json"));
    private static final RemoteConfig instance = new RemoteConfig();

    static RemoteConfig getInstance() {
        return instance;
    }

    private static String get(String key) {
        return System.getProperty("razorpay." + key, BaseUtils.getVersionFromJsonString(BUNDLED, key));
    }

    static String getVersionJSON() {
        return new JSONObject(Collections.singletonMap(MagicJsLoader.versionKey, get(MagicJsLoader.versionKey))).toString();
    }

    /** The bundled script. */
    static String getMagicJs() {
        return BaseUtils.read(RemoteConfig.class.getResourceAsStream("magic.js"));
    }

    String getMagicJsFileName() {
        return get("magic_js_file_name");
    }

    String getMagicJsUrl() {
        return get("magic_js_url");
    }
}
