/*
 * Holds a hash computation's four-word state, a 64-byte block buffer and a running count; the copy
 * constructor copies each into freshly allocated arrays, so the copy advances independently.
 */
package unnamed;

final class MD5State {
	int[] state;
	long count;
	byte[] buffer = new byte[64];

	public MD5State() {
		this.count = 0L;
		this.state = new int[4];
		this.state[0] = 1732584193;
		this.state[1] = -271733879;
		this.state[2] = -1732584194;
		this.state[3] = 271733878;
	}

	public MD5State(MD5State other) {
		this();

		for (int i = 0; i < this.buffer.length; i++) {
			this.buffer[i] = other.buffer[i];
		}

		for (int i = 0; i < this.state.length; i++) {
			this.state[i] = other.state[i];
		}

		this.count = other.count;
	}
}
