/*
 * Holds global rendering settings as static mutable fields: antialiasing off, grid scale and zoom
 * both 1.
 */
package app.ui;

public class RenderSettings
{
    public static boolean antialias = false;
    public static double gridScale = 1;
    public static double zoomFactor = 1;
}
