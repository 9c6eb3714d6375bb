// Stand-in for the Doodle library (not served by any registry): only what this app uses;
// HAND_WRITE follows the finger; the others span from touch-down to the current point.
package cn.hzw.doodle;

public enum DoodleShape {
    HAND_WRITE, LINE, HOLLOW_RECT, FILL_RECT, HOLLOW_CIRCLE, FILL_CIRCLE
}
