/*
 * Image filter that replaces pure green pixels (red 0, green 255, blue 0) with the system control
 * color, keeping each pixel's alpha.
 */
package app.ui;

import java.awt.Color;
import java.awt.SystemColor;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.RGBImageFilter;

public class ChromaKeyFilter  extends RGBImageFilter
{
    Color controlColor;
    int controlRed, controlGreen, controlBlue;

    public ChromaKeyFilter() {
        // Lets RGBImageFilter apply filterRGB to an indexed image's color table instead of pixel
        // by pixel, which works because the result ignores x and y.
        canFilterIndexColorModel = true;
        controlColor = SystemColor.control;
        controlRed = controlColor.getRed();
        controlGreen = controlColor.getGreen();
        controlBlue = controlColor.getBlue();
    }

    public int filterRGB(int x, int y, int rgb) {
        DirectColorModel m = (DirectColorModel) ColorModel.getRGBdefault();
        int a  = m.getAlpha(rgb);
        int r  = m.getRed(rgb);
        int g  = m.getGreen(rgb);
        int b  = m.getBlue(rgb);
        if ((r == 0x00) && (g == 0xff) && (b == 0x00)) {
            r = controlRed;
            g = controlGreen;
            b = controlBlue;
        }
        return (a << 24)  | (r << 16) | (g << 8) | b;
    }
}
