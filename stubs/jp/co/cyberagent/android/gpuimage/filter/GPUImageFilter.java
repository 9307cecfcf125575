/*
 * Stand-in for GPUImage's GPUImageFilter, the pass-through filter: part of the CPU stand-in for
 * GPUImage (see ../GPUImage.java). filterPixel is the stand-in's own hook, in place of a shader.
 */
package jp.co.cyberagent.android.gpuimage.filter;

/**
 * Holds no shader sources or GL state, unlike the library's class.
 */
public class GPUImageFilter {
    public int filterPixel(int color) {
        return color;
    }
}
