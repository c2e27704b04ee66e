package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Graphics;

/**
 * Tagged records with four-byte little-endian ints: tag 10 is a block, 1 an int, 2 a boolean, 3 a
 * string, 15 a key/value pair and -1 a binary blob.
 */
public class MessageCodec
{
	public MessageCodec()
	{
		super();
	}
	
	/**
	 * Low byte first: 0x01020304 becomes {4, 3, 2, 1}.
	 */
	private static byte[] intToBytes(int src, int offset)
	{
		byte[] result = new byte[4];
		
		result[3] = (byte) (src >> 24);
		result[2] = (byte) ((src >> 16) & 0xFF);
		result[1] = (byte) ((src >> 8) & 0xFF);
		result[0] = (byte) (src & 0xFF);
		
		return result;
	}
	
	private static int readInt(byte[] src, int offset)
	{
		// Little-endian, every byte is read as unsigned.
		int value = 0;
		value |= (src[3+offset]<0?(src[3+offset]+256):src[3+offset]);
		value <<= 8;
		value |= (src[2+offset]<0?(src[2+offset]+256):src[2+offset]);
		value <<= 8;
		value |= (src[1+offset]<0?(src[1+offset]+256):src[1+offset]);
		value <<= 8;
		value |= (src[0+offset]<0?(src[0+offset]+256):src[0+offset]);
		
		return value;
	}
	
	/**
	 * Layout is tag 3, a four-byte byte count, then the ISO-8859-1 bytes; "ab" gives 7 bytes.
	 * Returns null if the encoding is unavailable.
	 */
	private static byte[] encodeString(String string)
	{
		try
		{
			byte[] result = new byte[1+4+string.getBytes("ISO-8859-1").length];
			
			/*
			 * Type field defining an encoded string.
			 */
			
			result[0] = 3;
			
			/*
			 * Write four bytes encoding the length of the ISO-8859-1 encoded string.
			 */
			
			byte[] length = intToBytes(string.getBytes("ISO-8859-1").length, 0);
			
			System.arraycopy(length, 0, result, 1, length.length);
			
			/*
			 * Write the ISO-8859-1 encoded string itself.
			 */
			
			System.arraycopy(string.getBytes("ISO-8859-1"), 0, result, 1+length.length, string.getBytes("ISO-8859-1").length);
			
			return result;
		}
		catch(UnsupportedEncodingException err)
		{
			err.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Layout is tag 15, the key as an encoded string at index 1, then the value as an encoded
	 * string at 6 plus the key's char count.
	 */
	private static byte[] encodePair(KeyValue pair)
	{
		byte[] result = null;
		
		try
		{
			result = new byte[1+5+5+pair.getName().length()+pair.getValue().getBytes("ISO-8859-1").length];
		}
		catch(UnsupportedEncodingException err)
		{
			err.printStackTrace();
		}
		
		/*
		 * Type field defining a parameter.
		 */
		
		result[0] = 15;
		
		/*
		 * Write the key string.
		 */
		
		byte[] key = encodeString(pair.getName());
		
		System.arraycopy(key, 0, result, 1, key.length);
		
		/*
		 * Write the value string.
		 */
		
		byte[] value = encodeString(pair.getValue());
		
		System.arraycopy(value, 0, result, 6+pair.getName().length(), value.length);
		
		return result;
	}
	
	public static byte[] encode(DataBlock block)
	{
		int length = 0;
		// Starts with a 64000-byte buffer, grows it when needed and trims it to the written length
		// at the end.
		byte[] result = new byte[64000];
		
		/*
		 * Write four bytes encoding the datablock number of entries.
		 */
		
		byte[] data 	= intToBytes(block.size(), 0);
		byte[] encoded 	= data;
		// Header is tag 10 plus the entry count, five bytes in all.
		result[0] = 10;
		System.arraycopy(encoded, 0, result, 1, encoded.length);
		
		length += 1+encoded.length;
		
		/*
		 * Pass through all the data block entries encoding them accordingly.
		 */
		
		for(int i=0; i<block.size(); i++)
		{
			Object obj = block.getEntry(i);
			
			if(obj instanceof Integer)
			{
				int value = ((Integer)obj).intValue();
				
				/*
				 * Write four bytes encoding the object value.
				 */
				
				data 	= new byte[5];
				encoded = intToBytes(value, 0);
				data[0] = 1;
				System.arraycopy(encoded, 0, data, 1, encoded.length);
				encoded = data;
			}
			else if(obj instanceof Boolean)
			{
				boolean value = ((Boolean)obj).booleanValue();
				
				/*
				 * Write one byte defining whether the object is True or False.
				 */
				
				data 	= new byte[2];
				encoded = data;
				data[0]	= 2;
				encoded[1] = (value==true)?(byte)0x01:(byte)0x00;
			}
			else if(obj instanceof String)
			{
				String value = (String)obj;
				
				data 	= encodeString(value);
				encoded = data;
			}
			else if(obj instanceof KeyValue)
			{
				/*
				 * Write the parameter content.
				 */
				
				data 	= encodePair((KeyValue)obj);
				encoded	= data;
			}
			else if(obj instanceof BinaryBlob)
			{
				BinaryBlob blob = (BinaryBlob)obj;
				
				/*
				 * Write four bytes encoding a binary array size and copy the actual binary data.
				 */
				
				data = new byte[5+blob.getData().length];
				encoded = intToBytes(blob.getData().length, 0);
				// Blob layout is tag -1, a four-byte data length, then the raw bytes.
				data[0] = -1;
				System.arraycopy(encoded, 0, data, 1, encoded.length);
				System.arraycopy(blob.getData(), 0, data, 5, blob.getData().length);
				encoded = data;
			}
			else if(obj instanceof DataBlock)
			{
				/*
				 * Encode the inner datablock.
				 */
				
				data 	= encode((DataBlock)obj);
				encoded	= data;
			}
			
			// Growing to twice the needed size means any single entry fits after one step.
			if(length+encoded.length > result.length)
			{
				byte[] grown = new byte[2*(length+encoded.length)];
				System.arraycopy(result, 0, grown, 0, length);
				result = grown;
			}
			
			System.arraycopy(encoded, 0, result, length, encoded.length);
			
			length += encoded.length;
		}
		
		/*
		 * Copy the data block previously created into a byte array of the right size.
		 */
		
		byte[] packet = new byte[length];
		
		// A block with no entries encodes to just the five header bytes.
		System.arraycopy(result, 0, packet, 0, packet.length);
		
		return packet;
	}
	
	/**
	 * Returns null unless the first byte is tag 3. The bytes are read as UTF-8 when
	 * READ_RIGHT_TO_LEFT is present and true, otherwise as ISO-8859-1, with the platform default
	 * as the fallback.
	 */
	private static String decodeString(byte[] data)
	{
		String result = null;
		
		if(data[0] == 3)
		{
			/*
			 * Read the 4 bytes encoding the length of the string and then read
			 * the string itself.
			 */
			
			int stringLength = readInt(data, 1);
			
			byte[] strData = new byte[stringLength];
			System.arraycopy(data, 5, strData, 0, strData.length);
			
			if(Settings.getInstance().containsKey("READ_RIGHT_TO_LEFT") && Settings.getInstance().getBoolean("READ_RIGHT_TO_LEFT"))
			{
				try
				{
					result = new String(strData, "UTF-8");
				}
				catch(UnsupportedEncodingException err)
				{
					result = new String(strData);
				}
			}
			else
			{
				try
				{
					result = new String(strData, "ISO-8859-1");
				}
				catch(UnsupportedEncodingException err)
				{
					result = new String(strData);
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Returns null unless data starts with tag 10. Items are consumed from the front of a working
	 * copy: after each one, offset bytes are cut off, so every branch reads its item at index 0.
	 */
	public static DataBlock decode(byte[] data)
	{
		DataBlock block = null;
		
		if(data[0] == 10)
		{
			block = new DataBlock();
			
			/*
			 * Retrieve the number of items to extract.
			 */
			
			int elems = readInt(data, 1);
			
			/*
			 * Process all the items within the entire data block.
			 */
			
			byte[] elementData = new byte[data.length-5];
			System.arraycopy(data, 5, elementData, 0, elementData.length);
			
			// Kept across items: an unknown type reuses the previous offset.
			int offset = 0;
			
			for(int i=0; i<elems; i++)
			{
				Object obj = null;
				
				if(elementData[0] == 1)
				{
					if(elementData.length >= 5 && elementData[0] == 1)
					{
						obj = new Integer(readInt(elementData, 1));
					}
					
					offset = 5;
				}
				else if(elementData[0] == 2)
				{
					if(elementData.length >= 2 && elementData[0] == 2)
					{
						obj = new Boolean(elementData[1]!=0?true:false);
					}
					
					offset = 2;
				}
				else if(elementData[0] == 3)
				{
					/*
					 * Read the 4 bytes encoding the length of the string and then read
					 * the string itself.
					 */
					
					obj = decodeString(elementData);
					
					// The string record spans its five-byte header plus its length.
					offset = 5+readInt(elementData, 1);
				}
				else if(elementData[0] == 15)
				{
					// The pair's size is the tag, two five-byte string headers and both string
					// lengths; the value length is read at 7 plus the key length. For example, key
					// "ab" and value "c" give 1+5+5+2+1 = 14.
					if(elementData[0] == 15)
					{
						/*
						 * Read the key string.
						 */
						
						byte[] key = new byte[elementData.length-1];
						System.arraycopy(elementData, 1, key, 0, key.length);
						
						String k = decodeString(key);
						
						/*
						 * Read the value string.
						 */
						
						byte[] value = new byte[elementData.length-1-5-readInt(elementData, 2)];
						System.arraycopy(elementData, elementData.length-value.length, value, 0, value.length);
						
						// The value array holds everything after the key record; decodeString
						// reads only as many bytes as the value's own length prefix gives.
						String v = decodeString(value);
						
						obj = new KeyValue(k, v);
					}
					
					/*
					 * Write offset.
					 */
					
					offset = 1+5+5+readInt(elementData, 2)+readInt(elementData, 7+readInt(elementData, 2));
				}
				else if(elementData[0] == -1)
				{
					if(elementData[0] == -1)
					{
						int len = readInt(elementData, 1);
						
						byte[] blob = new byte[len];
						System.arraycopy(elementData, 5, blob, 0, blob.length);
						
						obj = new BinaryBlob(blob);
					}
					
					offset = 5+((BinaryBlob)obj).getData().length;
				}
				else if(elementData[0] == 10)
				{
					/*
					 * Retrieve the internal data block plus its length.
					 */
					
					obj 	= decode(elementData);
					// The nested block's byte size is found by encoding it again.
					offset 	= encode((DataBlock)obj).length;
				}
				
				/*
				 * Remove the processed item element bytes from the main data block.
				 */
				
				byte[] temp = new byte[elementData.length-offset];
				System.arraycopy(elementData, offset, temp, 0, temp.length);
				
				elementData = temp;
				
				/*
				 * Add the found item in the data block.
				 */
				
				if(obj != null)
				{
					block.items.addElement(obj);
				}
			}
		}
		
		return block;
	}
	
	/**
	 * Header is six little-endian ints (seq, type, paraA, paraB, data length, sign) at offsets 0
	 * to 20, with the payload from byte 24. The data length is taken from the packet as set, not
	 * from the payload size.
	 */
	public static byte[] encodePacket(UmpPacket packet)
	{
		byte[] payload	= encode(packet.getPayload());
		byte[] seq 		= intToBytes(packet.getSeq(), 0);
		byte[] msgType 	= intToBytes(packet.getMsgType(), 0);
		byte[] paraA 	= intToBytes(packet.getParaA(), 0);
		byte[] paraB 	= intToBytes(packet.getParaB(), 0);
		byte[] dataLen 	= intToBytes(packet.getDataLength(), 0);
		byte[] sign		= intToBytes(packet.getSign(), 0);
		
		byte[] result = new byte[seq.length+msgType.length+paraA.length+paraB.length+dataLen.length+sign.length+payload.length];
		
		System.arraycopy(seq, 0, result, 0, seq.length);
		System.arraycopy(msgType, 0, result, 4, msgType.length);
		System.arraycopy(paraA, 0, result, 8, paraA.length);
		System.arraycopy(paraB, 0, result, 12, paraB.length);
		System.arraycopy(dataLen, 0, result, 16, dataLen.length);
		System.arraycopy(sign, 0, result, 20, sign.length);
		System.arraycopy(payload, 0, result, 24, payload.length);
		
		return result;
	}
	
	/**
	 * Reads only the 24-byte header, so data must hold at least 24 bytes; the payload is not
	 * decoded here.
	 */
	public static UmpPacket decodeHeader(byte[] data)
	{
		UmpPacket packet = new UmpPacket();
		packet.setSeq(readInt(data, 0));
		packet.setMsgType(readInt(data, 4));
		packet.setParaA(readInt(data, 8));
		packet.setParaB(readInt(data, 12));
		packet.setDataLength(readInt(data, 16));
		packet.setSign(readInt(data, 20));
		
		return packet;
	}
	
	public MessageCodec(int i)
	{
	}
	
	public void paint(Graphics g)
	{
	}
}
