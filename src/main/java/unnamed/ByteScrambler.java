/*
 * Scrambles byte arrays reversibly by wrapping them in layers. Each layer is a three-byte header
 * (opcode and two random keys) followed by the previous layer XORed with a mask made from those
 * keys. encode adds the requested number of layers, choosing opcodes at random, then prepends the
 * count. decode reads the count and peels the layers off, taking opcode and keys from each layer's
 * own header. One shared instance holds the Random behind every choice.
 */
package unnamed;

import java.util.Random;

public final class ByteScrambler
{

	/**
	 * Every value here has a matching case in transformBlock, so a layer built by encode never
	 * reaches the null branch.
	 */
	private static final byte[] opcodes = new byte[] {
		0x41, 0x42, 0x47, 0x44, 0x45, 0x5A, 0x48, 0x54
	};
	private Random rand;
	private static final ByteScrambler instance = new ByteScrambler();

	private ByteScrambler()
	{
		// Seeding from the clock means two encodes of the same data give different bytes.
		rand = new Random(System.currentTimeMillis());
	}

	public static ByteScrambler getInstance()
	{
		return instance;
	}

	/**
	 * Each applyXor method XORs every byte from offset on with one value fixed by the keys, so a
	 * second call with the same keys undoes the first. Precedence makes key1 * key2 % 256 mean
	 * (key1 * key2) % 256, which may be negative, but the byte cast keeps only the low eight bits.
	 */
	private static void applyXorA(byte crypt[], int key1, int key2, int offset)
	{
		for(int i = offset; i < crypt.length; i++)
				crypt[i] = (byte)((crypt[i] ^ key1 ^ key2 ^ key1 * key2 % 256));
	}

	private static void applyXorB(byte crypt[], int key1, int key2, int offset)
	{
		for(int i = offset; i < crypt.length; i++)
			crypt[i] = (byte)((crypt[i] ^ Math.abs(key1 - key2)) ^ key1);
	}

	private static void applyXorG(byte crypt[], int key1, int key2, int offset)
	{
		for(int i = offset; i < crypt.length; i++)
			crypt[i] = (byte)((crypt[i] ^ key1 * key1 % 256) ^ key2);
	}

	private static void applyXorD(byte crypt[], int key1, int key2, int offset)
	{
		for(int i = offset; i < crypt.length; i++)
			crypt[i] = (byte)((crypt[i] ^ key1 ^ key2 ^ (key1 << 1) * key2 % 256));
	}

	private static void applyXorE(byte crypt[], int key1, int key2, int offset)
	{
		for(int i = offset; i < crypt.length; i++)
			crypt[i] = (byte)((crypt[i] ^ (key1 ^ key2 * 3 * key1 % 256)) ^ key2);
	}

	private static void applyXorZ(byte crypt[], int key1, int key2, int offset)
	{
		for(int i = offset; i < crypt.length; i++)
			crypt[i] = (byte)((crypt[i] ^ (key2 ^ key2 * 90 * key1 % 256)) ^ key1);
	}

	private static void applyXorH(byte crypt[], int key1, int key2, int offset)
	{
		for(int i = offset; i < crypt.length; i++)
			crypt[i] = (byte)((crypt[i] ^ key1 ^ (69 ^ key2) ^ key1 * key2 % 256));
	}

	private static void applyXorT(byte crypt[], int key1, int key2, int offset)
	{
		for(int i = offset; i < crypt.length; i++)
			crypt[i] = (byte)((crypt[i] ^ key2 * (key1 * key1) % 256) ^ key1);
	}

	// Block layout: [opcode, key1, key2, payload...]; returns null for an unknown opcode
	private byte[] transformBlock(byte dataBlock[], byte opcode, boolean encrypt)
	{
		int key1;
		int key2;
		byte tempDataBlock[];
		if(encrypt)
		{
			tempDataBlock = new byte[dataBlock.length + 3];
			System.arraycopy(dataBlock, 0, tempDataBlock, 3, dataBlock.length);
			// nextInt(255) gives 0 to 254, and the cast stores it as a signed byte; decode reads
			// the header bytes back as the same signed ints, so the masks match.
			key1 = (byte)rand.nextInt(255);
			key2 = (byte)rand.nextInt(255);
			tempDataBlock[0] = opcode;
			tempDataBlock[1] = (byte)key1;
			tempDataBlock[2] = (byte)key2;
			switch(opcode)
			{
			case 65: // 'A'
				applyXorA(tempDataBlock, key1, key2, 3);
				break;

			case 66: // 'B'
				applyXorB(tempDataBlock, key1, key2, 3);
				break;

			case 71: // 'G'
				applyXorG(tempDataBlock, key1, key2, 3);
				break;

			case 68: // 'D'
				applyXorD(tempDataBlock, key1, key2, 3);
				break;

			case 69: // 'E'
				applyXorE(tempDataBlock, key1, key2, 3);
				break;

			case 90: // 'Z'
				applyXorZ(tempDataBlock, key1, key2, 3);
				break;

			case 72: // 'H'
				applyXorH(tempDataBlock, key1, key2, 3);
				break;

			case 84: // 'T'
				applyXorT(tempDataBlock, key1, key2, 3);
				break;

			default:
				tempDataBlock = null;
				break;
			}
			return tempDataBlock;
		}
		tempDataBlock = new byte[dataBlock.length - 3];
		System.arraycopy(dataBlock, 3, tempDataBlock, 0, tempDataBlock.length);
		key1 = dataBlock[1];
		key2 = dataBlock[2];
		switch(opcode)
		{
		case 65: // 'A'
			applyXorA(tempDataBlock, key1, key2, 0);
			break;

		case 66: // 'B'
			applyXorB(tempDataBlock, key1, key2, 0);
			break;

		case 71: // 'G'
			applyXorG(tempDataBlock, key1, key2, 0);
			break;

		case 68: // 'D'
			applyXorD(tempDataBlock, key1, key2, 0);
			break;

		case 69: // 'E'
			applyXorE(tempDataBlock, key1, key2, 0);
			break;

		case 90: // 'Z'
			applyXorZ(tempDataBlock, key1, key2, 0);
			break;

		case 72: // 'H'
			applyXorH(tempDataBlock, key1, key2, 0);
			break;

		case 84: // 'T'
			applyXorT(tempDataBlock, key1, key2, 0);
			break;

		default:
			tempDataBlock = null;
			break;
		}
		return tempDataBlock;
	}

	public final byte[] encode(byte data[], int iterations)
	{
		byte tempData[] = data;
		for(int i = 0; i < iterations; i++)
		{
			tempData = transformBlock(tempData, opcodes[rand.nextInt(opcodes.length)], true);
			if(tempData == null)
				return null;
		}

		data = new byte[tempData.length + 1];
		// For example, 5 bytes with 2 iterations grow to 5 + 3 + 3 = 11 bytes, giving 12 with this
		// count byte.
		data[0] = (byte)iterations;
		System.arraycopy(tempData, 0, data, 1, tempData.length);
		return data;
	}

	public final byte[] decode(byte data[])
	{
		int iterations = data[0];
		byte tempData[] = new byte[data.length - 1];
		System.arraycopy(data, 1, tempData, 0, tempData.length);
		for(int i = 0; i < iterations; i++)
		{
			tempData = transformBlock(tempData, tempData[0], false);
			if(tempData == null)
				return null;
		}

		return tempData;
	}
}
