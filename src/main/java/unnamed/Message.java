/*
 * Base event object carrying a source, an integer type and a list of items that listeners read by
 * position.
 */
package unnamed;

import java.util.Vector;

public class Message {

    private Object value = null;

    private int type = 0;

    private Vector items = new Vector();

    public Message(Object source, int type) {
        this.value = source;
        this.type = type;
    }

    public final int getType() {
        return this.type;
    }

    public final Vector getItems() {
        return this.items;
    }

    /**
     * A null argument leaves the current list in place, so getItems never returns null.
     */
    public final void setItems(Vector items) {
        if (items != null) {
            this.items = items;
        }
    }

}
