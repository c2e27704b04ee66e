package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * List of Color items; the row shows a filled swatch of the item's color and its 1-based position.
 */
public final class ColorList extends ScrollableListPanel {
    public final void addItem(Object item) {
        // Anything other than a Color is silently dropped, so the cast in paintItemText cannot
        // fail.
        if(item instanceof Color) {
            items.addElement(item);
        }
    }
    
    protected final void paintItemText(Graphics g) {
        // Only paint when the current index lies within the list
        if(getIndex() < 0 || getIndex() >= items.size()) {
            return;
        }
        
        // Determine the dimensions of the rectangle to be drawn
        int rectWidth = width - 15 - (2 * arrowWidth) - getFont().stringWidth("999");
        
        // Draw the rectangle
        Color color = (Color) items.elementAt(getIndex());
        g.setColor(color.getRed(), color.getGreen(), color.getBlue());
        // Inset 5 pixels at the top and bottom, hence height - 10.
        g.fillRect(5, 5, rectWidth - getFont().stringWidth("999"), this.getHeight() - 10);
        
        // Draw the number string
        g.setColor(getBackground().getRed(), getBackground().getGreen(), getBackground().getBlue());
        // Index is shown 1-based, so item 0 is drawn as "1".
        g.drawString((getIndex() + 1) + "", rectWidth + getFont().stringWidth("999"), (height - getFont().getHeight()) / 2, Graphics.TOP | Graphics.RIGHT);
    }
}
