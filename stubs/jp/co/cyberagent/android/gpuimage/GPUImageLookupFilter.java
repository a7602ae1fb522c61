// Stand-in for GPUImage 1.x's GPUImageLookupFilter. No shader runs here.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageLookupFilter extends GPUImageFilter {
}
