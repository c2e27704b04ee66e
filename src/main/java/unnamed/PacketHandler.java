/*
 * Translates each protocol packet received by the connection into a Response event with a numeric
 * code. For some types it adds a list of payload values, then dispatches it through the manager's
 * eventDispatcher. Several packet types also change the manager's state: the session id and key,
 * the closing, in-call and queueing flags, the pending-packet queue and the keep-alive timer.
 * Unknown packet types produce no event.
 */
package unnamed;

import java.util.Vector;

public final class PacketHandler {

    private ConnectionManager connection;

    public PacketHandler(ConnectionManager manager) {
        connection = manager;
    }

    /**
     * Packets built from raw bytes are first rewritten as type 234, with the "data" value stored
     * under "message", so they reach listeners like any text message.
     */
    public final void handleRequest(UmpPacket messagePacket) {
        Response rsp = null;

        // raw data is turned into a plain message packet
        if (messagePacket.isFromBytes()) {
            String msg = messagePacket.getPayload().getValue("data");
            messagePacket = new UmpPacket();
            DataBlock pl = new DataBlock();

            messagePacket.setMsgType(234);
            messagePacket.setParaA(0);
            messagePacket.setParaB(0);

            pl.addEntry("message", msg);
            messagePacket.setPayload(pl);
        }

        Vector itemList;
        switch (messagePacket.getMsgType()) {

            // Type 10 becomes response 100 with the items reason then description. Types 201 and
            // 212 use the same item order, and listeners read the items by position.
            case 10:
                itemList = new Vector();

                itemList
                        .addElement(messagePacket.getPayload().getValue(
                                "reason"));

                itemList.addElement(messagePacket.getPayload().getValue(
                        "description"));

                rsp = new Response(connection, 100);
                rsp.setItems(itemList);
                break;
            case 200:
                // Both values are parsed in one try block. If "id" is missing or not a number, the
                // key is not set either, and response 0 is still sent.
                try {
                    connection.setSessionId(Integer.parseInt(messagePacket.getPayload()
                            .getValue("id")));
                    connection.setSessionKey(Integer.parseInt(messagePacket.getPayload()
                            .getValue("key")));
                } catch (Exception e) {
                }
                rsp = new Response(connection, 0);

                // After a reconnect no timer is left, so one is created as in case 211.
                if (connection.getKeepAlive() == null) {
                    connection.resetKeepAlive();
                }
                connection.getKeepAlive().start();
                break;

            case 201:
                // Closing is set before the response goes out, so listeners already see the
                // manager as closing, as with types 202 and 212.
                connection.setClosing(true);
                itemList = new Vector();

                itemList
                        .addElement(messagePacket.getPayload().getValue(
                                "reason"));

                itemList.addElement(messagePacket.getPayload().getValue(
                        "description"));

                rsp = new Response(connection, 1);
                rsp.setItems(itemList);
                break;

            case 202:
                connection.setClosing(true);
                rsp = new Response(connection,
                        2);
                break;

            // The session is resumed and the queued packets are sent; the delay timer is created if
            // needed and then started.
            case 211:
                connection.setQueueing(false);
                connection.flushPending();
                rsp = new Response(connection, 21);
                if (connection.getKeepAlive() == null) {
                    connection.resetKeepAlive();
                }
                connection.getKeepAlive().start();
                break;

            case 212:
                connection.setClosing(true);
                itemList = new Vector();

                itemList
                        .addElement(messagePacket.getPayload().getValue(
                                "reason"));

                itemList.addElement(messagePacket.getPayload().getValue(
                        "description"));

                rsp = new Response(connection, 22);
                rsp.setItems(itemList);
                break;

            case 231:
                // In-call is set before response 10 is dispatched. Types 233 and 236 clear it
                // before their responses.
                connection.setInCall(true);
                rsp = new Response(connection,
                        10);
                break;

            case 232:
                itemList = new Vector();

                itemList
                        .addElement(messagePacket.getPayload().getValue(
                                "reason"));
                rsp = new Response(connection,
                        11);
                rsp.setItems(itemList);

                break;

            case 233:
                itemList = new Vector();
                String reason = messagePacket.getPayload().getValue("reason");
                // A missing reason becomes the empty string, so response 12 always carries one
                // item. Type 232 adds the value unchanged.
                reason = reason != null ? reason
                        : "";
                itemList.addElement(reason);
                connection.setInCall(false);

                rsp = new Response(connection, 12);
                rsp.setItems(itemList);
                break;

            case 234:
                itemList = new Vector();
                itemList
                        .addElement(messagePacket.getPayload().getValue(
                                "message"));
                rsp = new Response(connection, 13);

                rsp.setItems(itemList);
                break;

            case 235:
                itemList = new Vector();
                itemList
                        .addElement(messagePacket.getPayload().getValue("user"));
                itemList
                        .addElement(messagePacket.getPayload().getValue("mode"));
                rsp = new Response(connection, 14);

                rsp.setItems(itemList);
                break;

            case 236:
                itemList = new Vector();
                connection.setInCall(false);
                rsp = new Response(connection, 15);
                // Response 15 carries an empty list.
                rsp.setItems(itemList);
                break;

            case 400:
                itemList = new Vector();
                // The credit is parsed outside any try, so a missing or non-numeric value throws
                // NumberFormatException out of handleRequest and no response is sent.
                itemList.addElement(new Integer(Integer.parseInt(messagePacket
                        .getPayload().getValue("credit"))));
                rsp = new Response(connection, 17);
                rsp.setItems(itemList);
                break;

            default:
                // Unknown types return here, so nothing is dispatched.
                return;
        }
        if (rsp != null) {
            connection.eventDispatcher.dispatch(rsp);
        }

    }
}
