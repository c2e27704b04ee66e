/*
 * A non-selectable item 10 pixels tall. It draws one horizontal line across its full width at half
 * its height, in its background colour.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SeparatorItem extends Widget {

    public SeparatorItem() {
        super();
        setSelectable(false);
        setSize(-1, 10);
    }

    protected final void paintContent(Graphics g) {
        g.setColor(getBackground().getRed(), getBackground().getGreen(),
                getBackground().getBlue());
        g.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2);
    }
}
