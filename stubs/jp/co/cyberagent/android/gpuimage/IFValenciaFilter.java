// Stand-in for the Valencia look, a filter on GPUImage 1.x. No shader runs here.
package jp.co.cyberagent.android.gpuimage;

public class IFValenciaFilter extends GPUImageFilter {
}
