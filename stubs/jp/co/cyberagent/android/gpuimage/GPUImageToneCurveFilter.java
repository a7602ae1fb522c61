// Stand-in for GPUImage 1.x's GPUImageToneCurveFilter. No shader runs here.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageToneCurveFilter extends GPUImageFilter {
}
