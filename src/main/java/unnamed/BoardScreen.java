/*
 * An on-screen keyboard widget with a 5-row by 10-column key grid and three layouts: lower case,
 * upper case and symbols. Each key holds either a character or a command in the form
 * "CMD=NAME:label", which parseCommand splits. handleCommand swaps layouts or sends backspace and
 * enter as type-300 ActionTask events. paintContent draws the grid and each label. Pointer presses
 * and releases queue GridSelector tasks on the painter, each with coordinates relative to the
 * widget.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class BoardScreen extends Widget {
    private static final String[][] LOWER_CASE_KEYS;
    private static final String[][] UPPER_CASE_KEYS;
    private static final String[][] SYMBOL_KEYS;
    protected String[][] keys;
    protected int selectedRow;
    protected int selectedCol;

    // key entries of the form "CMD=NAME:label" are commands rather than characters
    static {
        LOWER_CASE_KEYS = new String[][]{{"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"}, {"q", "w", "e", "r", "t", "y", "u", "i", "o", "p"}, {"a", "s", "d", "f", "g", "h", "j", "k", "l", "CMD=BACKSPACE:Bck"}, {"z", "x", "c", "v", "b", "n", "m", ",", ".", "CMD=ENTER:Ent"}, {"CMD=SYMBOLS:...", "CMD=UPPER_CASE:AZ", "CMD=LOWER_CASE:az", " ", " ", " ", " ", " GA ", " SK ", "?", "ok"}};
        UPPER_CASE_KEYS = new String[][]{{"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"}, {"Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P"}, {"A", "S", "D", "F", "G", "H", "J", "K", "L", "CMD=BACKSPACE:Bck"}, {"Z", "X", "C", "V", "B", "N", "M", ",", ".", "CMD=ENTER:Ent"}, {"CMD=SYMBOLS:...", "CMD=UPPER_CASE:AZ", "CMD=LOWER_CASE:az", " ", " ", " ", " ", " GA ", " SK ", "?"}};
        SYMBOL_KEYS = new String[][]{{"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"}, {"!", "\"", "$", "%", "&", "*", "(", ")", "+", "-"}, {";", ":", "'", "@", "~", "#", "[", "]", "{", "}"}, {"|", "\\", "/", ",", ".", "<", ">", "_", "\u00ac", "="}, {"CMD=SYMBOLS:...", "CMD=UPPER_CASE:AZ", "CMD=LOWER_CASE:az", " ", " ", " ", " ", " GA ", " SK ", "?"}};
    }

    /**
     * Starts on the lower-case layout with no key selected, (-1, -1). The widget is not selectable
     * itself, and it has a TextInputHandler attached as a listener.
     */
    public BoardScreen() {
        super();
        this.keys = BoardScreen.LOWER_CASE_KEYS;
        this.selectedRow = -1;
        this.selectedCol = -1;
        this.setSelectable(false);
        this.setClearBeforePaint(false);
        this.setForeground(Palette.paleGrayColor);
        this.setBackground(Palette.textColor);
        this.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        this.addListener(new TextInputHandler(this));
    }

    /**
     * Height never drops below getHeight(), however small the request.
     */
    public final void setSize(final int width, final int height) {
        if (height < this.getHeight()) {
            super.setSize(width, this.getHeight());
        } else {
            super.setSize(width, height);
        }
    }

    /**
     * Splits "CMD=NAME:label" into [prefix, name, label], so "CMD=BACKSPACE:Bck" gives
     * ["CMD","BACKSPACE","Bck"]. The prefix and name are trimmed but the label is not. It returns
     * null when '=' is absent or at index 0, so the single "=" symbol key stays a plain character.
     * An '=' after index 0 with no ':' makes substring throw.
     */
    protected static String[] parseCommand(final String text) {
        String[] output = null;
        if (text.indexOf("=") > 0) {
            output = new String[3];
            output[0] = text.substring(0, text.indexOf("=")).trim();
            output[1] = text.substring(text.indexOf("=") + 1, text.indexOf(":")).trim();
            output[2] = text.substring(text.indexOf(":") + 1);
        }
        return output;
    }

    /**
     * Returns true for any text that parses as a command, unknown names included, and false for a
     * plain character. Layout commands swap the key table and repaint. BACKSPACE and ENTER build a
     * type-300 ActionTask carrying a one-element list holding '\b' or '\n'. That task goes first
     * to the containing screen's listeners, when a screen is set, and then to this widget's own
     * listeners.
     */
    protected final boolean handleCommand(final String text) {
        final String[] command;
        if ((command = parseCommand(text)) != null) {
            if (command[1].equals("SYMBOLS")) {
                this.keys = BoardScreen.SYMBOL_KEYS;
                this.repaint();
            }
            if (command[1].equals("UPPER_CASE")) {
                this.keys = BoardScreen.UPPER_CASE_KEYS;
                this.repaint();
            }
            if (command[1].equals("LOWER_CASE")) {
                this.keys = BoardScreen.LOWER_CASE_KEYS;
                this.repaint();
            }
            if (command[1].equals("BACKSPACE")) {
                final ActionTask event = new ActionTask(this, 300);
                final Vector v = new Vector();
                v.addElement(String.valueOf('\b'));
                event.setItems(v);
                if (this.screen != null) {
                    this.screen.listeners.dispatch(event);
                }
                this.listeners.dispatch(event);
            }
            if (command[1].equals("ENTER")) {
                final ActionTask event = new ActionTask(this, 300);
                final Vector v = new Vector();
                v.addElement(String.valueOf('\n'));
                event.setItems(v);
                if (this.screen != null) {
                    this.screen.listeners.dispatch(event);
                }
                this.listeners.dispatch(event);
            }
            return true;
        }
        return false;
    }

    protected final void paintContent(final Graphics graphics) {
        super.paintContent(graphics);
        // The foreground colour fills the key area. The background colour draws the border, the
        // grid lines and the labels.
        graphics.setColor(getForeground().getRed(), getForeground().getGreen(), getForeground().getBlue());
        graphics.fillRect(1, 2, this.width - 2, this.height - 2);
        graphics.setColor(getBackground().getRed(), getBackground().getGreen(), getBackground().getBlue());
        graphics.drawRect(1, 2, this.width - 3, this.height - 3);
        // Five rows share the height left after 6 pixels for the border and the four one-pixel
        // lines. With a height of 106, rowHeight is 20 and line i sits at y = 2 + 21i.
        final int rowHeight = (this.height - 6) / 5;
        for (int i = 1; i < 5; ++i) {
            graphics.drawLine(1, 2 + i * rowHeight + i, this.width - 2, 2 + i * rowHeight + i);
        }
        // Ten columns are laid out the same way. With a width of 116, colWidth is 11 and divider i
        // sits at x = 1 + 12i.
        final int colWidth = (this.width - 6) / 10;
        for (int i = 1; i < 10; ++i) {
            // Dividers 4 to 6 stop at the bottom of the fourth row. In the last row, columns 3 to
            // 6 all hold spaces, so they draw as one undivided cell.
            if (i >= 4 && i <= 6) {
                graphics.drawLine(1 + i * colWidth + i, 2, 1 + i * colWidth + i, 1 + rowHeight * 4 + 4);
            } else {
                graphics.drawLine(1 + i * colWidth + i, 2, 1 + i * colWidth + i, this.height - 2);
            }
        }
        graphics.setFont(this.font);
        for (int row = 0; row < 5; ++row) {
            for (int col = 0; col < 10; ++col) {
                String text;
                final String[] command;
                if ((command = parseCommand(this.keys[row][col])) == null) {
                    text = this.keys[row][col];
                } else {
                    text = command[2];
                }
                // Each label is centred in its cell by offsets of (colWidth - text width)/2 and
                // (rowHeight - font height)/2. Anchor 0 is treated as top-left, and command keys
                // show only their label part.
                graphics.drawString(text, 1 + col * colWidth + col + (colWidth - graphics.getFont().stringWidth(text)) / 2, 2 + row * rowHeight + row + (rowHeight - graphics.getFont().getHeight()) / 2, 0);
            }
        }
    }

    /**
     * A press inside the widget queues a GridSelector with action 0 at widget-relative coordinates
     * and repaints.
     */
    protected final void onPointerPressed(final int x, final int y) {
        if (this.containsPoint(x, y)) {
            final GridSelector e = new GridSelector(this);
            e.setTouchPoint(x - this.x, y - this.y);
            e.setAction(0);
            this.painter.add(e);
            this.repaint();
        }
    }

    /**
     * A release queues action 1 without the containsPoint check, so it is queued even when the
     * pointer is outside the widget.
     */
    protected final void onPointerReleased(final int x, final int y) {
        final GridSelector e = new GridSelector(this);
        e.setTouchPoint(x - this.x, y - this.y);
        e.setAction(1);
        this.painter.add(e);
        this.repaint();
    }
}
