/*
 * Converts between pictures, JPEG bytes at quality 90 and unwrapped Base64 text, and turns NV21
 * camera frames into ARGB pictures.
 */
package com.ralnevio.facesdk.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/** Pictures to and from the Base64 JPEG that the service and the callers exchange. */
public final class ImageDecoder {
    public static Bitmap decode(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static String encode(Bitmap bitmap) {
        return Base64.encodeToString(jpeg(bitmap), Base64.NO_WRAP);
    }

    public static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** A camera preview frame (NV21) as a picture. */
    public static Bitmap fromNv21(byte[] nv21, int w, int h) {
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // NV21 holds w*h luma bytes, then one V,U pair per 2x2 block; rounding x down to
                // even finds the pair in row y/2.
                int i = w * h + (y >> 1) * w + (x & ~1);
                // Fixed-point conversion scaled by 256: Y = 16 with neutral chroma gives l = 128,
                // which clamp shifts to 0, black, while Y = 235 gives 255.
                int l = 298 * ((nv21[y * w + x] & 255) - 16) + 128;
                int v = (nv21[i] & 255) - 128;
                int u = (nv21[i + 1] & 255) - 128;
                px[y * w + x] = 0xff000000 | clamp(l + 409 * v) << 16 | clamp(l - 100 * u - 208 * v) << 8 | clamp(l + 516 * u);
            }
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value) {
        // Drops the 8 fraction bits and limits the result to 0..255.
        return Math.max(0, Math.min(255, value >> 8));
    }
}
