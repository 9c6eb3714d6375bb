// Stand-in for the Doodle library (not served by any registry): only what this app uses;
// a plain ARGB paint colour.
package cn.hzw.doodle;

public class DoodleColor {
    private final int color;

    public DoodleColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
