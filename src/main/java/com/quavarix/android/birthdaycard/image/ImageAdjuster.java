package com.quavarix.android.birthdaycard.image;

import android.graphics.Bitmap;

/**
 * The adjustments of the filter screen. Each gives a new bitmap and leaves its source as it was.
 */
public class ImageAdjuster {

    /**
     * Adds value (0 to 50) to every colour channel.
     */
    public static Bitmap adjustBrightness(Bitmap src, int value) {
        return transform(src, 1f, value, 1f);
    }

    /**
     * Spreads the channels away from mid-grey by contrast; 1 keeps the image.
     */
    public static Bitmap adjustContrast(float contrast, Bitmap src) {
        return transform(src, contrast, 128f * (1f - contrast), 1f);
    }

    /**
     * value 25 keeps the colours; below that they move toward grey (0 is grey), above it away.
     */
    public static Bitmap adjustSaturation(Bitmap src, int value) {
        return transform(src, 1f, 0f, value / 25f);
    }

    /**
     * Multiplies every colour channel by exposure; 1 keeps the image.
     */
    public static Bitmap adjustExposure(Bitmap src, float exposure) {
        return transform(src, exposure, 0f, 1f);
    }

    /**
     * Each channel c becomes (grey + (c - grey) * saturation) * scale + offset, where grey is the
     * pixel's luminance; alpha stays.
     */
    private static Bitmap transform(Bitmap src, float scale, float offset, float saturation) {
        int width = src.getWidth(), height = src.getHeight();
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            float grey = 0.299f * (p >> 16 & 0xff) + 0.587f * (p >> 8 & 0xff) + 0.114f * (p & 0xff);
            int argb = p & 0xff000000;
            for (int shift = 16; shift >= 0; shift -= 8) {
                float c = (grey + ((p >> shift & 0xff) - grey) * saturation) * scale + offset;
                argb |= Math.round(Math.max(0f, Math.min(255f, c))) << shift;
            }
            pixels[i] = argb;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
