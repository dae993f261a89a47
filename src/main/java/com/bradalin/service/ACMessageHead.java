/*
 * Converts the 8-byte LAN message head to and from its fields: getZMessageHeadBytes packs the six
 * fields into bytes, getZMessageHead unpacks bytes into a new head, and the getters expose the
 * values.
 */
package com.bradalin.service;

/**
 * The 8-byte head of a LAN message: version, msgId, msgCode, optCount, payload length (2 bytes)
 * and the CRC-16 of the payload (2 bytes), big-endian.
 */
public class ACMessageHead {

    private int version;
    private int msgId;
    private int msgCode;
    private int optCount;
    private int payloadLen;
    private int totalMsgCrc;

    public ACMessageHead(int version, int msgId, int msgCode, int optCount, int payloadLen, int totalMsgCrc) {
        this.version = version;
        this.msgId = msgId;
        this.msgCode = msgCode;
        this.optCount = optCount;
        this.payloadLen = payloadLen;
        this.totalMsgCrc = totalMsgCrc;
    }

    public static byte[] getZMessageHeadBytes(ACMessageHead head) {
        // Each cast to byte keeps only the low 8 bits, so the four one-byte fields wrap above 255.
        // Shifting by 8 first yields the high byte: payloadLen 300 (0x012C) gives 0x01, then 0x2C.
        return new byte[]{(byte) head.version, (byte) head.msgId, (byte) head.msgCode, (byte) head.optCount,
                (byte) (head.payloadLen >> 8), (byte) head.payloadLen,
                (byte) (head.totalMsgCrc >> 8), (byte) head.totalMsgCrc};
    }

    public static ACMessageHead getZMessageHead(byte[] bytes) {
        // Masking with 0xff reads each byte as 0 to 255 rather than as a negative Java byte, so
        // 0x01, 0x2C rebuild 300. The array needs at least 8 bytes, or indexing throws.
        return new ACMessageHead(bytes[0] & 0xff, bytes[1] & 0xff, bytes[2] & 0xff, bytes[3] & 0xff,
                ((bytes[4] & 0xff) << 8) | (bytes[5] & 0xff), ((bytes[6] & 0xff) << 8) | (bytes[7] & 0xff));
    }

    public int getVersion() {
        return version;
    }

    public int getMsgId() {
        return msgId;
    }

    public int getMsgCode() {
        return msgCode;
    }

    public int getOptCount() {
        return optCount;
    }

    public int getPayloadLen() {
        return payloadLen;
    }

    public int getTotalMsgCrc() {
        return totalMsgCrc;
    }

    @Override
    public String toString() {
        return "ACMessageHead{version=" + version + ", msgId=" + msgId + ", msgCode=" + msgCode
                + ", optCount=" + optCount + ", payloadLen=" + payloadLen + ", totalMsgCrc=" + totalMsgCrc + '}';
    }
}
