package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Used to allow sending data between different machines with a platform
 * independent manner.
 * 
 */
public final class UmpPacket {

	/**
	 * Default constructor
	 * 
	 */
	public UmpPacket() {
		// The default packet starts with zeroed header fields and is not marked as loaded from
		// bytes.
		this.seq = 0;
		this.msgType = 0;
		this.paraA = 0;
		this.paraB = 0;

		// Going through setPayload makes dataLength the encoded size of the empty payload, which
		// need not be zero.
		this.setPayload(new DataBlock());
		// Both constructors start with this same signature value.
		this.sign = 2143658709;
		this.fromBytes = false;

	}

	private int seq;

	private int msgType;

	private int paraA;

	private int paraB;

	private int dataLength;

	private DataBlock payload;

	private int sign;

	private boolean fromBytes;

	/**
	 * The encoding used to decode incoming bytes. It is taken from the
	 * "ENCODING" setting if present, else UTF-8 is used.
	 */
	private String encoding;
	
	/**
	 * Constructs a new packet from a set of bytes. The packet will
	 * be marked as 'from bytes' and the bytes are stored as the "data"
	 * entry of the payload.
	 * 
	 * @see #isFromBytes()
	 */
	public UmpPacket(byte[] bytes) {
		// constructs a new packet from the incoming bytes
		
		super();

		this.seq = 0;
		// Packets built from bytes get message type -1000, which sets them apart from the 0 of the
		// default constructor.
		this.msgType = -1000;
		this.paraA = 0;
		this.paraB = 0;

		// The payload must exist before the "data" entry is added to it below.
		this.setPayload(new DataBlock());
		this.sign = 2143658709;
		this.fromBytes = true;
		
		// encoding is never set before this point in a new object, so the setting is read on every
		// construction.
		if(this.encoding == null)  {
			if(Settings.getInstance().containsKey("ENCODING")) 
				this.encoding = Settings.getInstance().getString("ENCODING");
			else
				this.encoding = "UTF-8";
		}

		// load the data from the incoming bytes
		try {
			// Setting the payload again makes dataLength the encoded size with the "data" entry.
			getPayload().addEntry("data", new String(bytes, this.encoding));
			this.setPayload(getPayload());
		} catch (UnsupportedEncodingException ex) {
			// On an unsupported encoding the payload has no "data" entry and the packet is still
			// built.
			ex.printStackTrace();
		}
	}

	/**
	 * Gets the sequence number of this packet
	 */
	public final int getSeq() {
		return this.seq;
	}

	public final void setSeq(int seq) {
		this.seq = seq;
	}

	/*
	 * Gets the message type of this packet.
	 */
	public final int getMsgType() {
		return this.msgType;
	}

	public final void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	/*
	 * Gets the value of parameter A
	 */
	public final int getParaA() {
		return this.paraA;
	}

	public final void setParaA(int paraA) {
		this.paraA = paraA;
	}

	/*
	 * Gets the value of parameter B
	 */
	public final int getParaB() {
		return this.paraB;
	}

	public final void setParaB(int paraB) {
		this.paraB = paraB;
	}

	/*
	 * Gets the signature of this message
	 */
	public final int getSign() {
		return this.sign;
	}

	public final void setSign(int sign) {
		this.sign = sign;
	}

	/*
	 * Get the length of the encoded payload data
	 */
	public final int getDataLength() {
		return this.dataLength;
	}

	protected final void setDataLength(int dataLength) {
		this.dataLength = dataLength;
	}

	/**
	 * Returns the payload of this packet
	 * 
	 * @return the payload of this packet
	 */
	public final DataBlock getPayload() {
		return this.payload;
	}

	public final void setPayload(DataBlock payload) {
		// The payload is encoded before it is stored, so dataLength always matches the stored
		// payload; if encoding throws, the old payload stays.
		byte[] bytes = MessageCodec.encode(payload);

		this.payload = payload;
		this.setDataLength(bytes.length);
	}

	/**
	 * Checks whether this packet is loaded from a set of bytes
	 * or not
	 * 
	 * @return <code>true</code> if so
	 */
	public final boolean isFromBytes() {
		return fromBytes;
	}
	
	/** @return a string representation of this packet */
	
	public final String toString() {
		// return the string representation of this packet
		
		String text = "UMPPacket{";
		text += "SEQ:" + this.seq + ", ";
		text += "MSG:" + this.msgType + ", ";
		text += "PARA:" + this.paraA + ", ";
		text += "PARB:" + this.paraB + ", ";
		text += "DLEN:" + this.dataLength + ", ";
		text += "SIGN:" + this.sign + ", ";
		// toString needs a non-null payload.
		text += "DATA:" + this.payload.toString() + "}";
		
		return text;		
	}

}
