// Stand-in for GPUImage 1.x's GPUImageFilter, the plain pass-through filter. No shader runs here.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
}
