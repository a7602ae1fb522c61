// Stand-in for GPUImage 1.x's GPUImageSepiaFilter. No shader runs here.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSepiaFilter extends GPUImageFilter {
}
