package com.quavarix.android.birthdaycard.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

public class ImageEffects {

    /**
     * Stores the image in the media store and gives back the content Uri it can be read from.
     */
    public static Uri getImageUri(Context context, Bitmap bitmap) {
        return Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                "birthday card", null));
    }
}
