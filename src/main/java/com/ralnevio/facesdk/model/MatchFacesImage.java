/*
 * An Image used in match requests; it adds nothing to Image's fields.
 */
package com.ralnevio.facesdk.model;

import android.graphics.Bitmap;

import com.ralnevio.facesdk.enums.ImageType;

public class MatchFacesImage extends Image {
    public MatchFacesImage(ImageType imageType, Bitmap bitmap) {
        super(imageType, bitmap);
    }
}
