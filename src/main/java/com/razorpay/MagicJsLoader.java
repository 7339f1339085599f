/*
 * Resolves a script string once per loader by comparing a stored version with the version in the
 * remote config JSON, then caches it in magicJs; downloadMagicJs separately starts an HTTP fetch
 * whose callback receives the loader and version.
 */
package com.razorpay;

import android.app.Activity;

final class MagicJsLoader {
  public static String versionKey = "magic_version";
  String magicJs;
  Activity activity;

  MagicJsLoader(Activity activity) {
    this.activity = activity;
  }

  // Uses the bundled script when the local version matches the config, else the downloaded copy
  final String getMagicJs() {
    // Resolved only on the first call, so later calls return the cached string even if either
    // version changes.
    if(magicJs == null) {
      String localVersion = BaseUtils.getLocalVersion(activity, versionKey);
      String remoteVersion = BaseUtils.getVersionFromJsonString(RemoteConfig.getVersionJSON(),
          versionKey);
      if (localVersion.equals(remoteVersion)) {
        magicJs = RemoteConfig.getMagicJs();
      } else {
        try {
          magicJs = BaseUtils.getFileFromInternal(activity,
              RemoteConfig.getInstance().getMagicJsFileName(), versionKey);
        } catch (Exception e) {
          magicJs = RemoteConfig.getMagicJs();
        }
      }
    }
    return magicJs;
  }

  static void downloadMagicJs(MagicJsLoader loader, String version) {
    HttpRequests.get(RemoteConfig.getInstance().getMagicJsUrl(),
        new MagicJsDownloadCallback(loader, version));
  }
}
