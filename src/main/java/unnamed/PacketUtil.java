/*
 * encode returns the hex MD5 digest of a string's platform-default bytes, or null if hashing
 * throws. createHangUpPacket builds a type-233 packet whose payload holds one "reason" entry.
 */
package unnamed;

public final class PacketUtil {
    public static String encode(String value) {
        try {
            MD5 md5 = new MD5(null);
            md5.update(value.getBytes());
            byte[] bytes = md5.digest();
            return MD5.toHex(bytes);
        } catch(Exception e) {
            return null;
        }
    }
    
    public static UmpPacket createHangUpPacket(String reason) {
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
