/*
 * Builds and parses frames for local device messages in two formats. A UDP frame is an 8-byte
 * message head followed by the payload, and on receipt it is accepted only when the CRC16 of the
 * payload matches the CRC stored in the head. A TCP frame is a security head followed by an
 * AES-encrypted block holding the message head, any options and any payload. The security head
 * records the encrypted length. setAesKey must be called before getTCPBytes or getTCPZMessage,
 * because both use aesKey.
 */
package com.bradalin.service;

import com.bradalin.utils.AesUtil;
import com.bradalin.utils.Crc16Util;

import java.util.List;

public class ACMessage {

    /**
     * Used only in the TCP format; the two-argument UDP constructor leaves it null.
     */
    ACSecHead zSecHead;

    ACMessageHead zMessageHead;

    /**
     * Optional; when present, its bytes sit between the message head and the payload inside the
     * encrypted block.
     */
    List<ACMessageOption> zMessageOptionList;

    byte[] msgPayload;

    byte[] aesKey;

    public ACMessage(ACSecHead zSecHead, ACMessageHead zMessageHead, List<ACMessageOption> zMessageOptionList, byte[] msgPayload) {
        this.zSecHead = zSecHead;
        this.zMessageHead = zMessageHead;
        this.msgPayload = msgPayload;
        this.zMessageOptionList = zMessageOptionList;
    }

    public ACMessage(ACMessageHead zMessageHead, byte[] msgPayload) {
        this.zMessageHead = zMessageHead;
        this.msgPayload = msgPayload;
    }

    public void setAesKey(byte[] aesKey) {
        this.aesKey = aesKey;
    }

    /**
     * The payload must be non-null, because byteMerger reads its length.
     */
    public byte[] getUDPBytes() {
        byte[] messageHead = ACMessageHead.getZMessageHeadBytes(zMessageHead);
        return byteMerger(messageHead, msgPayload);
    }

    public byte[] getTCPBytes() {
        byte[] messageTCPByte = null;
        try {
            if (zMessageOptionList != null) {
                if (msgPayload != null) {
                    // Four cases follow from whether options and payload are null. Each case
                    // encrypts the parts that exist, in the order head, options, payload.
                    messageTCPByte = AesUtil.encrypt(byte3Merger(ACMessageHead.getZMessageHeadBytes(zMessageHead), ACMessageOption.getZMessageOptionBytes(zMessageOptionList), msgPayload), aesKey);
                } else {
                    messageTCPByte = AesUtil.encrypt(byteMerger(ACMessageHead.getZMessageHeadBytes(zMessageHead), ACMessageOption.getZMessageOptionBytes(zMessageOptionList)), aesKey);
                }
            } else {
                if (msgPayload != null) {
                    messageTCPByte = AesUtil.encrypt(byteMerger(ACMessageHead.getZMessageHeadBytes(zMessageHead), msgPayload), aesKey);
                } else {
                    messageTCPByte = AesUtil.encrypt(ACMessageHead.getZMessageHeadBytes(zMessageHead), aesKey);
                }
            }
            // Set after encryption because the security head records the ciphertext length, not
            // the plain length. For example, a 48-byte ciphertext stores 48.
            zSecHead.setTotalMsg((short) messageTCPByte.length);
        } catch (Exception e) {
        }
        // The security head is serialized after its length is updated, then placed before the
        // ciphertext.
        return byteMerger(ACSecHead.getZSecHeadBytes(zSecHead), messageTCPByte);
    }


    /**
     * Returns null when the buffer is shorter than 8 bytes, when the head's payload length runs
     * past the buffer, or when the CRC does not match. For example, with 20 bytes and a payload
     * length of 12, bytes 8 to 19 are copied. A payload length of 13 makes arraycopy throw, and
     * null is returned.
     */
    static public ACMessage getUDPZMessage(byte[] message) {
        ACMessage retZMessage = null;

        if (message.length < 8) {
            return retZMessage;
        }
        byte[] messageHead = new byte[8];
        System.arraycopy(message, 0, messageHead, 0, 8);
        ACMessageHead headMessage = ACMessageHead.getZMessageHead(messageHead);

        byte[] playload = new byte[headMessage.getPayloadLen()];
        try {
            System.arraycopy(message, 8, playload, 0, headMessage.getPayloadLen());
        } catch (ArrayIndexOutOfBoundsException e) {
            return retZMessage;
        }
        // The CRC covers only the payload bytes, not the head.
        if (Crc16Util.GetCrc16(playload, playload.length) == headMessage.getTotalMsgCrc()) {
            retZMessage = new ACMessage(headMessage, playload);
        }

        return retZMessage;
    }

    /**
     * Uses this instance's aesKey. Options are not parsed from the frame; the new message gets
     * this instance's option list.
     */
    public ACMessage getTCPZMessage(byte[] message) throws Exception {
        ACMessage retZMessage = null;

        ACSecHead secHead = ACSecHead.getZSecHead(message);

        int head_size = secHead.getTotalMsg();
        // The declared length must fit in the bytes after the 4-byte security head. For example, a
        // 36-byte buffer allows at most 32.
        if (head_size < 0 || head_size > message.length - 4) {
            return retZMessage;
        }

        //Take the encrypted body after the 4-byte security head.
        byte[] secMessage = new byte[head_size];
        for (int i = 0; i < head_size; i++) {
            secMessage[i] = message[i + 4];
        }

        //Decrypt the body
        byte[] aesMessage = AesUtil.decrypt(secMessage, aesKey);
        // Anything shorter than a full 8-byte message head after decryption is rejected with null.
        if(aesMessage.length<8){
            return retZMessage;
        }
        ACMessageHead headMessage = ACMessageHead.getZMessageHead(aesMessage);

        byte[] playload = null;

        // A decrypted block of exactly 8 bytes leaves the payload null rather than an empty array.
        if (aesMessage.length > 8) {
            playload = new byte[aesMessage.length - 8];
            for (int i = 0; i < aesMessage.length - 8; i++) {
                playload[i] = aesMessage[i + 8];
            }
        }

        retZMessage = new ACMessage(secHead, headMessage, zMessageOptionList, playload);

        return retZMessage;
    }


    //Access message head information.
    public ACSecHead getSecHead() {
        return zSecHead;
    }

    public void setSecHead(ACSecHead secHead) {
        this.zSecHead = secHead;
    }

    public ACMessageHead getMessageHead() {
        return zMessageHead;
    }

    public void setMessageHead(ACMessageHead messageHead) {
        this.zMessageHead = messageHead;
    }

    public byte[] getMsgPayload() {
        return msgPayload;
    }

    public void setMsgPayload(byte[] msgPayload) {
        this.msgPayload = msgPayload;
    }

    //Splicing of two groups of bytes
    public byte[] byteMerger(byte[] byte_1, byte[] byte_2) {
        byte[] byte_3 = new byte[byte_1.length + byte_2.length];
        System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);
        System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);
        return byte_3;
    }

    //Splicing of three groups of bytes
    public byte[] byte3Merger(byte[] byte_1, byte[] byte_2, byte[] byte_3) {
        byte[] byte_4 = new byte[byte_1.length + byte_2.length + byte_3.length];
        System.arraycopy(byte_1, 0, byte_4, 0, byte_1.length);
        System.arraycopy(byte_2, 0, byte_4, byte_1.length, byte_2.length);
        System.arraycopy(byte_3, 0, byte_4, byte_1.length + byte_2.length, byte_3.length);
        return byte_4;
    }


    @Override
    public String toString() {
        // Options and payload print as "null" when they are absent or empty, so the two cases
        // cannot be told apart in logs.
        StringBuffer optionStr = new StringBuffer();
        if (zMessageOptionList != null && zMessageOptionList.size() > 0) {
            for (ACMessageOption zMessageOption : zMessageOptionList) {
                optionStr.append(zMessageOption.toString());
            }
        } else {
            optionStr.append("null");
        }
        StringBuffer msgPlayloadStr = new StringBuffer();
        if (msgPayload != null && msgPayload.length > 0) {
            msgPlayloadStr.append(byteToHexString(msgPayload));
        } else {
            msgPlayloadStr.append("null");
        }
        return "ACMessage{" +
                "zSecHead=" + zSecHead +
                ", zMessageHead=" + zMessageHead.toString() +
                ", zMessageOptionList=" + optionStr.toString() +
                ", msgPayload='" + msgPlayloadStr + '\'' +
                '}';
    }

    /**
     * Each byte becomes two uppercase hex digits, and a leading zero is added for values below
     * 0x10. For example, {0x0A, (byte)0xFF} gives "0AFF".
     */
    public static String byteToHexString(byte[] bArray) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bArray.length; i++) {
            String sTemp = Integer.toHexString(bArray[i] & 0xFF);
            if (sTemp.length() < 2) {
                sb.append(0);
            }
            sb.append(sTemp.toUpperCase());
        }
        return sb.toString();
    }
}
