/*
 * Decodes the image file at a path into a Bitmap, and passes a null path straight through as null.
 */
package com.wellebex.medutilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {

    /** The image in that file, or null when there is none or it cannot be decoded. */
    public static Bitmap decodeBitmapFromImageFile(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }
}
