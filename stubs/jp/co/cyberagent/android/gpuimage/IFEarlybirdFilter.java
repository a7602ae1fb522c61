// Stand-in for the Earlybird look, a filter on GPUImage 1.x. No shader runs here.
package jp.co.cyberagent.android.gpuimage;

public class IFEarlybirdFilter extends GPUImageFilter {
}
