/*
 * Keeps a registry of named screens and a history of the screens shown, and switches the MIDlet's
 * display between them. registerScreen adds a named entry, or rebinds an existing one, and wires
 * its view to the MainScreen singleton and to this context. showScreen looks the name up, hands
 * the view to MainScreen, calls onShow and refresh, records the entry in history and makes the
 * view current on the Display. goBack and getPreviousScreenName read the second-to-last history
 * entry, so they only act once history holds at least two entries.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class AppContext {
    private MIDlet midlet;
    private Vector screens;
    private Vector history;

    public AppContext(final MIDlet midlet) {
        super();
        this.screens = new Vector();
        this.history = new Vector();
        this.midlet = midlet;
    }

    /**
     * Both the current and the previous entries are removed before the previous one is shown
     * again, because showScreen appends the shown entry once more. For example, history [A,B,C]
     * becomes [A] and then [A,B].
     */
    public final void goBack() {
        ViewEntry e = null;
        if (this.history.size() > 1) {
            e = (ViewEntry) this.history.elementAt(this.history.size() - 2);
            this.history.removeElementAt(this.history.size() - 1);
            this.history.removeElementAt(this.history.size() - 1);
            this.showScreen(e.getName());
        }
    }

    public final String getPreviousScreenName() {
        if (this.history.size() > 1) {
            return ((ViewEntry) this.history.elementAt(this.history.size() - 2)).getName();
        }
        return "";
    }

    public final void clearHistory() {
        this.history.removeAllElements();
    }

    /**
     * Linear search by exact name; returns null when no entry has that name.
     */
    private ViewEntry findScreen(final String name) {
        ViewEntry e = null;
        for (int i = 0; i < this.screens.size(); ++i) {
            e = (ViewEntry) this.screens.elementAt(i);
            if (e.getName().equals(name)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Registering a name that already exists replaces its view instead of adding a second entry.
     * In both cases the view gets MainScreen's singleton as controller and this context.
     */
    public final void registerScreen(final PageCanvas view, final String name) {
        ViewEntry e;
        if ((e = this.findScreen(name)) == null) {
            e = new ViewEntry(this, view, name);
            this.screens.addElement(e);
        } else {
            ViewEntry.setView(e, view);
        }
        e.getView().setController(MainScreen.getInstance());
        e.getView().setAppContext(this);
    }

    /**
     * Returns silently for an unknown name or when there is no MIDlet. Showing the screen that is
     * already on top of history adds no duplicate entry.
     */
    public final void showScreen(final String name) {
        final ViewEntry e;
        if ((e = this.findScreen(name)) == null) {
            return;
        }
        if (this.midlet == null) {
            return;
        }
        MainScreen.getInstance().setView(e.getView());
        e.getView().onShow();
        e.getView().refresh();
        // history keeps at most about 100 entries, dropping the oldest
        if (this.history.size() == 0 || this.history.lastElement() != e) {
            // At 100 entries nothing is dropped and the add makes 101. From then on each new add
            // first drops the oldest, so the size stays at 101.
            if (this.history.size() > 100) {
                this.history.removeElementAt(0);
            }
            this.history.addElement(e);
        }
        Display.getDisplay(this.midlet).setCurrent(e.getView());
        e.getView().repaint();
    }

    public final MIDlet getMidlet() {
        return this.midlet;
    }

    /**
     * Returns the view of the top history entry. With an empty history elementAt throws, and the
     * catch turns that into null.
     */
    public final PageCanvas getCurrentScreen() {
        try {
            return ((ViewEntry) this.history.elementAt(this.history.size() - 1)).getView();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Applies to every registered screen, whether or not it appears in history; removeIcon and
     * addIcon below walk the same list.
     */
    public final void setTitleForAll(final String title) {
        for (int i = 0; i < this.screens.size(); ++i) {
            final PageCanvas view = ViewEntry.viewOf((ViewEntry) this.screens.elementAt(i));
            view.setTitle(title);
        }
    }

    public final void removeIcon(final String name) {
        for (int i = 0; i < this.screens.size(); ++i) {
            final PageCanvas view = ViewEntry.viewOf((ViewEntry) this.screens.elementAt(i));
            view.removeIcon(name);
        }
    }

    public final void addIcon(final String name) {
        for (int i = 0; i < this.screens.size(); ++i) {
            final PageCanvas view = ViewEntry.viewOf((ViewEntry) this.screens.elementAt(i));
            view.addIcon(name);
        }
    }
}
