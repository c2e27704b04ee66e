/*
 * A Message subtype that passes its owner and id to Message unchanged.
 */
package unnamed;

public final class Response extends Message {
    public Response(final Object owner, final int id) {
        super(owner, id);
    }
}
