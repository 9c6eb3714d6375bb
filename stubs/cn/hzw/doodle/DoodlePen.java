// Stand-in for the Doodle library (not served by any registry): only what this app uses;
// BRUSH paints the colour, ERASER paints the original picture back, MOSAIC paints it pixelated.
package cn.hzw.doodle;

public enum DoodlePen {
    BRUSH, ERASER, MOSAIC
}
