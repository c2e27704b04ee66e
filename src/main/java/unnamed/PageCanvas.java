/*
 * Full-screen page that holds a vector of widgets, tracks one selected widget, and routes key and
 * pointer input either to that widget or to one of three pop-up scroll lists, depending on the
 * mode. paint recomputes the content area on each call from the controller's toolbar or on-screen
 * keyboard, the title bar and the bottom bar. It then draws the background, the dirty widgets, the
 * title, the bottom bar with its buttons and counter, and any open menu. repaintState decides how
 * much of the screen paint redraws. A drag or double tap above the keyboard slides it by starting
 * ScrollUpThread or ScrollDownThread. Soft commands send ActionTask messages to the registered
 * listeners.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PageCanvas extends Canvas implements CommandListener {

	
	/**
	 * Top-level widgets in insertion order; selection stepping, press and release dispatch and the
	 * bottom-bar counter all index this vector.
	 */
	protected Vector items;
	
	/**
	 * 0 (set by showNotify) makes the next paint move the topmost item to the content top and
	 * clear the screen. 1 (set by refresh and by keyboard motion) makes it clear the whole screen.
	 * paint then sets 2, so later paints draw only dirty widgets.
	 */
	protected int repaintState;
	
	// 0: items, 1: list menu, 2: dialog menu, 3: grid menu
	private int mode;
	
	/**
	 * Fill colour used by clearArea.
	 */
	private Color backgroundColor;
	
	protected Font font;
	
	/**
	 * May be null; in item mode, keys go only to this widget, and the bottom bar shows its text.
	 */
	private Widget selectedItem;
	
	/**
	 * Set true by selectNext and false by selectPrevious; read through isForward.
	 */
	private boolean movingForward;
	
	private boolean showBottomBar;
	
	private boolean controlsEnabled;
	
	private boolean showTitle;
	
	/**
	 * Set on press when the pointer is over a bottom-bar button. A release moves the selection
	 * only if the same button was pressed, and paint draws the pressed image while the flag is
	 * set.
	 */
	private boolean upPressed;
	
	private boolean downPressed;
	
	/**
	 * Painted after any full clear and before the widgets on every paint.
	 */
	private DrawableQueue background;
	
	/**
	 * Loaded by registerImages. The up image's height serves as the bar height and as the width of
	 * both buttons, so the images must exist before any paint or hit test.
	 */
	private Image downReleasedImage;
		
	private Image downPressedImage;
	
	private Image upReleasedImage;
	
	private Image upPressedImage;
	
	
	/**
	 * Receives the ActionTask built in commandAction.
	 */
	protected ListenerList listeners;
	
	/**
	 * Supplies the toolbar in key mode and the keyboard in pointer mode; the constructor sets it
	 * from MainScreen.getInstance(), and setController replaces it.
	 */
	protected MainScreen controller;
	
		
	/**
	 * Each menu is resized and centred by paint only while its mode is active.
	 */
	private ScrollList listMenu;
	
	private ScrollList gridMenu;
	
	private ScrollList dialogMenu;
	
	protected PageCanvas() {
		items = new Vector();
		repaintState = 0;
		mode = 0;
		backgroundColor = Color.WHITE;
		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		selectedItem = null;
		movingForward = true;
		showBottomBar = true;
		controlsEnabled = true;
		showTitle = true;
		upPressed = false;
		downPressed = false;
		background = new DrawableQueue();
		listeners = new ListenerList();
		controller = null;
		appContext = null;
		listMenu = new ScrollList();
		gridMenu = new ScrollList();
		dialogMenu = new ScrollList();
		new BoardScreen();
		autoCompleteStore = new AutoCompleteStore();
		iconNames = new Vector();
		spareImage1 = null;
		spareImage2 = null;
		upReleasedImage = null;
		upPressedImage = null;
		downReleasedImage = null;
		downPressedImage = null;
		bottomBarOffset = 0;
		title = "";
		pageOffset = 0;
		// Provisional bounds with a 2-pixel margin; paint recomputes all of them before using
		// them.
		contentTop = 2;
		contentRight = getWidth() - 2;
		contentBottom = getHeight() - 2;
		leftCommand = null;
		rightCommand = null;
		lastWidth = 0;
		lastHeight = 0;
		lastScrollTime = 0L;
		scrolling = false;
		dragged = false;
		keyboardShown = true;
		lastTapTime = 0L;
		touchOffset = 0;
		
		//The main screen we are assigned to.
		controller = MainScreen.getInstance();
		
		
		// Must run before the first paint, because bottom-bar geometry reads upReleasedImage's
		// height.
		registerImages();
						
		// Soft commands added by setCommands arrive at commandAction.
		setCommandListener(this);
		
		// A single listener instance is shared by all three menus.
		final ScreenRefreshListener softListener = new ScreenRefreshListener(this);
		
		TextStyle listMenuItemStyle = new TextStyle(Font.getFont(Font.FACE_PROPORTIONAL,
				Font.STYLE_BOLD, Font.SIZE_MEDIUM), Palette.menuTextColor, Palette.menuTextColor,
				false);
		
		// Configure the lists and make us the listener.
		listMenu.setItemStyle(0, listMenuItemStyle);
		listMenu.setForeground(Palette.backgroundColor);
		listMenu.setPosition(0, 0);
		// Half-width at first; while a menu is open, paint resizes it to two thirds of each screen
		// dimension.
		listMenu.setSize(getWidth() / 2, getHeight());
		listMenu.setScreen(this);
		listMenu.setScrollbarVisible(false);
		listMenu.addListener(softListener);
		
		gridMenu.setItemStyle(0, listMenuItemStyle);
		gridMenu.setForeground(Palette.backgroundColor);
		gridMenu.setPosition(0, 0);
		gridMenu.setSize(getWidth() / 2, getHeight());
		gridMenu.setScreen(this);
		gridMenu.setScrollbarVisible(false);
		gridMenu.addListener(softListener);
		
		dialogMenu.setItemStyle(0, listMenuItemStyle);
		dialogMenu.setForeground(Palette.backgroundColor);
		dialogMenu.setPosition(0, 0);
		dialogMenu.setSize(getWidth() / 2, getHeight());
		dialogMenu.setScreen(this);
		dialogMenu.setScrollbarVisible(false);
		dialogMenu.addListener(softListener);
	}
	
	/**
	 * Loaded again each time onShow runs.
	 */
	private AutoCompleteStore autoCompleteStore;
	
	/**
	 * Names of title-bar icons, drawn from the right edge leftward; addIcon keeps them unique.
	 */
	private Vector iconNames;
	
	private Image spareImage1;
	
	private Image spareImage2;
	
	/**
	 * Gap between the screen bottom and the keyboard top in pointer mode. It lifts the bar and its
	 * hit boxes above the keyboard, and only paint updates it.
	 */
	private int bottomBarOffset;
	
	private String title;
	
	private int pageOffset;
	
	/**
	 * Presses inside contentRight, contentTop and contentBottom go to the items; keepItemVisible
	 * scrolls against the vertical bounds.
	 */
	private int contentTop;
	
	private int contentRight;
	
	private int contentBottom;
	
	/**
	 * Created by setCommands; commandAction matches commands by identity against this pair.
	 */
	private Command leftCommand;
	
	private Command rightCommand;
	
	private AppContext appContext;
	
	/**
	 * Limits drag repaints to one per 50 ms.
	 */
	private long lastScrollTime;
	
	
	/**
	 * Left dispatches ActionTask code 600 in item or dialog mode and closes a list or grid menu.
	 * Right dispatches 601 only in item mode and closes any open menu.
	 */
	public void commandAction(Command cmd, Displayable disp) {
		if (cmd == leftCommand) {
			if (mode == 0 || mode == 2) {
				ActionTask t = new ActionTask(this, 600);
				listeners.dispatch(t);
			} else {
				resetMode();
			}
		}
		
		if (cmd == rightCommand) {
			if (mode == 0) {
				ActionTask t = new ActionTask(this, 601);
				listeners.dispatch(t);
			} else {
				resetMode();
			}
		}
	}
	
	/**
	 * Removes the previous pair first, so repeated calls replace the soft commands rather than
	 * adding more; left gets type OK and right gets CANCEL.
	 */
	public final void setCommands(String left, String right) {
		if (leftCommand != null) {
			removeCommand(leftCommand);
		}
		if (rightCommand != null) {
			removeCommand(rightCommand);
		}
		leftCommand = new Command(left, Command.OK, 0);
		rightCommand = new Command(right, Command.CANCEL, 0);
		addCommand(leftCommand);
		addCommand(rightCommand);
	}

	/**
	 * A null listener is ignored.
	 */
	public final void addListener(MessageListener l) {
		if (l != null) {
			listeners.add(l);
		}
	}
	
	/**
	 * Clamps the widget inside a 2-pixel margin before adding it. On a 240-wide screen, a widget
	 * at x=0 with width 300 becomes x=2, width 236; a negative width is replaced the same way.
	 */
	public final void addItem(Widget w) {
		if (w.getX() < 2) {
			w.setPosition(2, w.getY());
		}
		
		if (((w.getX() + w.getWidth()) > (getWidth() - 2))
			|| (w.getWidth() < 0)) {
			w.setSize(getWidth() - w.getX() - 2, w.getHeight());
		}
		
		items.addElement(w);
		w.invalidate(true);
		w.setScreen(this);
		
		if (w.isHighlighted()) {
			// Place the item below the lowest of the other items
			int bottom = Integer.MIN_VALUE;
			// Example: if the lowest other item sits at y=50 with height 20, the new highlighted
			// widget moves to y=72.
			for (int i = 0; i < items.size(); ++i) {
				Widget other = (Widget) items.elementAt(i);
				if (other != w && other.getY() + other.getHeight() + 2 > bottom) {
					bottom = other.getY() + other.getHeight() + 2;
				}
			}
			// With no other items the loop leaves MIN_VALUE, so the widget goes to the top margin.
			if (bottom == Integer.MIN_VALUE) {
				bottom = 2;
			}
			w.setPosition(w.getX(), bottom);
		}
		
		w.repaint();
	}
	
	/**
	 * Collapses alternative codes so that widgets see one value per action. Each triple becomes
	 * -1, -2, -3 or -4, Enter-like codes become 10, and other codes pass through unchanged. Later
	 * lines cannot remap a value that an earlier line produced.
	 */
	private int mapKeyCode(int keyCode) {
		keyCode = (keyCode == -1 || keyCode == -57377 || keyCode == 1) ? -1 : keyCode;
		keyCode = (keyCode == -2 || keyCode == -57378 || keyCode == 6) ? -2 : keyCode;
		keyCode = (keyCode == -3 || keyCode == -57379 || keyCode == 2) ? -3 : keyCode;
		keyCode = (keyCode == -4 || keyCode == -57380 || keyCode == 5) ? -4 : keyCode;
		// The clear key -8 and a raw 8 both become backspace, 8.
		keyCode = (keyCode == 10 || keyCode == 13 || keyCode == -5) ? 10 : keyCode;
		keyCode = (keyCode == 8 || keyCode == -8) ? 8 : keyCode;
		return keyCode;
	}
	
	/**
	 * Through refresh, every shift also invalidates all items and sets repaintState to 1, so the
	 * next paint clears and redraws everything.
	 */
	private void shiftItems(int offset) {
		for (int i = 0; i < items.size(); ++i) {
			Widget item = (Widget) items.elementAt(i);
			item.setPosition(item.getX(), item.getY() + offset);
		}
		refresh();
	}
	
	/**
	 * A widget extending past either vertical bound is scrolled so its top meets contentTop.
	 * Example: with contentTop 20 and the widget at y=300, every item moves by -280. A null widget
	 * is ignored.
	 */
	private void keepItemVisible(Widget w) {
		if (w != null) {
			if ((w.getY() < contentTop) || ((w.getY() + w.getHeight()) > contentBottom)) {
				shiftItems(contentTop - w.getY());
			}
		}
	}
	
	private boolean isInUpButton(int x, int y) {
		// The up button sits to the right of the down button, one image height plus 4 pixels from
		// the left edge; both buttons use the up image height as their width, and bottomBarOffset
		// lifts the bar above the keyboard.
		if (x >= 4 + upReleasedImage.getHeight()
			&& x <= (4 + (upReleasedImage.getHeight() * 2))
			&& y >= (getHeight() - upReleasedImage.getHeight() - bottomBarOffset)
			&& y <= (getHeight() - bottomBarOffset)) {
			return true;
		}
		return false;
	}
	
	/**
	 * With an image height of 20, a screen height of 320 and an offset of 0, this box spans x
	 * 2..22, y 300..320; the up box spans x 24..44 on the same rows.
	 */
	private boolean isInDownButton(int x, int y) {
		if (x >= 2
			&& x <= (2 + upReleasedImage.getHeight())
			&& y >= (getHeight() - upReleasedImage.getHeight() - bottomBarOffset)
			&& y <= (getHeight() - bottomBarOffset)) {
			return true;
		}
		return false;
	}
	
	//Last known values used for computing resize
	private int lastWidth;
	private int lastHeight;

	//The size of the screen has changed
	protected void sizeChanged(int w, int h) {
		// The first call only records the size; later changes relayout the controller, resize the
		// menus and redraw.
		if (lastHeight > 0) {
			if ((w != lastWidth) || (h != lastHeight)) {
				controller.relayout();
				listMenu.setSize(getWidth() / 2, getHeight());
				gridMenu.setSize(getWidth() / 2, getHeight());
				dialogMenu.setSize(getWidth() / 2, getHeight());
				// A page with a single item stretches that item to the full screen.
				if (items.size() == 1) {
					Widget item = (Widget) items.elementAt(0);
		  			item.setSize(getWidth(), getHeight());
				}
				refresh();
				repaint();
			}
		}
		lastWidth = w;
		lastHeight = h;
	}
	
	/**
	 * Each target receives the mapped code; in item mode with no selection, the key is dropped.
	 */
	protected final void dispatchKey(int keyCode) {
		if (mode == 0) {
			if (selectedItem != null) {
				selectedItem.onKeyPressed(mapKeyCode(keyCode));
			}
		} else if (mode == 1) {
			listMenu.onKeyPressed(mapKeyCode(keyCode));
		} else if (mode == 3) {
			gridMenu.onKeyPressed(mapKeyCode(keyCode));
		} else if (mode == 2) {
			dialogMenu.onKeyPressed(mapKeyCode(keyCode));
		}
	}
	
	/**
	 * Keys are acted on in keyReleased instead.
	 */
	protected void keyPressed(int keyCode) {		
	}
	
	/**
	 * In key mode with controls enabled, keys are typed into the toolbar instead of the page; with
	 * controls disabled or no controller, they always go to dispatchKey.
	 */
	protected void keyReleased(int keyCode) {
		if (controlsEnabled && controller != null) {
			if (controller.isKeyMode()) {
				controller.getToolbar().typeKey(keyCode);
				controller.getToolbar().repaint();
			} else {
				dispatchKey(keyCode);
			}
		} else {
			dispatchKey(keyCode);
		}
	}
	
	/**
	 * Public wrappers that also record the slide direction used by the double-tap toggle.
	 */
	public final void hideKeyboard() {
		startHideKeyboard();
	}
	
	public final void showKeyboard() {
		startShowKeyboard();
	}
	
	//Used for quick tap implementation
	private long lastTapTime;
	
	//Distance between the pointer and the keyboard on the last press
	private int touchOffset;
	
	//Set when a press starts above the keyboard
	private boolean scrolling;
	
	//Set when the pointer has been dragged
	private boolean dragged;
	
	//Direction of the last started keyboard slide
	private boolean keyboardShown;
	
	protected void pointerReleased(int x, int y) {
		// Ending a drag that began above the keyboard snaps it: if more than half its height is
		// still on screen it scrolls one way, otherwise the other.
		if (scrolling && dragged) {
			// Set before the slide starts, so the next paint clears the whole screen behind the
			// moving keyboard.
			repaintState = 1;
			// Example: a keyboard height of 200 gives 100. With the keyboard top at 240 on a 320
			// screen, 80 pixels show, which is less than 100, so it hides.
			int offset = controller.getKeyboard().getHeight() / 2;
			if (offset > (getHeight() - controller.getKeyboard().getY())) {
				startHideKeyboard();
			} else {
				startShowKeyboard();
			}
		}
		// Every release ends the gesture, so a tap that did not drag leaves no scrolling behind.
		scrolling = false;
		dragged = false;
		// In item mode the keyboard, the bottom bar and every item see the release; in menu modes
		// only the open menu does.
		if (mode == 0) {
			if (controlsEnabled && controller != null && controller.isPointerMode()) {
				controller.getKeyboard().onPointerReleased(x, y);
			}
			
			if (showBottomBar) {
				// A button acts only when both press and release land on it.
				if (isInDownButton(x, y) && downPressed) {
					selectNext();
				}
				if (isInUpButton(x, y) && upPressed) {
					selectPrevious();
				}
				// Cleared on every release, so both buttons return to their released images.
				downPressed = false;
				upPressed = false;
				repaint();
			}
			// Every item gets the coordinates, whatever the position of the pointer.
			for (int i = 0; i < items.size(); ++i) {
				Widget item = (Widget) items.elementAt(i);
				item.onPointerReleased(x, y);
			}
		} else if (mode == 1) {
			listMenu.onPointerReleased(x, y);
		} else if (mode == 3) {
			gridMenu.onPointerReleased(x, y);
		} else if (mode == 2) {
			dialogMenu.onPointerReleased(x, y);
		}
	}
	
	protected void pointerDragged(int x, int y) {
		// Any movement marks the gesture as a drag, even one outside the keyboard range.
		dragged = true;
		if (scrolling) {
			// The keyboard follows only while y stays within its own height of the screen bottom;
			// the top set to y plus touchOffset keeps the grabbed point under the pointer.
			if (((y + controller.getKeyboard().getHeight()) >= getHeight())
				&& y <= getHeight()) {
				// minY is where the partial repaint starts; the region runs from there down to the
				// keyboard's new top, y plus touchOffset.
				int minY = contentBottom < y ? contentBottom : y - 10;
				controller.getKeyboard().setPosition(controller.getKeyboard().getX(),
					y + touchOffset);
				// Position updates on every event, but repaints are throttled to one per 50 ms.
				if ((System.currentTimeMillis() - lastScrollTime) > 50) {
					lastScrollTime = System.currentTimeMillis();
					repaintState = 1;
					repaint(0, minY, getWidth(), y + touchOffset - minY);
					controller.getKeyboard().repaint();
				}
			}
		}
	}
	
	/**
	 * The keyboard slides up when shown and down when hidden; keyboardShown records the state,
	 * and it is read by the double-tap handling in pointerPressed.
	 */
	private void startShowKeyboard() {
		keyboardShown = true;
		new ScrollUpThread(this).start();
	}
	
	private void startHideKeyboard() {
		keyboardShown = false;
		new ScrollDownThread(this).start();
	}
	
	protected void pointerPressed(int x, int y) {
		if (mode == 0) {
			// The keyboard sees the press before the bottom bar and the items.
			if (controlsEnabled && controller != null && controller.isPointerMode()) {
				controller.getKeyboard().onPointerPressed(x, y);
			}
			
			if (showBottomBar) {
				// Set before the content-area test, so the drag branch below can ignore presses on
				// the buttons.
				downPressed = isInDownButton(x, y);
				upPressed = isInUpButton(x, y);
				repaint();
			}
			
			// Presses inside the content area go to the items; presses outside it and off the bar
			// buttons, above the keyboard, start a keyboard drag.
			if (x >= 0 && x <= contentRight && y >= contentTop && y <= contentBottom) {
				for (int i = 0; i < items.size(); ++i) {
					Widget item = (Widget) items.elementAt(i);
					item.onPointerPressed(x, y);
				}
			} else {
				if (!downPressed && !upPressed) {
					// Only presses above the keyboard top start a drag. Example: keyboard top 200
					// and a press at 180 give touchOffset 20, so dragging to 190 puts the top at
					// 210.
					if (y < controller.getKeyboard().getY()) {
						scrolling = true;
						touchOffset = controller.getKeyboard().getY() - y;
						// Two presses within 500 ms count as a double tap and toggle the keyboard in
						// the opposite direction to the last scroll; any press resets lastTapTime
						// so a third tap starts a new pair.
						if (lastTapTime == 0L) {
							lastTapTime = System.currentTimeMillis();
						} else if ((System.currentTimeMillis() - lastTapTime) < 500) {
							repaintState = 1;
							if (keyboardShown) {
								startHideKeyboard();
							} else {
								startShowKeyboard();
							}
							lastTapTime = 0L;
						} else {
							lastTapTime = 0L;
						}
					}
				}
			}
		} else if (mode == 1) {
			// The menu sees the press first; a press outside its bounds then closes it.
			listMenu.onPointerPressed(x, y);
			if (!listMenu.containsPoint(x, y)) {
				resetMode();
			}
		} else if (mode == 3) {
			gridMenu.onPointerPressed(x, y);
			if (!gridMenu.containsPoint(x, y)) {
				resetMode();
			}
		} else if (mode == 2) {
			dialogMenu.onPointerPressed(x, y);
			if (!dialogMenu.containsPoint(x, y)) {
				resetMode();
			}
		}
	}
	
	protected void onShow() {
		// Reloads the autocomplete store each time the page is shown.
		autoCompleteStore.load();
	}
	
	protected final void setMode(int mode) {
		// Only modes 0 to 3 are accepted; any other value is ignored without a repaint.
		if (mode == 1 || mode == 3
			|| mode == 2) {
			this.mode = mode;
			repaint();
		} else if (mode == 0) {
			this.mode = mode;
			repaint();
		}
	}
	
	protected final void resetMode() {
		// Refresh marks all items dirty, so the area the menu covered is redrawn.
		mode = 0;
		refresh();
		repaint();
	}
	
	private void registerImages() {
		// All four button images come through the shared ImageCache.
		upReleasedImage = ImageCache.getInstance().loadImageDirect("/up_r.png");
		upPressedImage = ImageCache.getInstance().loadImageDirect("/up_p.png");
		downReleasedImage = ImageCache.getInstance().loadImageDirect("/down_r.png");
		downPressedImage = ImageCache.getInstance().loadImageDirect("/down_p.png");
	}
	
	protected final void clearArea(Graphics g, int x, int y, int width, int height) {
		// Clears the translation, so x and y are screen coordinates; the clip stays set to this
		// rectangle, which is why later drawing in paint resets it.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(x, y, width, height);
		g.setColor(backgroundColor.getRed(), backgroundColor.getGreen(), backgroundColor.getBlue());
		g.fillRect(x, y, width, height);
	}
	
	protected static void drawFrame(Graphics g, int x, int y, int w, int h) {
		// Outlines a w-by-h rectangle anchored at the current graphics origin, in the selection
		// frame colour.
		g.setColor(Palette.selectionFrameColor.getRed(), Palette.selectionFrameColor.getGreen(),
			Palette.selectionFrameColor.getBlue());
		g.drawRect(0, 0, w, h);
	}
	
	public void paint(Graphics g) {
		//Compute the content area
		this.contentTop = 2;
		this.contentBottom = getHeight() - 2;
		pageOffset = 0;
		contentRight = getWidth() - 2;
		if (controlsEnabled && controller != null && controller.isKeyMode()) {
			// Example: a toolbar at y=0 with height 30 gives contentTop 32; a 16-pixel title font
			// adds 20 more, giving 52.
			this.contentTop += controller.getToolbar().getY()
				+ controller.getToolbar().getHeight();
		}
		if (showTitle && title != null && title.trim().length() > 0) {
			contentTop += Font.getDefaultFont().getHeight() + 4;
		}
		if (controlsEnabled && controller != null && controller.isPointerMode()) {
			// Example: height 320 with the keyboard top at 200 gives 318 - 120 = 198, and a
			// 20-pixel bar then leaves 178.
			contentBottom -= (getHeight() - controller.getKeyboard().getY());
		}
		if (showBottomBar) {
			contentBottom -= upReleasedImage.getHeight();
		}
		
		//Move the topmost item to the top of the content area
		if (repaintState == 0) {
			// Example: items at y=40 and y=90 with contentTop 32 are all shifted by -8. With no
			// items, rootTop stays 0 and the shift is a no-op.
			int pageTop = contentTop, minY = Integer.MAX_VALUE;
			Widget rootWidget = null;
			for (int i = 0; i < items.size(); ++i) {
				rootWidget = (Widget) items.elementAt(i);
				if ((rootWidget.getY() < minY)) {
					minY = rootWidget.getY();
				}
			}
			int rootTop = rootWidget == null ? 0 : minY;
			shiftItems(pageTop - rootTop);
		}
		
		//Repaint all
		if (repaintState == 0 || repaintState == 1) {
			// Set before clearing, so later paints draw only dirty widgets until refresh or
			// showNotify resets the state.
			repaintState = 2;
			clearArea(g, 0, 0, getWidth(), getHeight());
		}
		
		//Scroll to the selected component if it is located or moved
		//off-screen
		if (showBottomBar) {
			// keepItemVisible may shift and refresh, which marks every widget dirty for the loop
			// below.
			keepItemVisible(selectedItem);
		}
	   
		//Paint the screen background
		background.paintAll(g);
		
		//Paint widget trees
		for (int i = 0; i < items.size(); ++i) {
			Widget item = (Widget) items.elementAt(i);
			// BoardScreen items are not painted here; their presence turns the controller's
			// pointer on.
			if (item instanceof BoardScreen) {
				controller.enablePointer(true);
			} else {
				// Only dirty widgets draw, so a partial repaint leaves undamaged widgets' pixels
				// as they are.
				if (item.isDirty()) {
					item.paint(g);
				}
			}
		}

		//Paint screen title bar
		if (showTitle && title != null && title.trim().length() > 0) {
			g.setFont(Font.getDefaultFont());
			// Reset because widget painting may leave a translation or clip behind.
			g.translate(-g.getTranslateX(), -g.getTranslateY());
			g.setClip(0, 0, getWidth(), getHeight());
			g.setColor(Palette.lightGrayColor.getRed(), Palette.lightGrayColor.getGreen(),
				Palette.lightGrayColor.getBlue());
			// The title band sits just above contentTop and is one font height plus one pixel
			// tall; the separator line is at contentTop - 3.
			g.fillRect(0, contentTop - Font.getDefaultFont().getHeight() - 4,
				getWidth(), Font.getDefaultFont().getHeight() + 1);
			g.setColor(Palette.darkColor.getRed(), Palette.darkColor.getGreen(),
				Palette.darkColor.getBlue());
			g.drawString(title, 2,
				contentTop - Font.getDefaultFont().getHeight() - 4, 0);
			g.setColor(Palette.outlineColor.getRed(), Palette.outlineColor.getGreen(),
				Palette.outlineColor.getBlue());
			g.drawLine(0, contentTop - 3, getWidth(),
				contentTop - 3);
			
			if (iconNames.size() != 0) {
				for (int i = 0; i < iconNames.size(); ++i) {
					Image titleIcon = ImageCache.getInstance().loadImage(
						iconNames.elementAt(i).toString(), contentTop, contentTop, true);
					
					// Icons step leftward by one font height each. Example: width 240, icon width
					// 16 and font 16 put icon 0 at x=224 and icon 1 at x=208.
					g.drawImage(titleIcon, (0 * (contentRight) + getWidth()) - titleIcon.getWidth()
						- (i * Font.getDefaultFont().getHeight()),
						contentTop - Font.getDefaultFont().getHeight() - 4, 0);
				}
			}
		}
		
		//Paint screen bottom bar
		if (showBottomBar) {
			g.setFont(Font.getDefaultFont());
			g.translate(-g.getTranslateX(), -g.getTranslateY());
			g.setClip(0, 0, getWidth(), getHeight());
			if (controlsEnabled && controller != null && controller.isPointerMode()) {
				// Only refreshed here, so hit tests use the offset from the most recent paint.
				bottomBarOffset = getHeight() - controller.getKeyboard().getY();
			}
			g.setColor(Palette.scrollbarColor.getRed(), Palette.scrollbarColor.getGreen(),
				Palette.scrollbarColor.getBlue());
			g.fillRect(0, getHeight() - upReleasedImage.getHeight() - bottomBarOffset,
				getWidth(), upReleasedImage.getHeight());
			
			if (downPressed) {
				g.drawImage(downPressedImage, 2,
					getHeight() - upReleasedImage.getHeight() - bottomBarOffset, 0);
			} else {
				g.drawImage(downReleasedImage, 2,
					getHeight() - upReleasedImage.getHeight() - bottomBarOffset, 0);
			}
			
			if (upPressed) {
				g.drawImage(upPressedImage, 4
					+ upReleasedImage.getHeight(), getHeight()
					- upReleasedImage.getHeight() - bottomBarOffset, 0);
			} else {
				g.drawImage(upReleasedImage, 4
					+ upReleasedImage.getHeight(), getHeight()
					- upReleasedImage.getHeight() - bottomBarOffset, 0);
			}
			
			g.setColor(Palette.borderColor.getRed(), Palette.borderColor.getGreen(),
				Palette.borderColor.getBlue());
			g.drawLine(0, getHeight() - upReleasedImage.getHeight()
				- bottomBarOffset - 1, getWidth(), getHeight() - upReleasedImage.getHeight()
				- bottomBarOffset - 1);
			// The counter shows a 1-based position among enabled selectable items, e.g. "3/7";
			// with no selection it reads "0/n".
			String positionText = (indexOfVisibleItem(selectedItem) + 1) + "/"
				+ countVisibleItems();
			g.drawString(positionText,
				getWidth() - g.getFont().stringWidth(positionText) - 2,
				getHeight() - upReleasedImage.getHeight() - bottomBarOffset, 0);
			// Space left for the selected text after the counter, the two buttons and the padding.
			// Example: width 240, counter 30 and image height 20 give 158.
			int maxTextWidth = getWidth() - g.getFont().stringWidth(positionText)
				- 12 - (upReleasedImage.getHeight() * 2);
			
			String selectedText = selectedItem != null ? selectedItem.getText() : "";
			Font smallFont = Font.getFont(g.getFont().getFace(), g.getFont().getStyle(),
				Font.SIZE_SMALL);
			g.setFont(smallFont);
			int currentWidth = 0;
			int ellipsesWidth = g.getFont().stringWidth("...");
			int index = 0;
			String pageName = selectedText;
			StringBuffer pageBuffer = null;
			// Keeps characters while their running width plus "..." fits. Example: limit 50,
			// ellipsis 9 and 6-pixel characters keep six (36 + 9 = 45), since a seventh would
			// reach 51.
			if (g.getFont().stringWidth(selectedText) > maxTextWidth) {
				pageBuffer = new StringBuffer();
				pageName = "";
				while (index < selectedText.length()
					&& (currentWidth += g.getFont().charWidth(selectedText.charAt(index)))
					+ ellipsesWidth <= maxTextWidth) {
					pageBuffer.append(selectedText.charAt(index));
					++index;
				}
				pageBuffer.append("...");
			}
			if (pageBuffer != null) {
				pageName = pageBuffer.toString();
			}
			// Drawn 10 pixels past the two buttons and centred vertically in the bar.
			g.drawString(pageName, 10 + (upReleasedImage.getHeight() * 2),
				getHeight() - upReleasedImage.getHeight()
				- bottomBarOffset + ((upReleasedImage.getHeight()
				- g.getFont().getHeight()) / 2), 0);
		}
		// Toolbar and keyboard draw after the page, and only when dirty, so they overlay the
		// items.
		if (controlsEnabled && controller != null && controller.isKeyMode()) {
			if (controller.getToolbar().isDirty()) {
				controller.getToolbar().paint(g);
			}
		}
		if (controlsEnabled && controller != null && controller.isPointerMode()) {
			if (controller.getKeyboard().isDirty()) {
				controller.getKeyboard().paint(g);
			}
		}
		
		//Paint the open menu against the full screen height
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, getWidth(), getHeight());
		// Saved and restored after the menu paints, so hit tests keep the keyboard- and
		// bar-adjusted bound.
		int cb = contentBottom;
		contentBottom = getHeight();
		if (mode == 1) {
			// Example: on 240x320 the menu becomes 160x212 and is placed at (40, 54).
			listMenu.resize(2 * (getWidth() / 3), 2 * (getHeight() / 3));
			listMenu.setPosition((getWidth() - listMenu.getWidth()) / 2,
				(getHeight() - listMenu.getHeight()) / 2);
			listMenu.paint(g);
		} else if (mode == 3) {
			gridMenu.resize(2 * (getWidth() / 3), 2 * (getHeight() / 3));
			gridMenu.setPosition((getWidth() - gridMenu.getWidth()) / 2,
				(getHeight() - gridMenu.getHeight()) / 2);
			gridMenu.paint(g);
		} else if (mode == 2) {
			dialogMenu.resize(2 * (getWidth() / 3), 2 * (getHeight() / 3));
			dialogMenu.setPosition((getWidth() - dialogMenu.getWidth()) / 2,
				(getHeight() - dialogMenu.getHeight()) / 2);
			dialogMenu.paint(g);
		}
		contentBottom = cb;
	}
	
	private int countVisibleItems() {
		// Counts enabled, selectable items; it is the denominator of the bar counter.
		int count = 0;
		for (int i = 0; i < items.size(); ++i) {
			Widget w = (Widget) items.elementAt(i);
			if (w.isSelectable() && w.isEnabled()) {
				++count;
			}
		}
		return count;
	}
	
	protected void showNotify() {
		// Makes the next paint realign the topmost item and clear the full screen.
		repaintState = 0;
	}
	
	/**
	 * Returns the widget's position counted only over enabled selectable items before it, or -1
	 * if it is not in the list.
	 */
	private int indexOfVisibleItem(Widget w) {
		// Example: for [A selectable, B disabled, C], C's index is 1.
		int count = 0;
		for (int i = 0; i < items.size(); ++i) {
			Widget item = (Widget) items.elementAt(i);
			if (item == w) {
				return count;
			}
			if (item.isSelectable() && item.isEnabled()) {
				++count;
			}
		}
		return -1;
	}
	
	public final void refresh() {
		// Does not repaint by itself; callers pair it with repaint().
		for (int i = 0; i < items.size(); ++i) {
			Widget item = (Widget) items.elementAt(i);
			item.invalidate(true);
		}
		repaintState = 1;
	}
	
	protected final void setController(MainScreen controller) {
		this.controller = controller;
	}
	
	protected final void setAppContext(AppContext appContext) {
		this.appContext = appContext;
	}
	
	private int findFirstVisibleItem() {
		// Returns -1 when no item is both enabled and selectable.
		for (int i = 0; i < items.size(); ++i) {
			Widget w = (Widget) items.elementAt(i);
			if (w != null && w.isEnabled() && w.isSelectable()) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * A candidate must be enabled, selectable, wholly above the selection (its bottom at or above
	 * the selection's top) and horizontally overlapping; the last one in vector order wins.
	 * Example: selection at x=10, w=100, y=100 and a widget at x=50, y=40, h=40 has bottom 80, so
	 * it qualifies. With no selection, the loop runs zero times.
	 */
	public final void selectAbove() {
		int index = -1;
		int fallbackIndex = -1;
		for (int i = 0; selectedItem != null && i < items.size(); ++i) {
			Widget w = (Widget) items.elementAt(i);
			if (w != null && w.isEnabled() && w.isSelectable()) {
				if (w.getY() < selectedItem.getY()
					&& ((w.getX() == selectedItem.getX())
					|| (((w.getX() + w.getWidth()) > selectedItem.getX())
					&& (w.getX() < selectedItem.getX()))
					|| (((selectedItem.getX() + selectedItem.getWidth()) > w.getX())
					&& (selectedItem.getX() < w.getX())))) {
					if (w.getY() != selectedItem.getY()
						&& (w.getY() + w.getHeight()) <= selectedItem.getY()) {
						index = i;
					}
				}
			}
			if (w != null && w.isEnabled() && w.isSelectable()) {
				// Fallback is the last overlapping item on any other row; with neither candidate,
				// or no selection, the selection moves to the previous item.
				if (w.getY() != selectedItem.getY()
					&& ((w.getX() == selectedItem.getX())
					|| (((w.getX() + w.getWidth()) > selectedItem.getX())
					&& (w.getX() < selectedItem.getX())))) {
					fallbackIndex = i;
				}
			}
		}
		if (index != -1) {
			selectedItem.hide();
			selectedItem = (Widget) items.elementAt(index);
			selectedItem.show();
			keepItemVisible(selectedItem);
		} else if (fallbackIndex != -1) {
			selectedItem.hide();
			selectedItem = (Widget) items.elementAt(fallbackIndex);
			selectedItem.show();
			keepItemVisible(selectedItem);
		} else {
			selectPrevious();
		}
	}
	
	/**
	 * Mirrors selectAbove, but both the main candidate and the fallback take the first match in
	 * vector order. The fallback may lie above or below, on any other row.
	 */
	public final void selectBelow() {
		int index = -1;
		int fallbackIndex = -1;
		for (int i = 0; selectedItem != null && i < items.size(); ++i) {
			Widget w = (Widget) items.elementAt(i);
			if (w != null && w.isEnabled() && w.isSelectable()) {
				if (w.getY() > selectedItem.getY()) {
					if (w.getY() != selectedItem.getY()
						&& (selectedItem.getY() + selectedItem.getHeight()) <= w.getY()) {
						if (index == -1
							&& ((w.getX() == selectedItem.getX())
							|| (((w.getX() + w.getWidth()) > selectedItem.getX())
							&& (w.getX() < selectedItem.getX()))
							|| (((selectedItem.getX() + selectedItem.getWidth()) > w.getX())
							&& (selectedItem.getX() < w.getX())))) {
							index = i;
						}
					}
				}
			}
			if (w != null && w.isEnabled() && w.isSelectable()) {
				if (((w.getX() == selectedItem.getX())
					|| (((w.getX() + w.getWidth()) > selectedItem.getX())
					&& (w.getX() < selectedItem.getX()))
					|| (((selectedItem.getX() + selectedItem.getWidth()) > w.getX())
					&& (selectedItem.getX() < w.getX())))
					&& w.getY() != selectedItem.getY()) {
					if (fallbackIndex == -1) {
						fallbackIndex = i;
					}
				}
			}
		}
		if (index != -1) {
			selectedItem.hide();
			selectedItem = (Widget) items.elementAt(index);
			selectedItem.show();
			keepItemVisible(selectedItem);
		} else if (fallbackIndex != -1) {
			selectedItem.hide();
			selectedItem = (Widget) items.elementAt(fallbackIndex);
			selectedItem.show();
			keepItemVisible(selectedItem);
		} else {
			selectNext();
		}
	}
	
	/**
	 * Stepping comes only from vector order.
	 */
	public final void selectNext() {
		int index = findFirstVisibleItem();
		int currentIndex = -1;
		if (selectedItem != null) {
			currentIndex = items.indexOf(selectedItem);
			// Wraps from the last item to index 0; with no selection it starts at the first
			// enabled selectable item. Unlike that start, stepping does not skip disabled items.
			if (currentIndex == (items.size() - 1)) {
				index = 0;
			} else {
				index = currentIndex + 1;
			}
		}
		// Nothing changes when the step lands back on the current index, e.g. a single selected
		// item, or when nothing is selectable and nothing is selected.
		if (index >= 0 && index != currentIndex) {
			if (selectedItem != null) {
				selectedItem.hide();
			}
			movingForward = true;
			selectedItem = (Widget) items.elementAt(index);
			selectedItem.show();
			keepItemVisible(selectedItem);
		}
	}
	
	public final void selectPrevious() {
		// Example: with three items and the first selected, the selection wraps to index 2.
		int index = findFirstVisibleItem();
		int currentIndex = -1;
		if (selectedItem != null) {
			currentIndex = items.indexOf(selectedItem);
			// Wraps from the first item to the last; with no selection it uses the first enabled
			// selectable item.
			if (currentIndex == 0) {
				index = items.size() - 1;
			} else {
				index = currentIndex - 1;
			}
		}
		if (index >= 0 && index != currentIndex) {
			if (selectedItem != null) {
				selectedItem.hide();
			}
			movingForward = false;
			selectedItem = (Widget) items.elementAt(index);
			selectedItem.show();
			keepItemVisible(selectedItem);
		}
	}
	
	public final void selectItem(Widget w) {
		// A widget not in the page leaves the selection unchanged, but the current selection is
		// still scrolled into view.
		if (items.contains(w)) {
			if (selectedItem != null) {
				selectedItem.hide();
			}
			selectedItem = w;
			selectedItem.show();
		}
		keepItemVisible(selectedItem);
	}
	
	public final boolean isForward() {
		return movingForward;
	}
	
	public final int getContentTop() {
		return contentTop;
	}
	
	public final int getContentBottom() {
		return contentBottom;
	}
	
	protected final void enableBottomBar(boolean b) {
		showBottomBar = true;
	}
	
	public final AppContext getAppContext() {
		return appContext;
	}
	
	public final void setControlsEnabled(boolean b) {
		this.controlsEnabled = b;
	}
	
	public final void showTitleBar(boolean b) {
		showTitle = true;
		refresh();
		repaint();
	}
	
	public final void setTitle(String title) {
		// An empty or blank title removes the title bar and its height from the content area on
		// the next paint.
		this.title = title;
		refresh();
		repaint();
	}
	
	public final ScrollList getDialogMenu() {
		return dialogMenu;
	}
	
	public final AutoCompleteStore getAutoCompleteStore() {
		return autoCompleteStore;
	}
	
	protected final void removeIcon(String name) {
		// Removes only the first equal name; a missing name is ignored.
		iconNames.removeElement(name);
	}
	
	protected final void addIcon(String iconName) {
		// Duplicate names are ignored, so each icon is drawn once.
		if (!iconNames.contains(iconName)) {
			iconNames.addElement(iconName);
		}
	}
}
