/*
 * A bitmap tagged with its ImageType, both fixed at construction; FaceCaptureResponse returns one,
 * and match requests use the MatchFacesImage subtype.
 */
package com.ralnevio.facesdk.model;

import android.graphics.Bitmap;

import com.ralnevio.facesdk.enums.ImageType;

public class Image {
    private final ImageType imageType;
    private final Bitmap bitmap;

    public Image(ImageType imageType, Bitmap bitmap) {
        this.imageType = imageType;
        this.bitmap = bitmap;
    }

    public ImageType getImageType() { return imageType; }

    public Bitmap getBitmap() { return bitmap; }
}
