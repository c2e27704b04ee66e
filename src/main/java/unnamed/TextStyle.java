/*
 * Holds a font and a colour for text. A null font is replaced by the platform default font and a
 * null colour by black.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class TextStyle {
    private Font font;
    private Color color;

    public TextStyle(Font font, Color color, Color selectionColor, boolean bold) {
        this.font = Font.getDefaultFont();
        this.color = Color.BLACK;
        if (font != null) {
            this.font = font;
        }

        if (color != null) {
            this.color = color;
        }

    }

    public final Font getFont() {
        return this.font;
    }

    public final Color getColor() {
        return this.color;
    }
}
