// Stand-in for GPUImage 1.x's GPUImage. No GPU renderer is rebuilt here: the image comes back as
// it was last set, with no filter applied.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImage {

    Bitmap bitmap;

    /**
     * A mutable copy, so that a caller may draw on it.
     */
    public Bitmap getBitmapWithFilterApplied() {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
