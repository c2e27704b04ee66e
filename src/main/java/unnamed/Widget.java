package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The base UI-widget class, all user interface elements derive from one.
 * 
 */
public class Widget {
	
	/** The horizontal position of this widget */
	protected int x = 0;
	
	/** The vertical position of this widget */
	protected int y = 0;
	
	/** The width of this widget */
	protected int width = 0;

	/** The height of this widget */
	protected int height = 0;
	
	/**
	 * Whether this element is currently the selected one or not
	 */
	protected boolean shown = false;
	
	/**
	 * Whether this widget keeps the selection when shown; if not, the
	 * screen moves the selection on to the next or previous element
	 * 
	 * @see #setSelectable(boolean)
	 */
	private boolean selectable = true;
	
	/**
	 * Whether this widget has been marked for repainting
	 */
	private boolean dirty = true;
	
	/**
	 * Whether the screen area of this widget is cleared before it is
	 * painted. By default it is not.
	 */
	private boolean clearBeforePaint = false;
	
	/**
	 * Whether this widget is currently highlighted or not
	 */
	private boolean highlighted = false;
	
	/**
	 * Currently unused
	 */
	private boolean pressed = false;
	
	/**
	 * Currently unused
	 */
	private boolean focused = false;
	
	/**
	 * If set to false, the widget will not paint anymore
	 */
	private boolean enabled = true;
	
	/**
	 * If set to false, the selection of the widget will not be painted
	 */
	private boolean selectionVisible = true;
	
	/** Whether the widget extra-content (subclass dependent) is visible or not */
	private boolean extrasVisible = true;
	
	/**
	 * Whether the widget frame is painted or not
	 */
	private boolean frameEnabled = true;	
	
	/** A reference to the screen containing this widget */
	protected PageCanvas screen = null;
	
	/** The font for this widget, used for drawing string (if no extra font)
	 * is provided */
	protected Font font = Font.getDefaultFont();
	
	/** The foreground color, this is used in most of the widgets, as the
	 * color for the text-contents or border color */
	private Color foreground = Color.WHITE;
	
	/** The background color, used for filling the back of textblocks, or
	 * as the default background color */
	private Color background = Color.BLACK;
	
	/** The queue of drawables painted together with this widget */
	protected DrawableQueue painter = new DrawableQueue();
	
	/** A list of listeners that will get notified whenever anything of interest
	 * happens to this widget or held objects */
	protected ListenerList listeners = new ListenerList();
	
	/** The text displayed by this widget, if not empty */
	protected String text = "";
	
	
	// ----------------------------------------------- //
	
	
	/**
	 * Adds a new object to the listener list of this object, must
	 * not be null.
	 * 
	 * @param listener the listener to add
	 */
	
	public void addListener(MessageListener listener) {
		// add a new listener to the list of listeners
		
		// the object must not be null
		if (listener != null)
			listeners.add(listener);
	}
	
	/**
	 * Hosts the widget in a pagecanvas, the panel used for
	 * painting the widget
	 * 
	 * @param panel the panel used for all drawing operations
	 */
	
	protected final void setScreen(PageCanvas panel) {
		// host the widget in a pagecanvas
		
		this.screen = panel;
	}
	
	/** Paints the widget using the given graphics object */
	
	protected final void paint(Graphics g) {
		// paint the widget on the corresponding device's screen area
		
		// only render the widget if it is enabled
		if(enabled) {			
			// resize too big widgets
			if(screen != null && this.height > screen.getContentBottom() - screen.getContentTop()) {
				// Only the height shrinks, to the content area height; with content top 20 and
				// bottom 300 it becomes 280. The screen is refreshed so the layout sees the new
				// size.
				this.setSize(this.width, screen.getContentBottom() - screen.getContentTop());
				screen.refresh();
			}
			
			// reset the translation of the graphics's coordinate system
			g.translate(0 - g.getTranslateX(), 0 - g.getTranslateY());
			
			// clear the background around the widget if requested
			if(clearBeforePaint && screen != null) {
				// The clip is widened to the whole screen first, so the clear can reach the
				// widget's full area.
				g.setClip(0, 0, screen.getWidth(), screen.getHeight());
				screen.clearArea(g, x, y, width, height);
			}
			
			// (re-)apply the translation
			g.translate(this.x, this.y);			
			
			// and (re-)apply the right clip rectangle, limited to the content
			// portion of the screen unless we're painting the board screen
			// or the T9 input
			
			if(screen != null && !(this instanceof BoardScreen) && !(this instanceof T9Input)) {
				// cy and ch are in widget coordinates after the translate, so the drawn band is
				// cut at the content top and bottom.
				int cy = 0;
				int ch = this.height;
				
				// With content top 20 and widget y 5, cy is 15, so the first 15 rows are hidden.
				if(y < screen.getContentTop()) cy = screen.getContentTop() - y;
				// With content bottom 300, y 250 and height 80, ch is 50, so ch - cy rows are
				// drawn.
				if(y + this.height > screen.getContentBottom()) ch = screen.getContentBottom() - y; 
				
				// A widget entirely outside the content area gets a zero or negative clip height,
				// so nothing of it is drawn.
				g.setClip(0, cy, this.width, ch - cy);
			}
			else
				g.setClip(0, 0, width, height);
			
			// set the right font for this widget
			g.setFont(this.font);
			
			// paint the widget's 'special' content (as intended for the type of widget)
			this.paintContent(g);
			
			// paint the widget and all enqueued drawables (in their right order)
			painter.paintAll(g);
	
			// paint additional widget stuff
			if(extrasVisible) this.paintExtras(g);
			
			// paint the selection rectangle and the frame
			if(this.selectionVisible && shown) this.paintSelection(g);
			// The frame is painted whether or not the widget is selected, unlike the selection.
			if(frameEnabled) this.paintFrame(g);
		}
	}
	
	/**
	 * Paints the 'special' content of each widget type
	 * 
	 * @param g the graphics object used for drawing operations
	 */
	
	protected void paintContent(Graphics g) {
		// paint the special type-dependent content
	}
	
	/**
	 * Paints the selection-object frame
	 * 
	 * @param g the graphics object used for drawing operations
	 */
	
	protected void paintSelection(Graphics g) {
		// paint the selection rectangle
	}
	
	/**
	 * Paints additional stuff of this widget, e.g. like a slider or something
	 * 
	 * @param g the graphics object used for drawing operations
	 */
	
	protected void paintExtras(Graphics g) {
		// paint extra widget elements
	}
	
	
	/**
	 * Paints the widget's frame, this is only called if the frame is enabled.
	 * 
	 * @param g the graphics object used for drawing operations
	 */
	
	protected void paintFrame(Graphics g) {
		// paint the frame
	}
	
	/**
	 * Called if the user pressed (pushed down) on the pointer
	 * 
	 * @param x the x-position in screen coordinates
	 * @param y the y-position in screen coordinates
	 */
	
	protected void onPointerPressed(int x, int y) {
		// called every time the pointer is pressed
	}
	
	/**
	 * Called if the user released (lifted up) a pressed pointer
	 * 
	 * @param x the x-position in screen coordinates
	 * @param y the y-position in screen coordinates
	 */
	
	protected void onPointerReleased(int x, int y) {
		// called every time a pressed pointer is released
	}
	
	/**
	 * Called if the user pressed a keyboard-button
	 * 
	 * @param key the ID of the key
	 */
	
	protected void onKeyPressed(int key) {
		// called every time a key is pressed
	}

	/**
	 * Notifies the widget that it is shown - ergo selected
	 */
	
	protected final void show() {
		// show the widget and cause the selection to go here
		
		this.shown = true;
		
		// text fields with a visible caret show the keyboard
		if(this instanceof SuggestTextField &&
				((SuggestTextField)this).isCaretVisible()) // text field
			screen.showKeyboard();
		
		// text editors, same thing
		else if(this instanceof TextEditor)
			screen.showKeyboard();
		
		// any other component hides it
		else
			screen.hideKeyboard();
		
		// select next or previous element, based on the
		// cursor direction of the screen, if this element
		// is not selectable or is disabled
		
		if (selectable && enabled)
			return;
		
		// Moving the selection past this widget needs a hosting screen.
		if (screen == null)
			return;
		
		// The skip follows the screen's current direction, so the selection keeps moving the same
		// way past this widget.
		if (screen.isForward())
			screen.selectNext();
		else
			screen.selectPrevious();
	}
	
	/**
	 * Notifies the widget that it is not shown anymore - i.e.
	 * has no selection
	 */
	
	protected final void hide() {
		// hide - leave the widget for another one
		
		this.shown = false;
	}
	
	/**
	 * Sets whether the widget can take the selection; if not (or the widget is
	 * disabled) the selection skips this widget when it is shown
	 * 
	 * @param selectable whether the widget keeps the selection
	 */
	
	public final void setSelectable(boolean selectable) {
		// turn the selection on or off
		
		this.selectable = selectable;
	}
	
	/**
	 * Returns whether this widget can take the selection.
	 * 
	 * @return if the widget can take the selection
	 */
	
	public final boolean isSelectable() {
		// returns if the widget can take the selection
		
		return this.selectable;
	}
	
	/**
	 * Sets the size of the widget
	 * 
	 * @param w width
	 * @param h height
	 */
	
	public void setSize(int w, int h) {
		// set the size of the widget by resizing
		this.width = w;
		// No repaint or dirty mark is made here; paint may shrink the height again.
		this.height = h;
	}
	
	/**
	 * Sets the position of the widget
	 * 
	 * @param newX x position
	 * @param newY y position
	 */
	
	public final void setPosition(int newX, int newY) {
		// set the new position of the widget
		
		this.x = newX;
		// The position is in screen coordinates; paint translates the graphics by it.
		this.y = newY;
	}
	
	/**
	 * Marks the widget as dirty without repainting it.
	 * 
	 * @param cascade ignored
	 */
	
	protected final void invalidate(boolean cascade) {
		// mark the widget as dirty, the argument has no effect
		this.dirty = true;
	}
	
	/**
	 * Sets whether the screen area of this widget is cleared
	 * before painting or not
	 * 
	 * @param clear whether to clear the widget's screen area before
	 * 	painting or not
	 */
	
	protected final void setClearBeforePaint(boolean clear) {
		// set whether the area has to be cleared
		// before paint or not
		
		this.clearBeforePaint = clear;
	}
	
	/* Define some default get and set methods */
	
	public final int getX() { return this.x; }
	public final int getY() { return this.y; }
	public final int getWidth() { return this.width; }
	/**
	 * Returns the height field.
	 */
	public final int getHeight() { return this.height; }
	public final boolean isShown() { return this.shown; }
	public final boolean isDirty() { return this.dirty; }
	
	/**
	 * Returns whether the widget, given by position and size, contains the
	 * given point or not.
	 * 
	 * @param x the horizontal position
	 * @param y the vertical position
	 * @return if the point is contained in this object's area ranging
	 * 	from its top-left corner to its bottom-right corner
	 */
	
	protected final boolean containsPoint(int x, int y) {
		// returns if a point is contained in the widget or not
		return (x >= this.x && x <= this.x + this.width &&
				y >= this.y && y <= this.y + this.height);
	}
	
	/**
	 * Marks this widget as dirty and requests a repaint of the
	 * hosting screen, if any
	 */
	
	public final void repaint() {
		// request a new repaint from the parent screen
		
		// mark this widget as dirty
		this.dirty = true;
		
		// Without a screen only the dirty flag is set.
		if(screen != null)
			screen.repaint();
	}
	
	/** Returns the current font (used for drawing) */
	
	public final Font getFont() {
		// return the current font
		
		return this.font;
	}
	
	/**
	 * Sets the drawing font for this object
	 * 
	 * @param font the new font for this object
	 */
	
	public void setFont(Font font) {
		// set a new font for drawing
		
		this.font = font;
	}
	
	/** Returns the text color for this object */
	
	public final Color getForeground() {
		return this.foreground;
	}
	
	/**
	 * Sets the foreground color of this object, used in a lot
	 * of widgets for the text color.
	 * 
	 * @param fg the new foreground color
	 */
	
	public final void setForeground(Color fg) {
		// set the new text color of the object
		
		this.foreground = fg;
	}
	
	/** Returns the background color of this object */
	
	public final Color getBackground() {
		return this.background;
	}
	
	/**
	 * Sets the background color of this object. This color is normally
	 * shown behind the widget contents, but much depends on the particular
	 * widget.
	 * 
	 * @param bg the new background color of this object
	 */
	
	public final void setBackground(Color bg) {
		// set the new background color
		
		this.background = bg;
	}	
	
	/** Returns whether this object is currently enabled or not */
	
	public final boolean isEnabled() {
		return this.enabled;
	}
	
	/**
	 * Sets whether the component is currently enabled or not, if not
	 * it is not painted.
	 * 
	 * @param enabled whether this widget is currently enabled or not
	 */
	
	public final void setEnabled(boolean enabled) {
		// set the status of the object
		
		this.enabled = enabled;
		// Repaints so that disabling or enabling shows at once.
		this.repaint();
	}
	
	/**
	 * Gets whether the extra widget content is visible or not
	 * 
	 * @return if this visible
	 */
	
	public final boolean isExtrasVisible() {
		// returns if the extra widget content will be painted
		
		return this.extrasVisible;
	}
	
	/**
	 * Sets whether the extra widget content is visible or not
	 * 
	 * @param extrasVisible if true, the extra content is visible
	 */
	
	public final void setExtrasVisible(boolean extrasVisible) {
		// No repaint here; the change shows on the next paint.
		this.extrasVisible = extrasVisible;
	}
	
	/**
	 * Gets whether this widget is highlighted or not
	 * 
	 * @return the highlight state of the widget
	 */
	
	public final boolean isHighlighted() {
		// returns if the object is set as highlighted or not
		
		return this.highlighted;
	}
	
	/**
	 * Sets the highlight state of the widget
	 * 
	 * @param h if true, this widget is marked as highlighted
	 */
	
	public final void setHighlighted(boolean h) {
		// sets whether the element should look like it's
		// selected or not
		
		this.highlighted = h;
	}
	
	/** Returns the text string, if it's used for holding data */
	
	public final String getText() {
		// return the string data, if at all
		
		return this.text;
	}
	
	/**
	 * Sets the text string for this widget; null is ignored.
	 * 
	 * @param text the new text string for the widget
	 */
	
	public void setText(String text) {
		// set the string data
		
		if(text != null) this.text = text;
	}
}
