/*
 * Stand-in for GPUImage's GPUImageBrightnessFilter, part of the CPU stand-in for GPUImage (see
 * ../GPUImage.java). As in the library's shader, brightness (-1 to 1, default 0) is added to each
 * of red, green and blue, clamped to the 0 to 1 range; alpha is kept.
 */
package jp.co.cyberagent.android.gpuimage.filter;

/**
 * Works on 8-bit channels with a rounded shift: brightness 0.1 adds 26, not 25.5.
 */
public class GPUImageBrightnessFilter extends GPUImageFilter {
    private float brightness;

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    @Override
    public int filterPixel(int color) {
        int shift = Math.round(brightness * 255);
        int red = Math.max(0, Math.min(255, ((color >> 16) & 0xff) + shift));
        int green = Math.max(0, Math.min(255, ((color >> 8) & 0xff) + shift));
        int blue = Math.max(0, Math.min(255, (color & 0xff) + shift));
        return (color & 0xff000000) | (red << 16) | (green << 8) | blue;
    }
}
