/*
 * Runs as a thread that reads framed packets from a session's input stream and hands each one to
 * the session's event dispatcher. run() announces the start with message 101, then loops. On an
 * encrypted session it first reads a suite prefix, which is put in front of every later piece
 * before ByteScrambler decodes it. On a ready session it tries a chunk with a one-byte length;
 * otherwise it reads a 24-byte header and payload through MessageCodec. Each packet goes out as
 * message 103 with its byte count, and message 102 follows when the loop ends; pendingBytes and
 * pendingCount carry split UTF-8 sequences from one decodeUtf8 call to the next.
 */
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
	/**
	 * Supplies the streams and encryption state, the dispatcher, and the connected flag and byte
	 * counter that run() updates.
	 */
	private NetConnection session = null;
	/**
	 * Volatile so that a stop requested from another thread through interrupt() is seen at the top
	 * of the next loop pass.
	 */
	private volatile boolean stopped = false;
	/**
	 * Set only for malformed input; at the end of run() it decides whether the session is closed,
	 * so a plain end of stream leaves the session open.
	 */
	private boolean protocolError = false;
	/**
	 * Holds up to four bytes of a UTF-8 sequence cut off at the end of one decodeUtf8 input;
	 * pendingCount is how many of them are valid.
	 */
	private byte[] pendingBytes;
	private int pendingCount;

	/**
	 * Interrupts the operation of the reader process.
	 */
	public final void interrupt() {
		// Only raises the flag: a read already blocked in run() keeps waiting, and the loop stops
		// at its next pass.
		stopped = true;
	}

	/**
	 * PacketReader constructor.
	 *
	 * @param session the running session
	 */
	public PacketReader(NetConnection session) {
		pendingBytes = new byte[4];
		pendingCount = 0;
		this.session = session;
		input = new DataInputStream(session.input);
		new DataOutputStream(session.output);

	}

	/**
	 * this method runs the reader process.
	 */
	public final void run() {
		// Cleared here, so an interrupt() made before the thread started has no effect.
		stopped = false;
		Vector items = new Vector();
		IntMessage innerMessage = new IntMessage(session, 101);
		innerMessage.setItems(items);
		session.eventDispatcher.dispatch(innerMessage);
		session.connected = true;
		UmpPacket packet = new UmpPacket();
		// Fixed header buffer; the header path rejects any read shorter than 24 bytes.
		byte data[] = new byte[24];
		byte prefixData[] = null;
		byte suiteSize[] = new byte[1];
		byte chunkLength[] = new byte[1];
		do {
			if (stopped) {
				break;
			}
			int totalRead = 0;
			try {
				if (session.isEncrypted()) {
					int read = input.read(suiteSize);
					if (read < 0) {
						throw new Exception("EOF reached");
					}
					totalRead += read;
					if (suiteSize[0] < 0) {
						protocolError = true;
						throw new Exception("Invalid encryption suite size");
					}
					// The session's suite size only grows; a smaller value in a later frame leaves
					// it unchanged.
					if (suiteSize[0] > session.getSuiteSize()) {
						session.setSuiteSize(suiteSize[0]);
					}
					// The prefix is the size byte followed by three bytes per suite entry. With a
					// size of 2 it is 7 bytes, and 6 of them are read here after the size byte
					// already taken.
					prefixData = new byte[suiteSize[0] * 3 + 1];
					read = readFully(prefixData, 1, prefixData.length - 1);
					prefixData[0] = suiteSize[0];
					if (read < 0) {
						throw new Exception("EOF reached");
					}
					totalRead += read;
					if (read != prefixData.length - 1) {
						protocolError = true;
						throw new Exception("Couldn't read encryption suite");
					}
				}
				// Chunk form: one length byte, then that many payload bytes. Because the length is
				// a signed byte, only 1 to 127 give a chunk; zero or a negative value falls
				// through to the header read in the same pass, with the length byte already
				// counted in totalRead.
				if (session.isReady()) {
					int read = input.read(chunkLength);
					if (read < 0) {
						throw new Exception("EOF reached");
					}
					totalRead += read;
					if (session.isEncrypted()) {
						byte temp[] = new byte[prefixData.length + chunkLength.length];
						System.arraycopy(prefixData, 0, temp, 0, prefixData.length);
						System.arraycopy(chunkLength, 0, temp, prefixData.length, chunkLength.length);
						// The prefix goes in front of each encrypted piece before decoding; a null
						// result means the piece did not decode, which is treated as a protocol
						// error.
						chunkLength = ByteScrambler.getInstance().decode(temp);
						if (chunkLength == null) {
							protocolError = true;
							throw new Exception("Invalid protocol detected while encrypting the data");
						}
					}
					if (chunkLength[0] > 0) {
						byte packetData[] = new byte[chunkLength[0]];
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
						// Re-decoding applies only when the ENCODING setting is UTF-8 and the
						// chunk is one byte or starts with a high-bit (negative) byte. On failure
						// the error is printed and the raw bytes are kept.
						if (Settings.getInstance().containsKey("ENCODING") && Settings.getInstance().getString("ENCODING").equals("UTF-8") && (packetData.length == 1 || packetData[0] < 0)) {
							try {
								String s = decodeUtf8(packetData);
								if (s.getBytes().length > 0) {
									System.out.println(s.getBytes()[0] + "");
								}
								// Bytes held back by decodeUtf8 are not in s; they reach a packet
								// only once the next chunk completes them.
								packetData = s.getBytes("UTF-8");
							} catch (Exception e) {
								System.out.println(e.toString() + "");
							}
						}
						UmpPacket inPacket = new UmpPacket(packetData);
						Vector vector = new Vector();
						vector.addElement(inPacket);
						// Items are the packet, then the frame's byte count, which includes the
						// suite prefix and the length byte.
						vector.addElement(new Integer(totalRead + read));
						IntMessage inMsg = new IntMessage(session, 103);
						inMsg.setItems(vector);
						session.eventDispatcher.dispatch(inMsg);
						session.bytesReceived += totalRead + read;
						continue;
					}
				}
				int read = readFully(data, 0, data.length);
				if (read < 0) {
					throw new Exception("EOF reached");
				}
				totalRead += read;
				// readFully returns a short count when the stream ends mid-header, so any count
				// other than 24 is malformed.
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
				// The header must carry this fixed signature and a non-negative data length, or
				// the stream is treated as malformed.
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
					// Any exception while reading or decoding the payload is rethrown as one
					// generic exception, and protocolError keeps whatever value it had.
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
					// A payload cut short gives a short count and counts as malformed, while no
					// bytes at all count as a plain end of stream.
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
				Vector packetItems = new Vector();
				packetItems.addElement(packet);
				packetItems.addElement(new Integer(totalRead));
				IntMessage packetMessage = new IntMessage(session, 103);
				packetMessage.setItems(packetItems);
				session.eventDispatcher.dispatch(packetMessage);
				session.bytesReceived += totalRead;
			} catch (NullPointerException ex) {
				ex.printStackTrace();
				continue;
			} catch (Exception e) {
				stopped = true;
				break;
			}
		} while (true);
		// After the loop the session is closed only for malformed input, and then message 102 is
		// sent with an empty item list.
		session.connected = false;
		if (protocolError) {
			session.close();
		}
		Vector vct = new Vector();
		IntMessage disconnectMessage = new IntMessage(session, 102);
		disconnectMessage.setItems(vct);
		session.eventDispatcher.dispatch(disconnectMessage);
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
				// Example: asked for 24 bytes, if 10 arrive and then the stream ends, 10 is
				// returned and the caller sees a short read.
				return total == 0 ? -1 : total;
			}
			total += read;
		}
		return total;
	}

	/**
	 * Decodes UTF-8 data, keeping an incomplete trailing sequence for the next call.
	 */
	private String decodeUtf8(byte bytes[]) throws UTFDataFormatException {

		String res = "";

		int i = 0;
		while (i < bytes.length) {
			// The merge happens only while i is still 0. A stash is made only when the input has
			// run out, so the loop ends right after it, and the stashed bytes are merged at the
			// start of the next call.
			if (pendingCount != 0){
				byte[] incoming =bytes;
				bytes =  new byte[pendingCount+incoming.length];
				for ( int j = 0;j <pendingCount; j++){
					bytes[j] = pendingBytes[j];
				}
				for (int j = 0;j < incoming.length ; j++){
					bytes[pendingCount+j] = incoming[j];
				}
				pendingBytes = new byte[4];
				pendingCount =0;
			}
			// The byte is sign-extended, but each mask tests only low bits, so 0xE2 (int -30)
			// still gives 0xE0 under 0xF0.
			int b = bytes[i++];
			if ((b & 0x80) == 0) {
				res += (char) b;
				System.err.println("1 Byte: " + Integer.toHexString(b) + " Char: " + res);
				continue;
			}

			if ((b & 0xF0) == 0xE0) {
				int b1;
				if (i < bytes.length) {
					b1 = bytes[i++];
					if ((b1 & 0xC0) != 0x80) {
						System.err.println("Waiting on b1." + "Expected b1: 0x10xxxxxx but received 0x" + Integer.toHexString(b1));
						throw new UTFDataFormatException("Data" + "corrupted," + "expected b1 : 0x10xxxxxx but received" + "0x" + Integer.toHexString(b1));

					}
				} else {
					// Input ended after the lead byte, so it is stashed and read again from the
					// front of the next call's input.
					pendingBytes[pendingCount++] = (byte) b;
					System.err.println("Read 1 Byte: " + "b0:" + "0x" + Integer.toHexString(b) + ", waiting on b1: 0x10xxxxxx and b2: 0x10xxxxxx");
					continue;
				}
				int b2;
				if (i < bytes.length) {
					b2 = bytes[i++];
					if ((b2 & 0xC0) != 0x80) {
						System.err.println("Waiting on b2. " + "Expected b2: 0x10xxxxxx but received 0x" + Integer.toHexString(b2));
						throw new UTFDataFormatException("Data " + "corrupted," + " expected b2 : 0x10xxxxxx but received 0x" + Integer.toHexString(b2));

					}
				} else {
					pendingBytes[pendingCount++] = (byte) b;
					pendingBytes[pendingCount++] = (byte) b1;
					System.err.println("Read 2 Byte:" + "b0: 0x" + Integer.toHexString(b) + ", b1: " + "0x" + Integer.toHexString(b1) + ", waiting on b2: " + "0x10xxxxxx");
					continue;
				}
				try {
					// The three checked bytes are decoded together by the platform UTF-8 decoder.
					// Example: E2 82 in one call, then AC 41 in the next, gives one three-byte
					// character and then 'A' on the second call.
					res += new String(bytes, i - 3, 3, "UTF-8");
				} catch (UnsupportedEncodingException ex) {
					ex.printStackTrace();
				}
				System.err.println("3 Bytes: b0: 0x" + Integer.toHexString(b) + ", b1: 0x" + Integer.toHexString(b1) + ", b2: 0x" + Integer.toHexString(b2) + " -> Char: " + res);
				continue;
			}

			// Two-byte lead, 110xxxxx. Any other byte, such as a lone continuation byte or a
			// four-byte lead, adds nothing to the result and is passed over.
			if ((b & 0xE0) == 0xC0) {
				int b1;
				if (i < bytes.length) {

					b1 = bytes[i++];
					if ((b1 & 0xC0) != 0x80) {
						System.err.println("Waiting on b1." + "Expected b1: 0x10xxxxxx but received 0x" + Integer.toHexString(b1));
						throw new UTFDataFormatException("Data " + "corrupted," + " expected 0x10xxxxxx but received 0x" + Integer.toHexString(b1));

					}
				} else {
					pendingBytes[pendingCount++] = (byte) b;
					System.err.println("Read 1 Byte: " + "b0:" + "0x" + Integer.toHexString(b) + ", waiting on b1: 0x10xxxxxx");
					continue;
				}
				try {
					res += new String(bytes, i - 2, 2, "UTF-8");
				} catch (UnsupportedEncodingException ex) {
					ex.printStackTrace();
				}
				System.err.println("2 Bytes: b0: 0x" + Integer.toHexString(b) + ", b1: 0x" + Integer.toHexString(b1) + " -> Char: " + res);

			}
			
		}
		return res;
	}
}
