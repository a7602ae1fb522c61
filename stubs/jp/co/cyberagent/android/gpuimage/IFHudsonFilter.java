// Stand-in for the Hudson look, a filter on GPUImage 1.x. No shader runs here.
package jp.co.cyberagent.android.gpuimage;

public class IFHudsonFilter extends GPUImageFilter {
}
