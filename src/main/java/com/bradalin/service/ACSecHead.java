package com.bradalin.service;

/**
 * The 4-byte head before an encrypted LAN message: the length of the encrypted part as 2 bytes,
 * big-endian, then 2 reserved bytes (0).
 */
public class ACSecHead {

    private short totalMsg;

    public static ACSecHead getZSecHead(byte[] bytes) {
        ACSecHead head = new ACSecHead();
        head.totalMsg = (short) (((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff));
        return head;
    }

    public static byte[] getZSecHeadBytes(ACSecHead head) {
        return new byte[]{(byte) (head.totalMsg >> 8), (byte) head.totalMsg, 0, 0};
    }

    public short getTotalMsg() {
        return totalMsg;
    }

    public void setTotalMsg(short totalMsg) {
        this.totalMsg = totalMsg;
    }

    @Override
    public String toString() {
        return "ACSecHead{totalMsg=" + totalMsg + '}';
    }
}
