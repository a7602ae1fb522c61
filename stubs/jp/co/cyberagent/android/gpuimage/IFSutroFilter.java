// Stand-in for the Sutro look, a filter on GPUImage 1.x. No shader runs here.
package jp.co.cyberagent.android.gpuimage;

public class IFSutroFilter extends GPUImageFilter {
}
