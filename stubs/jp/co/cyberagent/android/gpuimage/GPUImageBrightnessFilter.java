// Stand-in for GPUImage 1.x's GPUImageBrightnessFilter. No shader runs here.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBrightnessFilter extends GPUImageFilter {
}
