/*
 * Manages a client session with a server over a NetConnection: it opens the link, logs in or
 * resumes a session, and sends call, hang-up, credit and raw packets. Packets from the request
 * methods go through send. While queueing is on, send holds them in a pending list until
 * flushPending writes them out in order. Each open attaches a ConnectionEventListener to the
 * connection. A failed open is reported to registered MessageListeners as a type-1 Response.
 * Session id and key, set through protected setters, let reconnect resume a session without
 * logging in again.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public final class ConnectionManager {
    /**
     * Receives the registered MessageListeners; addListener ignores null.
     */
    protected ListenerList eventDispatcher = new ListenerList();
    private NetConnection connection;
    private PacketHandler handler;
    private PacketUtil codec;
    private String host = "";
    private int port = 0;
    private boolean useSecure = false;
    /**
     * Fixed at 5 and only read through getRetryLimit.
     */
    private int retryLimit = 5;
    private int sessionId = 0;
    private int sessionKey = 0;
    /**
     * Set by disconnect, cleared by connect and reconnect after their own disconnect call, and
     * changeable through setClosing.
     */
    private boolean closing = false;
    private boolean queueing = false;
    private boolean inCall = false;
    /**
     * Packets held while queueing is on; flushPending synchronizes on this list.
     */
    private final Vector pendingMessages = new Vector();
    private DatagramListener keepAlive;

    public ConnectionManager() {
        this.handler = new PacketHandler(this);
        this.codec = new PacketUtil();
        this.keepAlive = new DatagramListener(this);
    }

    protected final void resetKeepAlive() {
        this.keepAlive = new DatagramListener(this);
    }

    public final void addListener(final MessageListener listener) {
        if (listener != null) {
            this.eventDispatcher.add(listener);
        }
    }

    /**
     * Queues while queueing is on and writes at once otherwise. A null connection makes the direct
     * write throw.
     */
    private void send(final UmpPacket packet) {
        if (this.queueing) {
            this.pendingMessages.addElement(packet);
        } else {
            this.connection.sendMessage(packet);
        }
    }

    /**
     * The size check outside the lock skips locking when nothing waits. Inside, every queued
     * packet is sent in arrival order and the list is then emptied. Queueing is left as it was.
     */
    protected final void flushPending() {
        if (this.pendingMessages.size() > 0) {
            synchronized (this.pendingMessages) {
                for (int i = 0; i < this.pendingMessages.size(); ++i) {
                    this.connection.sendMessage((UmpPacket) this.pendingMessages.elementAt(i));
                }
                this.pendingMessages.removeAllElements();
            }
        }
    }

    /**
     * Closes any existing session first, and clears closing afterwards because disconnect sets it.
     * On a failed open it dispatches a Response with items "124" and "Connection error" and
     * returns -1. Otherwise it starts reading, sends a type-203 login packet with the encoded
     * password and returns 0. The login is written directly, bypassing the queue.
     */
    public final int connect(final String ip, final int port, final boolean useShared, final String login, final String password) {
        this.disconnect();
        this.closing = false;
        if (this.keepAlive == null) {
            this.keepAlive = new DatagramListener(this);
        }
        // The connection is opened with false and useSecure is stored as false, so reconnect also
        // opens with false; the useShared argument is not read.
        this.connection = ConnectionFactory.getInstance().openConnection(ip, port, false);
        if (this.connection == null) {
            final Vector res = new Vector();
            res.addElement("124");
            res.addElement("Connection error");
            final Response r = new Response(this, 1);
            r.setItems(res);
            this.eventDispatcher.dispatch(r);
            return -1;
        }
        System.out.println("AAA");
        this.connection.addListener(new ConnectionEventListener(this));
        this.connection.startReading();
        // login request
        final String encodedPassword = PacketUtil.encode(password);
        final UmpPacket packet = new UmpPacket();
        final DataBlock payload = new DataBlock();
        packet.setMsgType(203);
        packet.setParaA(0);
        packet.setParaB(0);
        payload.addEntry("login", login);
        payload.addEntry("password", encodedPassword);
        packet.setPayload(payload);
        this.connection.sendMessage(packet);
        // Host and port are stored only after a successful open, so a failed connect leaves the
        // earlier values for reconnect.
        this.host = ip;
        this.port = port;
        this.useSecure = false;
        return 0;
    }

    /**
     * Does nothing without an open connection. An active call is hung up first, then a type-202
     * packet with an empty payload is sent and the connection closed. Both packets go through
     * send, so with queueing on they are only queued before the close. The inCall flag is not
     * changed here.
     */
    public final void disconnect() {
        if (this.connection != null) {
            if (this.inCall) {
                this.send(PacketUtil.createHangUpPacket(""));
            }
            System.out.println("CLOSE 1");
            this.closing = true;
            final UmpPacket packet = new UmpPacket();
            final DataBlock payload = new DataBlock();
            packet.setMsgType(202);
            packet.setParaA(0);
            packet.setParaB(0);
            packet.setPayload(payload);
            this.send(packet);
            System.out.println("CLOSE 2");
            this.connection.close();
            this.connection = null;
            this.keepAlive = null;
        }
    }

    /**
     * Reopens the stored host, port and security flag. Instead of logging in, it sends a type-210
     * packet with the stored session id and key as decimal strings. A failed open is reported with
     * code 104, the way connect reports 124. Unlike connect, it does not recreate keepAlive, which
     * disconnect has set to null.
     */
    public final int reconnect() {
        this.disconnect();
        this.closing = false;
        this.connection = ConnectionFactory.getInstance().openConnection(this.host, this.port, this.useSecure);
        if (this.connection == null) {
            final Vector res = new Vector();
            res.addElement(Integer.toString(104));
            res.addElement("Connection error");
            final Response r = new Response(this, 1);
            r.setItems(res);
            this.eventDispatcher.dispatch(r);
            return -1;
        }
        this.connection.addListener(new ConnectionEventListener(this));
        this.connection.startReading();
        // resume the session with the stored id and key
        final UmpPacket packet = new UmpPacket();
        final DataBlock payload = new DataBlock();
        packet.setMsgType(210);
        packet.setParaA(0);
        packet.setParaB(0);
        payload.addEntry("id", new Integer(this.sessionId).toString());
        payload.addEntry("key", new Integer(this.sessionKey).toString());
        packet.setPayload(payload);
        this.connection.sendMessage(packet);
        return 0;
    }
    public final void sendCallRequest(final String number, final String option, final int mode)
    {
        final UmpPacket packet = new UmpPacket();
        final DataBlock payload = new DataBlock();
        packet.setMsgType(230);
        packet.setParaA(0);
        packet.setParaB(0);
        payload.addEntry("number", number);
        payload.addEntry("option", option);
        payload.addEntry("mode", Integer.toString(mode));
        packet.setPayload(payload);
        this.send(packet);
    }

    public final void hangUp(){
        this.send(PacketUtil.createHangUpPacket(""));
    }
    /**
     * The string's UTF-8 bytes are parsed into a UmpPacket twice: once for the log line and once
     * to send.
     */
    public final void sendRaw(final String msg) {
        try {
            System.out.println("Local debug; the msg is "+ new UmpPacket(msg.getBytes("UTF-8")).toString());
            this.send(new UmpPacket(msg.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a type-400 packet whose credit entry is always "0".
     */
    public final void requestCredit() {
        final int credit = 0;
        final UmpPacket packet = new UmpPacket();
        final DataBlock payload = new DataBlock();
        packet.setMsgType(400);
        packet.setParaA(0);
        packet.setParaB(0);
        payload.addEntry("credit", Integer.toString(credit));
        packet.setPayload(payload);
        this.send(packet);
    }

    public final NetConnection getConnection() {
        return this.connection;
    }

    public final PacketHandler getHandler() {
        return this.handler;
    }

    protected final void setQueueing(final boolean queueing) {
        this.queueing = queueing;
    }

    protected final void setClosing(final boolean closing) {
        this.closing = closing;
    }

    public final boolean isClosing() {
        return this.closing;
    }

    protected final void setInCall(final boolean inCall) {
        this.inCall = inCall;
    }

    public final boolean isInCall() {
        return this.inCall;
    }

    protected final void setSessionId(final int sessionId) {
        this.sessionId = sessionId;
    }

    protected final void setSessionKey(final int sessionKey) {
        this.sessionKey = sessionKey;
    }

    public final int getRetryLimit() {
        return this.retryLimit;
    }

    public final DatagramListener getKeepAlive() {
        return this.keepAlive;
    }
}
