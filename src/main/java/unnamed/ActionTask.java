/*
 * A Message subtype that only passes its owner and id to the Message constructor.
 */
package unnamed;

public final class ActionTask extends Message {
    public ActionTask(final Object owner, final int id) {
        super(owner, id);
    }
}
