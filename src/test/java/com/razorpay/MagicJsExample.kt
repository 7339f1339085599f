/*
 * Fetches the script for the version that RemoteConfig reports and prints what a freshly built
 * loader then returns; download is shared with MagicJsLoaderTest.
 */
package com.razorpay

import android.app.Activity
import com.priberio.Faces
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Downloads the script from -Drazorpay.magic_js_url (version -Drazorpay.magic_version) and prints what a new loader uses. */
@RunWith(RobolectricTestRunner::class)
class MagicJsExample {
    @Test
    fun run() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        println(download(activity, BaseUtils.getVersionFromJsonString(RemoteConfig.getVersionJSON(), MagicJsLoader.versionKey)))
    }
}

fun download(activity: Activity, version: String): String {
    MagicJsLoader.downloadMagicJs(MagicJsLoader(activity), version)
    // The download counts as finished once the razorpay preferences (mode 0, private) hold
    // versionKey; only then is a new loader built to read the script.
    Faces.await { activity.getSharedPreferences("razorpay", 0).contains(MagicJsLoader.versionKey) }
    return MagicJsLoader(activity).getMagicJs()
}
