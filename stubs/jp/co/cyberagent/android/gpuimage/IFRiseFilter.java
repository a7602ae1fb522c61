// Stand-in for the Rise look, a filter on GPUImage 1.x. No shader runs here.
package jp.co.cyberagent.android.gpuimage;

public class IFRiseFilter extends GPUImageFilter {
}
