package unnamed;

import javax.microedition.io.DatagramConnection;

/**
 *
 * DatagramListener thread; it does nothing.
 */
public final class DatagramListener extends Thread {

	/**
	 * the connection reference
	 */
    private DatagramConnection connection = null;

	/**
	 * generates a new DatagramListener
	 *
	 * @param man The Connection Manager object, not used
	 */
    public DatagramListener(ConnectionManager man) {
    }

	/**
	 * Does nothing.
	 */
    public final void run() {
    }

}
