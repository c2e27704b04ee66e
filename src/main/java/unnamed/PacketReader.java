package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * The PacketReader class reads packets from a connection's input stream.
 */
final class PacketReader extends Thread {

	/**
	 * The internal data.
	 */
	private DataInputStream input = null;
	private NetConnection session = null;
	private volatile boolean stopped = false;
	private boolean protocolError = false;
	private byte[] headerBuffer;
	private int pendingCount;

	/**
	 * Interrupts the operation of the reader process.
	 */
	public final void interrupt() {
		stopped = true;
	}

	/**
	 * PacketReader constructor.
	 *
	 * @param session the running session
	 */
	public PacketReader(NetConnection session) {
		headerBuffer = new byte[4];
		pendingCount = 0;
		this.session = session;
		input = new DataInputStream(session.input);
		new DataOutputStream(session.output);

	}

	/**
	 * this method runs the reader process.
	 */
	public final void run() {
		stopped = false;
		Vector items = new Vector();
		IntMessage innerMessage = new IntMessage(session, 101);
		innerMessage.setItems(items);
		session.eventQueue.dispatch(innerMessage);
		session.connected = true;
		UmpPacket packet = new UmpPacket();
		byte data[] = new byte[24];
		byte prefixData[] = null;
		byte prefixCheckData[] = new byte[1];
		byte prefixCheckData2[] = new byte[1];
		do {
			if (stopped) {
				break;
			}
			int totalRead = 0;
			try {
				if (session.isEncrypted()) {
					int read = input.read(prefixCheckData);
					if (read < 0) {
						throw new Exception("EOF reached");
					}
					totalRead += read;
					if (prefixCheckData[0] < 0) {
						protocolError = true;
						throw new Exception("Invalid encryption suite size");
					}
					if (prefixCheckData[0] > session.getEncryptionType()) {
						session.setEncryptionType(prefixCheckData[0]);
					}
					prefixData = new byte[prefixCheckData[0] * 3 + 1];
					read = readFully(prefixData, 1, prefixData.length - 1);
					prefixData[0] = prefixCheckData[0];
					if (read < 0) {
						throw new Exception("EOF reached");
					}
					totalRead += read;
					if (read != prefixData.length - 1) {
						protocolError = true;
						throw new Exception("Couldn't read encryption suite");
					}
				}
				if (session.isReady()) {
					int read = input.read(prefixCheckData2);
					if (read < 0) {
						throw new Exception("EOF reached");
					}
					totalRead += read;
					if (session.isEncrypted()) {
						byte temp[] = new byte[prefixData.length + prefixCheckData2.length];
						System.arraycopy(prefixData, 0, temp, 0, prefixData.length);
						System.arraycopy(prefixCheckData2, 0, temp, prefixData.length, prefixCheckData2.length);
						prefixCheckData2 = ByteScrambler.getInstance().decode(temp);
						if (prefixCheckData2 == null) {
							protocolError = true;
							throw new Exception("Invalid protocol detected while encrypting the data");
						}
					}
					if (prefixCheckData2[0] > 0) {
						byte packetData[] = new byte[prefixCheckData2[0]];
						read = readFully(packetData, 0, packetData.length);
						if (read < 0) {
							throw new Exception("EOF reached");
						}
						if (session.isEncrypted()) {
							byte temp[] = new byte[prefixData.length + packetData.length];
							System.arraycopy(prefixData, 0, temp, 0, prefixData.length);
							System.arraycopy(packetData, 0, temp, prefixData.length, packetData.length);
							packetData = ByteScrambler.getInstance().decode(temp);
							if (packetData == null) {
								protocolError = true;
								throw new Exception("Invalid protocol detected while encrypting the data");
							}
						}
						if (Settings.getInstance().containsKey("ENCODING") && Settings.getInstance().getString("ENCODING").equals("UTF-8") && (packetData.length == 1 || packetData[0] < 0)) {
							try {
								String s = decodeUtf8(packetData);
								if (s.getBytes().length > 0) {
									System.out.println(s.getBytes()[0] + "");
								}
								packetData = s.getBytes("UTF-8");
							} catch (Exception e) {
								System.out.println(e.toString() + "");
							}
						}
						UmpPacket inPacket = new UmpPacket(packetData);
						Vector vector = new Vector();
						vector.addElement(inPacket);
						vector.addElement(new Integer(totalRead + read));
						IntMessage inMsg = new IntMessage(session, 103);
						inMsg.setItems(vector);
						session.eventQueue.dispatch(inMsg);
						session.bytesReceived += totalRead + read;
						continue;
					}
				}
				int read = readFully(data, 0, data.length);
				if (read < 0) {
					throw new Exception("EOF reached");
				}
				totalRead += read;
				if (read != 24) {
					protocolError = true;
					throw new Exception("Not a packet header");
				}
				if (session.isEncrypted()) {
					byte temp[] = new byte[prefixData.length + data.length];
					System.arraycopy(prefixData, 0, temp, 0, prefixData.length);
					System.arraycopy(data, 0, temp, prefixData.length, data.length);
					data = ByteScrambler.getInstance().decode(temp);
					if (data == null) {
						protocolError = true;
						throw new Exception("Invalid protocol detected while encrypting the data");
					}
				}
				packet = MessageCodec.decodeHeader(data);
				if (packet.getSign() != 0x7fc5a2d5) {
					protocolError = true;
					throw new Exception("Invalid packet signature");
				}
				if (packet.getDataLength() < 0) {
					protocolError = true;
					throw new Exception("Invalid data size");
				}
				if (packet.getDataLength() > 0) {
					byte packetData[];
					try {
						packetData = new byte[packet.getDataLength()];
						read = readFully(packetData, 0, packetData.length);
						if (session.isEncrypted()) {
							byte temp[] = new byte[prefixData.length + packetData.length];
							System.arraycopy(prefixData, 0, temp, 0, prefixData.length);
							System.arraycopy(packetData, 0, temp, prefixData.length, packetData.length);
							packetData = ByteScrambler.getInstance().decode(temp);
							if (packetData == null) {
								protocolError = true;
								throw new Exception("Invalid protocol detected while encrypting the data");
							}
						}
					} catch (Exception e) {
						throw new Exception("Couldn't read packet data");
					}
					if (read < 0) {
						throw new Exception("EOF reached");
					}
					totalRead += read;
					if (read != packet.getDataLength()) {
						protocolError = true;
						throw new Exception("Invalid data size");
					}
					packet.setPayload(MessageCodec.decode(packetData));
				}
				Vector items2 = new Vector();
				items2.addElement(packet);
				items2.addElement(new Integer(totalRead));
				IntMessage innerMessage2 = new IntMessage(session, 103);
				innerMessage2.setItems(items2);
				session.eventQueue.dispatch(innerMessage2);
				session.bytesReceived += totalRead;
			} catch (NullPointerException ex) {
				ex.printStackTrace();
				continue;
			} catch (Exception e) {
				stopped = true;
				break;
			}
		} while (true);
		session.connected = false;
		if (protocolError) {
			session.close();
		}
		Vector vct = new Vector();
		IntMessage disconnectMessage = new IntMessage(session, 102);
		disconnectMessage.setItems(vct);
		session.eventQueue.dispatch(disconnectMessage);
	}

	/**
	 * Reads until len bytes are in or the stream ends, as a frame may arrive in several segments.
	 * Returns the count read, or -1 if the stream ended before any byte.
	 */
	private int readFully(byte buf[], int off, int len) throws IOException {
		int total = 0;
		while (total < len) {
			int read = input.read(buf, off + total, len - total);
			if (read < 0) {
				return total == 0 ? -1 : total;
			}
			total += read;
		}
		return total;
	}

	/**
	 * Decodes UTF-8 data, keeping an incomplete trailing sequence for the next call.
	 */
	private String decodeUtf8(byte arg[]) throws UTFDataFormatException {

		String res = "";

		int i = 0;
		while (i < arg.length) {
			if (pendingCount != 0){
				byte[] arg2 =arg;
				arg =  new byte[pendingCount+arg2.length];
				for ( int cpt1 = 0;cpt1 <pendingCount; cpt1++){
					arg[cpt1] = headerBuffer[cpt1];
				}
				for (int cpt2 = 0;cpt2 < arg2.length ; cpt2++){
					arg[pendingCount+cpt2] = arg2[cpt2];
				}
				headerBuffer = new byte[4];
				pendingCount =0;
			}
			int b = arg[i++];
			if ((b & 0x80) == 0) {
				res += (char) b;
				System.err.println("1 Byte: " + Integer.toHexString(b) + " Char: " + res);
				continue;
			}

			if ((b & 0xF0) == 0xE0) {
				int b1;
				if (i < arg.length) {
					b1 = arg[i++];
					if ((b1 & 0xC0) != 0x80) {
						System.err.println("Waiting on b1." + "Expected b1: 0x10xxxxxx but received 0x" + Integer.toHexString(b1));
						throw new UTFDataFormatException("Data" + "corrupted," + "expected b1 : 0x10xxxxxx but received" + "0x" + Integer.toHexString(b1));

					}
				} else {
					headerBuffer[pendingCount++] = (byte) b;
					System.err.println("Read 1 Byte: " + "b0:" + "0x" + Integer.toHexString(b) + ", waiting on b1: 0x10xxxxxx and b2: 0x10xxxxxx");
					continue;
				}
				int b2;
				if (i < arg.length) {
					b2 = arg[i++];
					if ((b2 & 0xC0) != 0x80) {
						System.err.println("Waiting on b2. " + "Expected b2: 0x10xxxxxx but received 0x" + Integer.toHexString(b2));
						throw new UTFDataFormatException("Data " + "corrupted," + " expected b2 : 0x10xxxxxx but received 0x" + Integer.toHexString(b2));

					}
				} else {
					headerBuffer[pendingCount++] = (byte) b;
					headerBuffer[pendingCount++] = (byte) b1;
					System.err.println("Read 2 Byte:" + "b0: 0x" + Integer.toHexString(b) + ", b1: " + "0x" + Integer.toHexString(b1) + ", waiting on b2: " + "0x10xxxxxx");
					continue;
				}
				try {
					res += new String(arg, i - 3, 3, "UTF-8");
				} catch (UnsupportedEncodingException ex) {
					ex.printStackTrace();
				}
				System.err.println("3 Bytes: b0: 0x" + Integer.toHexString(b) + ", b1: 0x" + Integer.toHexString(b1) + ", b2: 0x" + Integer.toHexString(b2) + " -> Char: " + res);
				continue;
			}

			if ((b & 0xE0) == 0xC0) {
				int b1;
				if (i < arg.length) {

					b1 = arg[i++];
					if ((b1 & 0xC0) != 0x80) {
						System.err.println("Waiting on b1." + "Expected b1: 0x10xxxxxx but received 0x" + Integer.toHexString(b1));
						throw new UTFDataFormatException("Data " + "corrupted," + " expected 0x10xxxxxx but received 0x" + Integer.toHexString(b1));

					}
				} else {
					headerBuffer[pendingCount++] = (byte) b;
					System.err.println("Read 1 Byte: " + "b0:" + "0x" + Integer.toHexString(b) + ", waiting on b1: 0x10xxxxxx");
					continue;
				}
				try {
					res += new String(arg, i - 2, 2, "UTF-8");
				} catch (UnsupportedEncodingException ex) {
					ex.printStackTrace();
				}
				System.err.println("2 Bytes: b0: 0x" + Integer.toHexString(b) + ", b1: 0x" + Integer.toHexString(b1) + " -> Char: " + res);

			}
			
		}
		return res;
	}
}
