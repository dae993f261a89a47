/*
 * Serializes a list of options into one byte run, writing code, value length and value for each
 * option in list order; an empty list yields an empty array.
 */
package com.bradalin.service;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * An option between a message's head and its payload: code (2 bytes), value length (2 bytes),
 * value, big-endian.
 */
public class ACMessageOption {

    private int code;
    private byte[] value;

    public ACMessageOption(int code, byte[] value) {
        this.code = code;
        this.value = value;
    }

    public static byte[] getZMessageOptionBytes(List<ACMessageOption> options) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (ACMessageOption option : options) {
            // ByteArrayOutputStream.write(int) keeps only the low byte, so the shifted value
            // supplies the high byte first: code 0x0102 is written as 0x01, 0x02.
            out.write(option.code >> 8);
            out.write(option.code);
            out.write(option.value.length >> 8);
            out.write(option.value.length);
            out.write(option.value, 0, option.value.length);
        }
        return out.toByteArray();
    }

    @Override
    public String toString() {
        return "ACMessageOption{code=" + code + ", value=" + ACMessage.byteToHexString(value) + '}';
    }
}
