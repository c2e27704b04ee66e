/*
 * Turns connection-level messages into Response events on the manager's dispatcher and updates its
 * closing, in-call and queueing flags. Type 102 starts a DelayTimer when the manager is not
 * closing, and type 103 hands its packet to the manager's PacketHandler.
 */
package unnamed;

public final class ConnectionEventListener implements MessageListener {

    private ConnectionManager connection;

    public ConnectionEventListener(ConnectionManager connection) {
        this.connection = connection;
    }

    public final void onMessage(Message message) {
        // Message types other than 101 to 104 are ignored.
        switch (message.getType()) {

            // Type 101 announces response 3 and then clears both the closing and in-call flags.
            case 101:
                Response rsp = new Response(this.connection, 3);
                connection.eventDispatcher.dispatch(rsp);
                this.connection.setClosing(false);
                this.connection.setInCall(false);
                break;
            case 102:
                Response rspu;
                connection.setInCall(false);

                // When the manager is not closing, queueing is switched on, response 5 is sent and
                // the timer starts. During closing only response 4 is reported.
                if (!this.connection.isClosing()) {
                    this.connection.setQueueing(true);
                    rspu = new Response(this.connection, 5);

                    // start the timer
                    DelayTimer timer = new DelayTimer(this);
                    timer.start();
                } else {
                    rspu = new Response(this.connection, 4);
                }
                connection.eventDispatcher.dispatch(rspu);
                break;
            case 103:
                UmpPacket packet = (UmpPacket) message.getItems().elementAt(0);
                // The raw message is dispatched before the handler runs, so listeners see it ahead
                // of any Response the packet produces.
                connection.eventDispatcher.dispatch(message);
                connection.getHandler().handleRequest(packet);
                break;
            case 104:
                connection.eventDispatcher.dispatch(message);
                break;
        }
    }

    /**
     * Lets code that holds only the listener reach its manager.
     */
    static ConnectionManager getConnection(ConnectionEventListener listener) {
        return listener.connection;
    }
}
