package unnamed;

public final class MainScreen {
    private PageCanvas view = new PageCanvas();
    private BoardScreen keyboard = new BoardScreen();
    private T9Input toolbar = new T9Input();
    private boolean pointerEvents = false;
    private boolean keyEvents = false;
    private boolean enabled = true;
    private static final MainScreen instance = new MainScreen();

    private MainScreen() {
        this.toolbar.setScreen(this.view);
        this.toolbar.setSize(this.view.getWidth(), this.toolbar.getFont().getHeight() + 10);
        this.toolbar.setPosition(0, 0);
        this.toolbar.addListener(new ToolbarKeyListener(this));
        this.keyboard.setScreen(this.view);
        // Keyboard height is font height times four, divided by three, then times five; with a 12 px
        // font that is 48 / 3 * 5 = 80.
        this.keyboard.setSize(this.view.getWidth(), (this.keyboard.getFont().getHeight() << 2) / 3 * 5);
        // Here the keyboard sits one font line plus 3 px above the bottom, while relayout uses the
        // keyboard height instead.
        this.keyboard.setPosition(0, this.view.getHeight() - (this.keyboard.getFont().getHeight() + 2) - 1);
        this.pointerEvents = this.view.hasPointerEvents();
        // Key events are on only when the view has no pointer support.
        this.keyEvents = !this.view.hasPointerEvents();
        // Key mode 1 from the key probe turns key events off as well.
        if (KeyProbe.getInstance().getKeyMode() == 1) {
            this.keyEvents = false;
        }
    }

    /**
     * Call after the view size changes; it repeats the constructor's sizing against the current
     * view.
     */
    protected final void relayout() {
        this.toolbar.setSize(this.view.getWidth(), this.toolbar.getFont().getHeight() + 10);
        this.keyboard.setSize(this.view.getWidth(), (this.keyboard.getFont().getHeight() << 2) / 3 * 5);
        this.keyboard.setPosition(0, this.view.getHeight() - this.keyboard.getHeight());
    }

    public static MainScreen getInstance() {
        return instance;
    }

    public final PageCanvas getView() {
        return this.view;
    }

    public final BoardScreen getKeyboard() {
        return this.keyboard;
    }

    public final T9Input getToolbar() {
        return this.toolbar;
    }

    public final boolean isPointerMode() {
        if (this.pointerEvents && this.enabled) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The argument is not used; pointer events are always turned on.
     */
    protected final void enablePointer(boolean enable) {
        this.pointerEvents = true;
    }

    /**
     * The toolbar and keyboard are rebound to the new view so they draw and take input there.
     */
    protected final void setView(PageCanvas view) {
        this.view = view;
        this.view.setController(this);
        this.toolbar.setScreen(view);
        this.keyboard.setScreen(view);
    }

    public final boolean isKeyMode() {
        if (this.keyEvents && this.enabled) {
            return true;
        } else {
            return false;
        }
    }
}
