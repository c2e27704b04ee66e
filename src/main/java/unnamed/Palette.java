/*
 * Fixed colors that the widgets share for drawing. Several entries hold the same RGB values, such
 * as black for the outline, dark, shadow, text and border roles, but each one is a separate
 * object, so editing one entry here changes only that role.
 */
package unnamed;

public final class Palette {
    public static final Color outlineColor         = new Color(0, 0, 0);
    public static final Color lightGrayColor       = new Color(220, 220, 220);
    public static final Color darkColor            = new Color(0, 0, 0);
    public static final Color shadowColor          = new Color(0, 0, 0);
    public static final Color whiteColor           = new Color(255, 255, 255);
    public static final Color paleGrayColor        = new Color(220, 220, 220);
    public static final Color textColor            = new Color(0, 0, 0);
    /**
     * ScrollList fills the selected row's background with this color and draws that row's text in
     * selectionTextColor.
     */
    public static final Color selectionColor       = new Color(10, 36, 106);
    public static final Color selectionTextColor   = new Color(255, 255, 255);
    public static final Color selectionFrameColor  = new Color(0, 0, 0);
    public static final Color caretColor           = new Color(0, 0, 0);
    public static final Color highlightColor       = new Color(255, 255, 255);
    public static final Color separatorColor       = new Color(0, 0, 0);
    public static final Color scrollbarColor       = new Color(220, 220, 220);
    public static final Color borderColor          = new Color(0, 0, 0);
    public static final Color menuTextColor        = new Color(0, 0, 0);
    public static final Color backgroundColor      = new Color(230, 230, 230);
}
