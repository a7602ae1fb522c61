// Stand-in for the 1977 look, a filter on GPUImage 1.x. No shader runs here.
package jp.co.cyberagent.android.gpuimage;

public class IF1977Filter extends GPUImageFilter {
}
