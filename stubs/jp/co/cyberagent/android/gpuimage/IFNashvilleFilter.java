// Stand-in for the Nashville look, a filter on GPUImage 1.x. No shader runs here.
package jp.co.cyberagent.android.gpuimage;

public class IFNashvilleFilter extends GPUImageFilter {
}
