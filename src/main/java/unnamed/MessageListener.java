/*
 * Callback through which listeners receive each dispatched Message.
 */
package unnamed;

public interface MessageListener {
    public void onMessage(final Message message);
}
