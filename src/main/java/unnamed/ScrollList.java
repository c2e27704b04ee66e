/*
 * A list of one-line text items held in a TextBuffer, drawn with a highlighted selection and, if
 * enabled, a scrollbar column with up and down arrow images. setSize lays out the inner text area
 * and works out how many rows fit. topIndex and selectedIndex then move together so the selection
 * stays within the visible window. Keys and pointer press/release pairs change the selection and
 * dispatch ActionTasks, 200 for a move and 100 for activation, first to the owning screen's
 * listeners when one is attached and then to the widget's own.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Represents a widget that displays a scrollable list.
 */
public final class ScrollList extends Widget {
    private int marginX = 0;
    private int marginY = 0;
    private int innerRight = 0;
    private int innerBottom = 0;
    private int innerWidth = 0;
    private int innerHeight = 0;
    /**
     * Number of whole rows that fit in the inner area. It is 0 until setSize runs.
     */
    protected int visibleRows = 0;
    private boolean upPressed = false;
    private boolean downPressed = false;
    private boolean scrollbarVisible = true;
    /**
     * Width of the scrollbar column. setSize replaces the default with the height of the pressed
     * up-arrow image.
     */
    protected int buttonSize = 16;
    /**
     * Row where the current pointer press landed, or -1 after a press outside the widget or once a
     * click has fired. A release on the same row activates it.
     */
    private int pressedIndex = 0;
    private int selectedIndex = 0;
    private TextBuffer model = new TextBuffer();
    private int drawX = 0;
    private int drawY = 0;
    /**
     * Index of the first line drawn. The movement methods keep selectedIndex between topIndex and
     * topIndex + visibleRows - 1.
     */
    protected int topIndex = 0;
    private int rowHeight = 0;
    
    /**
     * Creates a new ScrollList widget.
     */
    public ScrollList() {
        // The arrow images are scaled to the default font height so the buttons match one text
        // row. Images already cached are not loaded again.
        int fontHeight = Font.getDefaultFont().getHeight();
        
        // Load the required images
        if (!ImageCache.getInstance().isCached("/up_r.png"))   ImageCache.getInstance().loadImage("/up_r.png",   fontHeight, fontHeight, true);
        if (!ImageCache.getInstance().isCached("/up_p.png"))   ImageCache.getInstance().loadImage("/up_p.png",   fontHeight, fontHeight, true);
        if (!ImageCache.getInstance().isCached("/down_r.png")) ImageCache.getInstance().loadImage("/down_r.png", fontHeight, fontHeight, true);
        if (!ImageCache.getInstance().isCached("/down_p.png")) ImageCache.getInstance().loadImage("/down_p.png", fontHeight, fontHeight, true);
        
        this.setClearBeforePaint(false);
        this.setForeground(Palette.paleGrayColor);
        // Lines are split at a newline or at char 4; addItem removes CR and LF so that each item's
        // text contains no newline.
        model.setSeparators("\n" + ((char) 4));
    }
    
    /**
     * Sets the dimensions of the widget.
     * @param width The new width of the widget.
     * @param height The new height of the widget.
     */
    public final void setSize(int width, int height) {
        super.setSize(width, height);
        // This reads the image loaded by the constructor, so buttonSize follows the arrow image's
        // actual size.
        buttonSize = ImageCache.getInstance().loadImageDirect("/up_p.png").getHeight();
        marginX = 5;
        marginY = 5;
        // Example: width 120, height 80, buttonSize 16 give innerRight 97, innerBottom 75,
        // innerWidth 92 and innerHeight 70. With a 14-pixel line height, visibleRows is 5. A
        // hidden scrollbar gives the text the whole column.
        innerRight = width - 5 - ((scrollbarVisible == true ? buttonSize : 0)) - 2;
        innerBottom = height - 5;
        innerWidth = innerRight - marginX;
        innerHeight = innerBottom - marginY;
        
        model.setWidth(innerWidth, innerHeight);
        this.rowHeight = model.getLineHeight();
        // The model's line height must be nonzero here.
        visibleRows = innerHeight / rowHeight;
    }
    
    private void moveUp(int steps) {
        if(((selectedIndex - steps) >= 0) == true) {
            selectedIndex -= steps;
            
            // topIndex moves back by only one row, which keeps the selection in view for the
            // single steps that callers pass.
            if(selectedIndex < topIndex) topIndex--;
            
            this.repaint();
        } else {
            // A step that would go past the first line clamps both indices to 0.
            topIndex = 0;
            selectedIndex = 0;
            
            this.repaint();
        }
    }
    
    private void moveDown(int steps) {
        if(((selectedIndex + steps) <= model.getLines().size() - 1) == true) {
            selectedIndex += steps;
            
            if(selectedIndex >= topIndex + visibleRows) topIndex++;
            
            this.repaint();
        } else {
            // A step past the last line clamps to the end. Example: 10 lines and 4 visible rows
            // give topIndex 6 and selectedIndex 9. An empty list gives topIndex 0 and
            // selectedIndex -1.
            topIndex = (model.getLines().size() > visibleRows) ? model.getLines().size() - visibleRows : 0;
            selectedIndex = model.getLines().size() - 1;
            
            this.repaint();
        }
    }
    
    /**
     * Adds an item to the list.
     * @param text A line of text to add to the list.
     */
    public final void addItem(String text) {
        StringBuffer buffer = new StringBuffer();

        for(int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            
            // CR and LF become spaces, so one call adds one item instead of being split at the
            // newline separator.
            if(c == '\r' || c == '\n') {
                c = ' ';
            }
            
            buffer.append(c);
        }
        
        // Every item is appended with style index 0, the style that setItemStyle changes.
        model.append(buffer.toString(), 0);
    }
    
    protected final void paintSelection(Graphics g) {
        // The frame is drawn only while the widget is shown and belongs to a screen.
        if(shown == true && screen != null) {
            PageCanvas.drawFrame(g, 0, 0, this.width - 1, this.height - 1);
        }
    }
    
    protected final void paintExtras(Graphics g) {
        g.setColor(0, 0, 0);
        g.drawRect(2, 2, this.width - 5, this.height - 5);
    }
    
    protected final void paintFrame(Graphics g) {
    }
    
    protected final void paintContent(Graphics g) {
        g.setColor(this.getForeground().getRed(), this.getForeground().getGreen(), this.getForeground().getBlue());
        g.fillRect(2, 2, this.width - 5, this.height - 5);
        
        // Number of rows actually drawn: the smaller of the fitting rows and the lines left after
        // topIndex. Example: 7 lines, topIndex 5 and 4 fitting rows draw 2 rows. This local hides
        // the field until the method ends.
        int visibleRows = (model.getLines().size() - topIndex > this.visibleRows) ? this.visibleRows : model.getLines().size() - topIndex;
        drawX = marginX;
        drawY = marginY;
        g.setFont(model.getStyle(0).getFont());
        
        for(int i = topIndex; i < topIndex + visibleRows; i++) {            
            String text = (String) model.getLines().elementAt(i);
            model.getLineStyles().elementAt(i);
            
            // Draw the background color
            if(i == selectedIndex) {              
                g.setColor(Palette.selectionColor.getRed(), Palette.selectionColor.getGreen(), Palette.selectionColor.getBlue());
                // The highlight spans the inner width and one font height, starting one pixel left
                // of the text margin.
                g.fillRect(marginX - 1, drawY, innerWidth + 1, g.getFont().getHeight());
                g.setColor(Palette.selectionTextColor.getRed(), Palette.selectionTextColor.getGreen(), Palette.selectionTextColor.getBlue());
            } else {
                g.setColor(Palette.textColor.getRed(), Palette.textColor.getGreen(), Palette.textColor.getBlue());
            }
            
            g.drawString(text, drawX, drawY, 0);
            drawX = marginX;
            drawY += rowHeight;
        }
        
        if(this.buttonSize > 0 && this.scrollbarVisible == true) {
            // Draw the buttons
            g.setColor(Palette.scrollbarColor.getRed(), Palette.scrollbarColor.getGreen(), Palette.scrollbarColor.getBlue());
            g.fillRect(this.width - 4 - buttonSize, 3, buttonSize + 1, this.height - 6);
        
            int value = 0;
            // How far the list can scroll, computed from the clamped row count above and never
            // negative.
            int maximum = (model.getLines().size() - visibleRows > 0) ? model.getLines().size() - visibleRows : 0;
            int current = topIndex;
            int minY = 3 + buttonSize;
            // The range of travel for the thumb below the up button. Example: height 80 and
            // buttonSize 16 give minY 19 and maxY 25.
            int maxY = this.getHeight() - buttonSize - 4 - minY - buttonSize;
        
            if(maximum > 0) {
                // Example: maximum 6 and topIndex 3 give value 50, so the thumb is drawn at 19 +
                // 12.5, truncated to 31. topIndex 0 puts it at minY.
                value = 100 - (int) (((double) 100 / (double) maximum) * (maximum - current));
                g.drawImage(ImageCache.getInstance().loadImageDirect("empty_r"), this.width - 4 - buttonSize, (int) (minY + maxY * ((double) value / 100)), 0);
            } else {
                // When nothing can scroll, the thumb is drawn at the bottom of its range.
                g.drawImage(ImageCache.getInstance().loadImageDirect("empty_r"), this.width - 4 - buttonSize, minY + maxY, 0);
            }
        
            // Buttons
            if(upPressed == true)  {
                g.drawImage(ImageCache.getInstance().loadImageDirect("/up_p.png"), this.width - 4 - buttonSize, 3, 0);
            } else {
                g.drawImage(ImageCache.getInstance().loadImageDirect("/up_r.png"), this.width - 4 - buttonSize, 3, 0);
            }
        
            if(downPressed == true) {
                g.drawImage(ImageCache.getInstance().loadImageDirect("/down_p.png"), this.width - 4 - buttonSize, this.getHeight() - buttonSize - 4, 0);
            } else {
                g.drawImage(ImageCache.getInstance().loadImageDirect("/down_r.png"), this.width - 4 - buttonSize, this.getHeight() - buttonSize - 4, 0);
            }
        }
    }
    
    protected final void onKeyPressed(int keyCode) {
        // Keys that act as "select"
        if(keyCode == -5 || keyCode == 13 || keyCode == -8) {
            // These codes are mapped to 10, so they skip the switch and reach the activation
            // dispatch at the end.
            keyCode = 10;
        }
        
        switch(keyCode) {
            case -4:
            case 5:
                // Left and right move focus to the next or previous widget on the owning screen
                // and do nothing when the widget has no screen.
                if(screen != null) {
                    screen.selectNext();
                    this.repaint();
                }
                break;
            
            case -3:
            case 2:
                if(screen != null) {
                    screen.selectPrevious();
                    this.repaint();
                }
                break;
                
            case -1:
            case 1:
                this.moveUp(1);
                // A move is reported with code 200, first to the screen's listeners and then to
                // the widget's own.
                ActionTask actionTaskUp = new ActionTask(this, 200);
                if(screen != null) screen.listeners.dispatch(actionTaskUp);
                listeners.dispatch(actionTaskUp);
                break;
                
            case -2:
            case 6:
                this.moveDown(1);
                ActionTask actionTaskDown = new ActionTask(this, 200);
                if(screen != null) screen.listeners.dispatch(actionTaskDown);
                listeners.dispatch(actionTaskDown);
                break;
                
            default:
                break;
        }
        
        // Activation is reported with code 100, in the same order as moves.
        if(keyCode == 10) {
            ActionTask actionTask = new ActionTask(this, 100);
            if(screen != null) screen.listeners.dispatch(actionTask);
            listeners.dispatch(actionTask);
        }
    }
    
    protected final void onPointerPressed(int x, int y) {
        super.onPointerPressed(x, y);
        
        // The arrow flags record where the press began. Release acts on an arrow only if the press
        // also hit it.
        this.upPressed = this.isUpArrowHit(x, y);
        this.downPressed = this.isDownArrowHit(x, y);
        
        if(this.containsPoint(x, y)) {
            // Only presses left of the scrollbar column select a row. Example: y 30 pixels below
            // the top margin with a row height of 14 gives row 2, which is selected if topIndex +
            // 2 is an existing line.
            if(x < getX() + this.width - 4 - buttonSize) {
                int selectedRow = (y - this.getY() - marginY) / this.rowHeight;
        
                if(topIndex + selectedRow < model.getLines().size()) {
                    selectedIndex = topIndex + selectedRow;
                    pressedIndex = selectedIndex;
                }
            }
        
            if(screen != null) screen.selectItem(this);
            this.repaint();
        } else {
            // A press outside the widget cancels any pending click, so a release inside it later
            // does not activate a row.
            pressedIndex = -1;
        }
    }
    
    protected final void onPointerReleased(int x, int y) {
        super.onPointerReleased(x, y);
        
        // An arrow scrolls by one line only when both press and release land on it.
        if(this.isUpArrowHit(x, y) && upPressed == true) {
            this.moveUp(1);
        } else if(this.isDownArrowHit(x, y) && downPressed == true) {
            this.moveDown(1);
        }
        
        if(this.containsPoint(x, y)) {
            if(x < getX() + this.width - 4 - buttonSize) {
                int selectedRow = (y - this.getY() - marginY) / this.rowHeight;
        
                // The release row is selected. The item is activated only when that row is also
                // the row that was pressed.
                if(topIndex + selectedRow < model.getLines().size() && pressedIndex >= 0) {
                    selectedIndex = topIndex + selectedRow;
                    
                    if(pressedIndex == selectedIndex) {
                        // The pending press is cleared before dispatching, so a release can
                        // activate a row at most once per press.
                        pressedIndex = -1;
                    
                        ActionTask actionTask = new ActionTask(this, 100);
                        if(screen != null) screen.listeners.dispatch(actionTask);
                        listeners.dispatch(actionTask);
                    }
                }
            }
            
            if(screen != null) screen.selectItem(this);
            this.repaint();
        } else {
            pressedIndex = -1;
        }
        
        // Both arrows are drawn released again, wherever the pointer was let go.
        downPressed = false;
        upPressed = false;
        
        this.repaint();
    }
    
    private boolean isUpArrowHit(int x, int y) {
        // The arrow bounds are inclusive and use screen coordinates offset by getX and getY, while
        // painting uses coordinates relative to the widget.
        if((x >= getX() + this.width - 4 - buttonSize && x <= getX() + this.width - 4) && (y >= getY() + 3 && y <= getY() + 3 + buttonSize)) {
            return true;
        }
            
        return false;
    }
    
    private boolean isDownArrowHit(int x, int y) {
        if((x >= getX() + this.width - 4 - buttonSize && x <= getX() + this.width - 4) && (y >= getY() + this.getHeight() - buttonSize - 4 && y <= getY() + this.getHeight() - 4)) {
            return true;
        }
            
        return false;
    }
    
    /**
     * Removes all the items from the ScrollList.
     */
    public final void clearItems() {
        model.clear();
    }
    
    /**
     * Returns the index of the currently selected item.
     * @return The index of the currently selected item.
     */
    public final int getSelectedIndex() {
        return selectedIndex;
    }
    
    /**
     * Resets the selection to the first item.
     * @param i Ignored.
     */
    public final void resetSelection(int i) {
        selectedIndex = 0;
        this.repaint();
    }
    
    public final void setItemStyle(int at, TextStyle style) {
        // The at argument is ignored; style 0 is replaced. Row height and visible rows are
        // recalculated from innerHeight, which stays 0 until setSize runs.
        model.setStyle(0, style);
        rowHeight = model.getLineHeight();
        visibleRows = innerHeight / rowHeight;
    }
    
    /**
     * Resizes the widget width to the given width. The height of the widget is
     * determined by the current number of items contained within it.
     * @param width The new width of the widget.
     * @param maxHeight The maximum height the widget is allowed to have.
     */
    public final void resize(int width, int maxHeight) {
        // The 10 extra pixels match the top and bottom margins of 5. Example: 3 lines at 14 pixels
        // give 52, reduced to maxHeight if that is smaller.
        int height = model.getLineHeight() * model.getLines().size() + 10;
        if(height > maxHeight) height = maxHeight;
        
        this.setSize(width, height);
    }
    
    /**
     * Sets whether the scrollbar should be visible.
     * @param visible True to show the scrollbar; false otherwise.
     */
    public final void setScrollbarVisible(boolean visible) {
        // The new setting affects the layout only at the next setSize, because the text width is
        // computed there.
        this.scrollbarVisible = visible;
    }
}
