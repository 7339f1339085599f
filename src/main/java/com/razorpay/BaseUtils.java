package com.razorpay;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

final class BaseUtils {
    /** The version of the script bundled with the app. */
    static String getLocalVersion(Activity activity, String key) {
        return getVersionFromJsonString(RemoteConfig.BUNDLED, key);
    }

    static String getVersionFromJsonString(String json, String key) {
        try {
            return new JSONObject(json).getString(key);
        } catch (JSONException e) {
            return "";
        }
    }

    /** The file saved in the app's files; throws when there is none. */
    static String getFileFromInternal(Activity activity, String fileName, String key) throws IOException {
        return read(activity.openFileInput(fileName));
    }

    static String read(InputStream in) {
        try (Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        }
    }
}
