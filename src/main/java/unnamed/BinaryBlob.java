/*
 * Holds a byte array given at construction and returns it to package code.
 */
package unnamed;

public final class BinaryBlob {
	private byte data[];

	public BinaryBlob() {
		data = null;
		data = null;
	}

	public BinaryBlob(byte bytes[]) {
		data = null;
		data = bytes;
	}

	protected final byte[] getData() {
		return data;
	}
}
