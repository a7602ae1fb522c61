// Stand-in for GPUImage 1.x's GPUImageContrastFilter. No shader runs here.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {
}
