/*
 * Sends packets over a socket connection and reports outcomes to registered listeners. The
 * constructor opens both streams, leaving either null if opening fails. sendMessage frames,
 * optionally scrambles and writes a packet, then dispatches an IntMessage with code 104 on success
 * or 100 on failure through the shared ListenerList. startReading starts a PacketReader on this
 * connection, and close shuts the streams and socket and clears the references.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.SocketConnection;

public final class NetConnection {
	private SocketConnection connection;
	protected InputStream input;
	protected OutputStream output;
	private PacketReader reader;
	private int sequence;
	protected ListenerList eventDispatcher;
	protected boolean connected;
	protected long lastActivityTime;
	private long bytesSent;
	protected long bytesReceived;
	private boolean encrypted;
	private int suiteSize;
	private boolean ready;

	public NetConnection(SocketConnection socketConnection) {
		connection = null;
		input = null;
		output = null;
		reader = null;
		sequence = 0;
		eventDispatcher = new ListenerList();
		connected = false;
		lastActivityTime = 0L;
		bytesSent = 0L;
		encrypted = true;
		suiteSize = 1;
		ready = true;
		connection = socketConnection;
		// Stream failures are swallowed here; a null output shows up later when sendMessage
		// writes, and is reported there as an error message.
		try {
			input = connection.openInputStream();
		} catch (Exception exception) {
			input = null;
		}
		try {
			output = connection.openOutputStream();
		} catch (Exception exception) {
			output = null;
		}
	}

	public final void addListener(MessageListener listener) {
		if (listener != null) {
			eventDispatcher.add(listener);
		}
	}

	public final synchronized void sendMessage(UmpPacket packet) {
		boolean done = false;
		byte packetBytes[] = null;
		byte chunkLength = 0;
		int offset = 0;
		int sent = 0;
		byte data[] = null;
		try {
			while (!done) {
				// When ready, a packet built from bytes is sent as its payload's "data" value in
				// UTF-8, cut into frames of at most 127 bytes (the largest length a signed byte
				// holds), each led by a length byte. Other packets get the next sequence number
				// and go out as one encoded frame led by a 0 byte. Example: 300 data bytes go out
				// as frames of 127, 127 and 46 bytes plus their length bytes.
				if (ready) {
					byte chunk[];
					if (!packet.isFromBytes()) {
						packet.setSeq(sequence++);
						chunk = MessageCodec.encodePacket(packet);
						done = true;
					} else {
						if (data == null) {
							data = packet.getPayload().getValue("data").getBytes("UTF-8");
						}
						// Ends the loop once all data is sent; empty data writes nothing but still
						// reports success with 0 bytes.
						if (data.length - offset <= 0) {
							break;
						}
						if (data.length - offset > 127) {
							chunk = new byte[127];
							chunkLength = 127;
						} else {
							chunk = new byte[data.length - offset];
							chunkLength = (byte) (data.length - offset);
						}
						System.arraycopy(data, offset, chunk, 0, chunkLength);
						offset += chunkLength;
					}
					// Prefix the chunk with its length byte (0 for an encoded header)
					byte framed[] = new byte[chunk.length + 1];
					framed[0] = chunkLength;
					System.arraycopy(chunk, 0, framed, 1, chunk.length);
					packetBytes = framed;
				} else {
					// When not ready, the encoded packet is written with no length byte in front.
					packet.setSeq(sequence++);
					packetBytes = MessageCodec.encodePacket(packet);
					done = true;
				}
				// Each frame is scrambled separately before writing, using the current
				// suiteSize.
				if (encrypted) {
					packetBytes = ByteScrambler.getInstance().encode(packetBytes,
							suiteSize);
				}
				output.write(packetBytes);
				output.flush();
				// Counts bytes after scrambling, so sent reflects what was written to the stream.
				sent += packetBytes.length;
			}
			Vector sentItems = new Vector();
			sentItems.addElement(packet);
			sentItems.addElement(new Integer(sent));
			IntMessage sentMessage = new IntMessage(this, 104);
			sentMessage.setItems(sentItems);
			// bytesSent grows only when the loop finishes; a failure partway reports an error and
			// adds nothing.
			bytesSent += sent;
			eventDispatcher.dispatch(sentMessage);
		} catch (Exception exception) {
			Vector errorItems = new Vector();
			errorItems.addElement(exception.getMessage());
			IntMessage errorMessage = new IntMessage(this, 100);
			errorMessage.setItems(errorItems);
			eventDispatcher.dispatch(errorMessage);
			return;
		}
	}

	public final void startReading() {
		// Only the first call creates and starts a reader, until close sets reader back to null.
		if (reader == null) {
			reader = new PacketReader(this);
			reader.start();
		}
	}

	public final void close() {
		String s = "Close client socket ";
		// Teardown runs once, whether or not reading was started. Each step has its own try, so a
		// failing close does not skip the rest.
		if (connection != null) {
			System.out.println("CLOSE 3");
			try {
				output.flush();
			} catch (Exception exception) {
			}
			try {
				input.close();
			} catch (Exception exception) {
			}
			System.out.println("CLOSE 4");
			try {
				output.close();
			} catch (Exception exception) {
			}
			System.out.println("CLOSE 5");
			try {
				connection.close();
			} catch (Exception exception) {
			}
			reader = null;
			connection = null;
			input = null;
			output = null;
			connected = false;
		} else {
			s = s + ": Already closed";
		}
		System.out.println("CLOSE 6");
		System.out.println(s);
	}

	public final boolean isConnected() {
		return connected;
	}

	public final long getLastActivityTime() {
		return lastActivityTime;
	}

	public final long getBytesSent() {
		return bytesSent;
	}

	public final boolean isEncrypted() {
		return encrypted;
	}

	public final int getSuiteSize() {
		return suiteSize;
	}

	public final void setSuiteSize(int size) {
		suiteSize = size;
	}

	public final boolean isReady() {
		return ready;
	}
}
