/*
 * Opens plain or SSL socket connections through the MIDP Connector and wraps each in a
 * NetConnection, handed out from one shared instance. A suffix set by setSuffix is added only to
 * plain socket URLs.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.microedition.io.SecureConnection;
import javax.microedition.io.SocketConnection;

public final class ConnectionFactory {
    private static final ConnectionFactory instance = new ConnectionFactory();
    private String suffix = "";

    public static ConnectionFactory getInstance() {
        return instance;
    }

    public final NetConnection openConnection(String host, int port, boolean secure) {
        NetConnection result = null;

        try {
            SocketConnection socket;
            if (!secure) {
                if (this.suffix.length() > 0) {
                    socket = (SocketConnection)Connector.open("socket://" + host + ":" + port + this.suffix);
                } else {
                    socket = (SocketConnection)Connector.open("socket://" + host + ":" + port);
                }

                result = new NetConnection(socket);
            } else {
                SecureConnection sslSocket = (SecureConnection)Connector.open("ssl://" + host + ":" + port);
                result = new NetConnection(sslSocket);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any exception while opening is printed and swallowed, so callers get null and must check
        // for it.
        return result;
    }

    public final void setSuffix(String suffix) {
        this.suffix = suffix;
    }
}
