/*
 * Computes MD5 digests of byte arrays fed in one or more update calls. Bytes flow through
 * updateState, which keeps a partial block in the MD5State buffer and passes each complete 64-byte
 * block to transform, which folds it into the four state words. digest pads a separate state
 * object built from the running one with MD5 padding and the bit length, caches that final state,
 * and encodes its words little-endian into 16 bytes. toHex turns those bytes into lowercase hex
 * text. Any later update clears the cache, so the next digest covers all bytes given so far.
 */
package unnamed;

public final class MD5 {
	private static final char[] HEX_DIGITS;
	/**
	 * Running state that update feeds; digest pads a separate MD5State built from it rather than
	 * this object.
	 */
	private MD5State state = new MD5State();
	/**
	 * Padded final state cached by digest; it is null whenever bytes have been added since the
	 * last digest, because updateState clears it on every call.
	 */
	private MD5State finalState;
	/**
	 * Padding source for digest: its first byte, Byte.MIN_VALUE, has only the top bit set and the
	 * rest are zero, as MD5 padding requires; digest reads at most 64 of its bytes.
	 */
	private static final byte[] PADDING;

	// MD5 compression of one 64-byte block starting at ofs.
	private final void transform(MD5State md5State, byte buf[], int ofs, int ints[]) {
		// Working copies of the four state words; the state itself changes only at the end, where
		// each result is added back.
		int a = md5State.state[0];
		int b = md5State.state[1];
		int c = md5State.state[2];
		int d = md5State.state[3];
		int x[] = ints;
		// Reads the 64 bytes as 16 little-endian words into the caller's scratch array. The top
		// byte needs no mask because shifting it left by 24 drops its sign-extension bits.
		// Example: bytes 01 02 03 04 give the word 0x04030201.
		ints[0] = ((buf[ofs] & 255) | (buf[ofs + 1] & 255) << 8
				| (buf[ofs + 2] & 255) << 16 | buf[ofs + 3] << 24);
		x[1] = ((buf[ofs + 4] & 255) | (buf[ofs + 5] & 255) << 8
				| (buf[ofs + 6] & 255) << 16 | buf[ofs + 7] << 24);
		x[2] = ((buf[ofs + 8] & 255) | (buf[ofs + 9] & 255) << 8
				| (buf[ofs + 10] & 255) << 16 | buf[ofs + 11] << 24);
		x[3] = ((buf[ofs + 12] & 255) | (buf[ofs + 13] & 255) << 8
				| (buf[ofs + 14] & 255) << 16 | buf[ofs + 15] << 24);
		x[4] = ((buf[ofs + 16] & 255) | (buf[ofs + 17] & 255) << 8
				| (buf[ofs + 18] & 255) << 16 | buf[ofs + 19] << 24);
		x[5] = ((buf[ofs + 20] & 255) | (buf[ofs + 21] & 255) << 8
				| (buf[ofs + 22] & 255) << 16 | buf[ofs + 23] << 24);
		x[6] = ((buf[ofs + 24] & 255) | (buf[ofs + 25] & 255) << 8
				| (buf[ofs + 26] & 255) << 16 | buf[ofs + 27] << 24);
		x[7] = ((buf[ofs + 28] & 255) | (buf[ofs + 29] & 255) << 8
				| (buf[ofs + 30] & 255) << 16 | buf[ofs + 31] << 24);
		x[8] = ((buf[ofs + 32] & 255) | (buf[ofs + 33] & 255) << 8
				| (buf[ofs + 34] & 255) << 16 | buf[ofs + 35] << 24);
		x[9] = ((buf[ofs + 36] & 255) | (buf[ofs + 37] & 255) << 8
				| (buf[ofs + 38] & 255) << 16 | buf[ofs + 39] << 24);
		x[10] = ((buf[ofs + 40] & 255) | (buf[ofs + 41] & 255) << 8
				| (buf[ofs + 42] & 255) << 16 | buf[ofs + 43] << 24);
		x[11] = ((buf[ofs + 44] & 255) | (buf[ofs + 45] & 255) << 8
				| (buf[ofs + 46] & 255) << 16 | buf[ofs + 47] << 24);
		x[12] = ((buf[ofs + 48] & 255) | (buf[ofs + 49] & 255) << 8
				| (buf[ofs + 50] & 255) << 16 | buf[ofs + 51] << 24);
		x[13] = ((buf[ofs + 52] & 255) | (buf[ofs + 53] & 255) << 8
				| (buf[ofs + 54] & 255) << 16 | buf[ofs + 55] << 24);
		x[14] = ((buf[ofs + 56] & 255) | (buf[ofs + 57] & 255) << 8
				| (buf[ofs + 58] & 255) << 16 | buf[ofs + 59] << 24);
		x[15] = ((buf[ofs + 60] & 255) | (buf[ofs + 61] & 255) << 8
				| (buf[ofs + 62] & 255) << 16 | buf[ofs + 63] << 24);
		// Four rounds of 16 steps follow, each adding a round function of three words, one message
		// word and a constant, then rotating left and adding the next word. The round functions
		// are (b&c)|(~b&d), (b&d)|(c&~d), b^c^d and c^(b|~d), and the rotate amounts cycle
		// 7,12,17,22, then 5,9,14,20, then 4,11,16,23, then 6,10,15,21.
		a = a + ((b & c | ~b & d) + x[0] - 680876936);
		a = (a << 7 | a >>> 25) + b;
		// Each later step rotates in one expression: Java evaluates the left operand first, so the
		// left shift uses the sum built from the old d, and the right operand stores that same sum
		// in d before the unsigned shift, giving a 32-bit rotate by 12.
		d = (d + ((a & b | ~a & c) + x[1] - 389564586) << 12
				| (d = d + ((a & b | ~a & c) + x[1] - 389564586)) >>> 20) + a;
		c = (c + ((d & a | ~d & b) + x[2] + 606105819) << 17
				| (c = c + ((d & a | ~d & b) + x[2] + 606105819)) >>> 15) + d;
		b = (b + ((c & d | ~c & a) + x[3] - 1044525330) << 22
				| (b = b + ((c & d | ~c & a) + x[3] - 1044525330)) >>> 10) + c;
		a = (a + ((b & c | ~b & d) + x[4] - 176418897) << 7
				| (a = a + ((b & c | ~b & d) + x[4] - 176418897)) >>> 25) + b;
		d = (d + ((a & b | ~a & c) + x[5] + 1200080426) << 12
				| (d = d + ((a & b | ~a & c) + x[5] + 1200080426)) >>> 20) + a;
		c = (c + ((d & a | ~d & b) + x[6] - 1473231341) << 17
				| (c = c + ((d & a | ~d & b) + x[6] - 1473231341)) >>> 15) + d;
		b = (b + ((c & d | ~c & a) + x[7] - 45705983) << 22
				| (b = b + ((c & d | ~c & a) + x[7] - 45705983)) >>> 10) + c;
		a = (a + ((b & c | ~b & d) + x[8] + 1770035416) << 7
				| (a = a + ((b & c | ~b & d) + x[8] + 1770035416)) >>> 25) + b;
		d = (d + ((a & b | ~a & c) + x[9] - 1958414417) << 12
				| (d = d + ((a & b | ~a & c) + x[9] - 1958414417)) >>> 20) + a;
		c = (c + ((d & a | ~d & b) + x[10] - 42063) << 17
				| (c = c + ((d & a | ~d & b) + x[10] - 42063)) >>> 15) + d;
		b = (b + ((c & d | ~c & a) + x[11] - 1990404162) << 22
				| (b = b + ((c & d | ~c & a) + x[11] - 1990404162)) >>> 10) + c;
		a = (a + ((b & c | ~b & d) + x[12] + 1804603682) << 7
				| (a = a + ((b & c | ~b & d) + x[12] + 1804603682)) >>> 25) + b;
		d = (d + ((a & b | ~a & c) + x[13] - 40341101) << 12
				| (d = d + ((a & b | ~a & c) + x[13] - 40341101)) >>> 20) + a;
		c = (c + ((d & a | ~d & b) + x[14] - 1502002290) << 17
				| (c = c + ((d & a | ~d & b) + x[14] - 1502002290)) >>> 15) + d;
		b = (b + ((c & d | ~c & a) + x[15] + 1236535329) << 22
				| (b = b + ((c & d | ~c & a) + x[15] + 1236535329)) >>> 10) + c;
		a = (a + ((b & d | c & ~d) + x[1] - 165796510) << 5
				| (a = a + ((b & d | c & ~d) + x[1] - 165796510)) >>> 27) + b;
		d = (d + ((a & c | b & ~c) + x[6] - 1069501632) << 9
				| (d = d + ((a & c | b & ~c) + x[6] - 1069501632)) >>> 23) + a;
		c = (c + ((d & b | a & ~b) + x[11] + 643717713) << 14
				| (c = c + ((d & b | a & ~b) + x[11] + 643717713)) >>> 18) + d;
		b = (b + ((c & a | d & ~a) + x[0] - 373897302) << 20
				| (b = b + ((c & a | d & ~a) + x[0] - 373897302)) >>> 12) + c;
		a = (a + ((b & d | c & ~d) + x[5] - 701558691) << 5
				| (a = a + ((b & d | c & ~d) + x[5] - 701558691)) >>> 27) + b;
		d = (d + ((a & c | b & ~c) + x[10] + 38016083) << 9
				| (d = d + ((a & c | b & ~c) + x[10] + 38016083)) >>> 23) + a;
		c = (c + ((d & b | a & ~b) + x[15] - 660478335) << 14
				| (c = c + ((d & b | a & ~b) + x[15] - 660478335)) >>> 18) + d;
		b = (b + ((c & a | d & ~a) + x[4] - 405537848) << 20
				| (b = b + ((c & a | d & ~a) + x[4] - 405537848)) >>> 12) + c;
		a = (a + ((b & d | c & ~d) + x[9] + 568446438) << 5
				| (a = a + ((b & d | c & ~d) + x[9] + 568446438)) >>> 27) + b;
		d = (d + ((a & c | b & ~c) + x[14] - 1019803690) << 9
				| (d = d + ((a & c | b & ~c) + x[14] - 1019803690)) >>> 23) + a;
		c = (c + ((d & b | a & ~b) + x[3] - 187363961) << 14
				| (c = c + ((d & b | a & ~b) + x[3] - 187363961)) >>> 18) + d;
		b = (b + ((c & a | d & ~a) + x[8] + 1163531501) << 20
				| (b = b + ((c & a | d & ~a) + x[8] + 1163531501)) >>> 12) + c;
		a = (a + ((b & d | c & ~d) + x[13] - 1444681467) << 5
				| (a = a + ((b & d | c & ~d) + x[13] - 1444681467)) >>> 27) + b;
		d = (d + ((a & c | b & ~c) + x[2] - 51403784) << 9
				| (d = d + ((a & c | b & ~c) + x[2] - 51403784)) >>> 23) + a;
		c = (c + ((d & b | a & ~b) + x[7] + 1735328473) << 14
				| (c = c + ((d & b | a & ~b) + x[7] + 1735328473)) >>> 18) + d;
		b = (b + ((c & a | d & ~a) + x[12] - 1926607734) << 20
				| (b = b + ((c & a | d & ~a) + x[12] - 1926607734)) >>> 12) + c;
		a = (a + ((b ^ c ^ d) + x[5] - 378558) << 4
				| (a = a + ((b ^ c ^ d) + x[5] - 378558)) >>> 28) + b;
		d = (d + ((a ^ b ^ c) + x[8] - 2022574463) << 11
				| (d = d + ((a ^ b ^ c) + x[8] - 2022574463)) >>> 21) + a;
		c = (c + ((d ^ a ^ b) + x[11] + 1839030562) << 16
				| (c = c + ((d ^ a ^ b) + x[11] + 1839030562)) >>> 16) + d;
		b = (b + ((c ^ d ^ a) + x[14] - 35309556) << 23
				| (b = b + ((c ^ d ^ a) + x[14] - 35309556)) >>> 9) + c;
		a = (a + ((b ^ c ^ d) + x[1] - 1530992060) << 4
				| (a = a + ((b ^ c ^ d) + x[1] - 1530992060)) >>> 28) + b;
		d = (d + ((a ^ b ^ c) + x[4] + 1272893353) << 11
				| (d = d + ((a ^ b ^ c) + x[4] + 1272893353)) >>> 21) + a;
		c = (c + ((d ^ a ^ b) + x[7] - 155497632) << 16
				| (c = c + ((d ^ a ^ b) + x[7] - 155497632)) >>> 16) + d;
		b = (b + ((c ^ d ^ a) + x[10] - 1094730640) << 23
				| (b = b + ((c ^ d ^ a) + x[10] - 1094730640)) >>> 9) + c;
		a = (a + ((b ^ c ^ d) + x[13] + 681279174) << 4
				| (a = a + ((b ^ c ^ d) + x[13] + 681279174)) >>> 28) + b;
		d = (d + ((a ^ b ^ c) + x[0] - 358537222) << 11
				| (d = d + ((a ^ b ^ c) + x[0] - 358537222)) >>> 21) + a;
		c = (c + ((d ^ a ^ b) + x[3] - 722521979) << 16
				| (c = c + ((d ^ a ^ b) + x[3] - 722521979)) >>> 16) + d;
		b = (b + ((c ^ d ^ a) + x[6] + 76029189) << 23
				| (b = b + ((c ^ d ^ a) + x[6] + 76029189)) >>> 9) + c;
		a = (a + ((b ^ c ^ d) + x[9] - 640364487) << 4
				| (a = a + ((b ^ c ^ d) + x[9] - 640364487)) >>> 28) + b;
		d = (d + ((a ^ b ^ c) + x[12] - 421815835) << 11
				| (d = d + ((a ^ b ^ c) + x[12] - 421815835)) >>> 21) + a;
		c = (c + ((d ^ a ^ b) + x[15] + 530742520) << 16
				| (c = c + ((d ^ a ^ b) + x[15] + 530742520)) >>> 16) + d;
		b = (b + ((c ^ d ^ a) + x[2] - 995338651) << 23
				| (b = b + ((c ^ d ^ a) + x[2] - 995338651)) >>> 9) + c;
		a = (a + ((c ^ (b | ~d)) + x[0] - 198630844) << 6
				| (a = a + ((c ^ (b | ~d)) + x[0] - 198630844)) >>> 26) + b;
		d = (d + ((b ^ (a | ~c)) + x[7] + 1126891415) << 10
				| (d = d + ((b ^ (a | ~c)) + x[7] + 1126891415)) >>> 22) + a;
		c = (c + ((a ^ (d | ~b)) + x[14] - 1416354905) << 15
				| (c = c + ((a ^ (d | ~b)) + x[14] - 1416354905)) >>> 17) + d;
		b = (b + ((d ^ (c | ~a)) + x[5] - 57434055) << 21
				| (b = b + ((d ^ (c | ~a)) + x[5] - 57434055)) >>> 11) + c;
		a = (a + ((c ^ (b | ~d)) + x[12] + 1700485571) << 6
				| (a = a + ((c ^ (b | ~d)) + x[12] + 1700485571)) >>> 26) + b;
		d = (d + ((b ^ (a | ~c)) + x[3] - 1894986606) << 10
				| (d = d + ((b ^ (a | ~c)) + x[3] - 1894986606)) >>> 22) + a;
		c = (c + ((a ^ (d | ~b)) + x[10] - 1051523) << 15
				| (c = c + ((a ^ (d | ~b)) + x[10] - 1051523)) >>> 17) + d;
		b = (b + ((d ^ (c | ~a)) + x[1] - 2054922799) << 21
				| (b = b + ((d ^ (c | ~a)) + x[1] - 2054922799)) >>> 11) + c;
		a = (a + ((c ^ (b | ~d)) + x[8] + 1873313359) << 6
				| (a = a + ((c ^ (b | ~d)) + x[8] + 1873313359)) >>> 26) + b;
		d = (d + ((b ^ (a | ~c)) + x[15] - 30611744) << 10
				| (d = d + ((b ^ (a | ~c)) + x[15] - 30611744)) >>> 22) + a;
		c = (c + ((a ^ (d | ~b)) + x[6] - 1560198380) << 15
				| (c = c + ((a ^ (d | ~b)) + x[6] - 1560198380)) >>> 17) + d;
		b = (b + ((d ^ (c | ~a)) + x[13] + 1309151649) << 21
				| (b = b + ((d ^ (c | ~a)) + x[13] + 1309151649)) >>> 11) + c;
		a = (a + ((c ^ (b | ~d)) + x[4] - 145523070) << 6
				| (a = a + ((c ^ (b | ~d)) + x[4] - 145523070)) >>> 26) + b;
		d = (d + ((b ^ (a | ~c)) + x[11] - 1120210379) << 10
				| (d = d + ((b ^ (a | ~c)) + x[11] - 1120210379)) >>> 22) + a;
		c = (c + ((a ^ (d | ~b)) + x[2] + 718787259) << 15
				| (c = c + ((a ^ (d | ~b)) + x[2] + 718787259)) >>> 17) + d;
		b = (b + ((d ^ (c | ~a)) + x[9] - 343485551) << 21
				| (b = b + ((d ^ (c | ~a)) + x[9] - 343485551)) >>> 11) + c;
		// Adds the block's result into the state, wrapping modulo 2^32 as int addition does.
		md5State.state[0] += a;
		md5State.state[1] += b;
		md5State.state[2] += c;
		md5State.state[3] += d;
		System.gc();
	}

	private final void updateState(MD5State md5State, byte buf[], int ofs, int len) {
		// Any change, including the padding digest applies to its own state object, drops the
		// cached final state; digest therefore stores its result only after both padding calls.
		this.finalState = null;
		// Clamps len to the array size so the copy loops and block reads stay inside buf.
		if (len > buf.length)
			len = buf.length;
		// index is how many bytes already wait in the buffer (count mod 64), and partLen how many
		// more complete that block. Example: count 10 and len 100 give index 10 and partLen 54.
		int index = (int) (md5State.count & 0x3fL);
		md5State.count += len;
		int partLen = 64 - index;
		int pos = 0;
		// Enough bytes to finish a block: top up the buffered block and hash it, then hash whole
		// blocks straight from buf. Continuing the example, bytes 0..53 fill buffer[10..63], and
		// no whole block fits in the remaining 46 bytes.
		if (len >= partLen) {
			int[] block = new int[16];
			// With an empty buffer (partLen 64) nothing is copied and partLen becomes 0, so whole
			// blocks start at buf[0]; count 0 and len 128 hash buf[0..63] and buf[64..127]
			// directly.
			if (partLen != 64) {
				for (int k = 0; k < partLen; k++)
					md5State.buffer[k + index] = buf[k];
				transform(md5State, md5State.buffer, 0, block);
			} else
				partLen = 0;
			for (pos = partLen; pos + 63 < len; pos += 64)
				transform(md5State, buf, pos, block);
			// Leftover bytes then go to the start of the buffer; in the example buf[54..99] land
			// in buffer[0..45], matching the new count 110 mod 64 = 46.
			index = 0;
		}
		// Keep the remaining bytes buffered for the next call
		for (int start = pos; pos < len; pos++)
			md5State.buffer[index + pos - start] = buf[pos];
	}

	// Little-endian encoding of len bytes from the given ints.
	private static final byte[] encode(int[] ints, int len) {
		byte x[] = new byte[len];
		int intIndex = 0;
		int byteIndex = 0;
		// Writes each int as four bytes, lowest first, so len must be a multiple of 4 and at most
		// four times ints.length. Example: 0x01020304 becomes 04 03 02 01.
		while (byteIndex < len) {
			x[byteIndex] = (byte) ints[intIndex];
			x[byteIndex + 1] = (byte) (ints[intIndex] >>> 8);
			x[byteIndex + 2] = (byte) (ints[intIndex] >>> 16);
			x[byteIndex + 3] = (byte) (ints[intIndex] >>> 24);
			byteIndex += 4;
			intIndex++;
		}
		return x;
	}

	/**
	 * The state field is initialised before this body runs, so update can feed it; a null array
	 * leaves the state as MD5State's constructor built it.
	 */
	public MD5(byte[] bs) {
		update(bs);
	}

	public final void update(byte[] bs) {
		if (bs == null)
			return;
		// Each non-null call adds to the running state, so the digest covers every array given so
		// far. A null call changes nothing.
		updateState(this.state, bs, 0, bs.length);
	}

	public final synchronized byte[] digest() {
		// Pads only when no cached result exists, so repeated calls without an update in between
		// return the same bytes without padding again.
		if (this.finalState == null) {
			// Padding is applied to this new object, not to this.state, which update keeps
			// feeding.
			MD5State md5State = new MD5State(this.state);
			// The length field is the message length in bits as a 64-bit little-endian value:
			// count << 3 gives the low word and count >> 29 the high word. Example: count 3 gives
			// 24 and 0. It is built before padding raises count.
			byte[] x = encode(new int[] { (int) (md5State.count << 3),
					(int) (md5State.count >> 29) }, 8);
			int index;
			// Pads so the byte count reaches 56 mod 64, leaving room for the 8 length bytes.
			// Example: count 3 gives index 3 and padLen 53, total 64; count 60 gives padLen 60,
			// total 128, because fewer than 8 bytes were left in the block.
			int padLen = (index = (int) (md5State.count & 0x3fL)) < 56 ? 56 - index
					: 120 - index;
			// The padding and then the length go through updateState like message bytes, so the
			// last transform runs on the block they complete.
			updateState(md5State, PADDING, 0, padLen);
			updateState(md5State, x, 0, 8);
			this.finalState = md5State;
		}
		// Encodes the four state words little-endian into the 16-byte digest, building a new array
		// on each call.
		return encode(this.finalState.state, 16);
	}

	public static final String toHex(byte[] bs) {
		// Two characters per byte, so an empty array gives an empty string.
		char[] cs = new char[bs.length << 1];
		int i = 0;
		for (int j = 0; j < bs.length; j++) {
			// High nibble first: >>> acts on the sign-extended int, but masking to 4 bits still
			// gives the right digit, so a byte of 0x3a yields '3' then 'a' and -1 yields "ff".
			cs[i++] = HEX_DIGITS[bs[j] >>> 4 & 0xf];
			cs[i++] = HEX_DIGITS[bs[j] & 0xf];
		}
		return new String(cs);
	}

	static {
		HEX_DIGITS = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
				'b', 'c', 'd', 'e', 'f' };
		PADDING = new byte[] { Byte.MIN_VALUE, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	}
}
