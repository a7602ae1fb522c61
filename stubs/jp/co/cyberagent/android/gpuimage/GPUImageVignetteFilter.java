// Stand-in for GPUImage 1.x's GPUImageVignetteFilter. No shader runs here.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageVignetteFilter extends GPUImageFilter {
}
