package unnamed;

public final class PacketUtil {
    /**
     * Returns null instead of throwing if encoding fails, including when value is null.
     */
    public static String encode(String value) {
        try {
            ByteCodec codec = new ByteCodec(null);
            codec.update(value.getBytes());
            byte[] bytes = codec.digest();
            String encoded = ByteCodec.toHex(bytes);
            return encoded;
        } catch(Exception e) {
            return null;
        }
    }
    
    /**
     * Builds a type 233 packet with both parameters 0 and a single "reason" entry.
     */
    public static UmpPacket createErrorPacket(String reason) {
        UmpPacket packet = new UmpPacket();
        DataBlock payload = new DataBlock();
        
        packet.setMsgType(233);
        packet.setParaA(0);
        packet.setParaB(0);
        
        payload.addEntry("reason", reason);
        packet.setPayload(payload);
        
        return packet;
    }
}
