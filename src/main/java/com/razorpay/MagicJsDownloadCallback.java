/*
 * Takes a script body delivered by HttpRequests and writes it as UTF-8 to a private app file named
 * by RemoteConfig. Only after the write succeeds does it record the version in shared preferences.
 */
package com.razorpay;

import android.content.Context;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Saves the downloaded script in the app's files and records its version. */
final class MagicJsDownloadCallback implements HttpRequests.Callback {
    private final MagicJsLoader loader;
    private final String version;

    MagicJsDownloadCallback(MagicJsLoader loader, String version) {
        this.loader = loader;
        this.version = version;
    }

    @Override
    public void onResponse(String body) {
        try (FileOutputStream out = loader.activity.openFileOutput(RemoteConfig.getInstance().getMagicJsFileName(), Context.MODE_PRIVATE)) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w("MagicJsDownload", "Cannot save the script: " + e);
            // Returning here skips the version update when saving fails.
            return;
        }
        // commit writes synchronously, which is acceptable because this runs on HttpRequests'
        // worker thread, not the main thread.
        loader.activity.getSharedPreferences("razorpay", Context.MODE_PRIVATE).edit().putString(MagicJsLoader.versionKey, version).commit();
    }
}
