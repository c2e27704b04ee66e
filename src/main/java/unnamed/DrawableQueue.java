/*
 * Collects MessageCodec items and paints them in insertion order on the next paintAll. The queue
 * is then emptied, so each added item is painted once.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class DrawableQueue {

    private Vector items = new Vector();

    public final void add(MessageCodec item) {
        items.addElement(item);
    }

    public final void paintAll(Graphics g) {
        for (int i = 0; i < items.size(); i++) {
            MessageCodec item = (MessageCodec) items.elementAt(i);
            item.paint(g);
        }
        items.removeAllElements();
    }
}
