/*
 * Checks the two wire forms of ACMessage against each other. The UDP form is built from a head
 * whose length and CRC-16 come from the payload, read back, and then damaged and cut short. The
 * TCP form is encrypted with an AES key and read back through a second message that holds the same
 * key. Both tests build their head through head(), so every message here carries version 1 and
 * msgId 7.
 */
package com.bradalin.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.bradalin.utils.Crc16Util;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class ACMessageTest {

    private static ACMessageHead head(int code, byte[] payload) {
        // Version 1, msgId 7 and options 0 are fixed, while length and CRC are taken over the
        // whole payload, so a head built here always matches its payload.
        return new ACMessageHead(1, 7, code, 0, payload.length, Crc16Util.GetCrc16(payload, payload.length));
    }

    @Test
    public void udpFormRoundTripsAndABadCrcIsRefused() {
        byte[] payload = "123456789".getBytes(StandardCharsets.US_ASCII);
        byte[] bytes = new ACMessage(head(0x20, payload), payload).getUDPBytes();
        // head: version, msgId, code, options, length 00 09, CRC-16/CCITT-FALSE of "123456789" = 29 B1
        assertArrayEquals(new byte[]{1, 7, 0x20, 0, 0, 9, 0x29, (byte) 0xB1}, Arrays.copyOf(bytes, 8));

        ACMessage got = ACMessage.getUDPZMessage(bytes);
        assertNotNull(got);
        assertEquals(0x20, got.getMessageHead().getMsgCode());
        assertEquals(7, got.getMessageHead().getMsgId());
        assertArrayEquals(payload, got.getMsgPayload());
        // An indexOf of 0 means the text starts with that prefix.
        assertEquals("a UDP message has no security head", 0, got.toString().indexOf("ACMessage{zSecHead=null"));

        // This flips the lowest bit of the last byte while the head keeps the old CRC, so the
        // reader must give null.
        bytes[bytes.length - 1] ^= 1;
        assertNull(ACMessage.getUDPZMessage(bytes));
        // The 12 bytes hold the 8-byte head but only 4 of the 9 payload bytes it declares.
        assertNull("shorter than its declared payload", ACMessage.getUDPZMessage(Arrays.copyOf(bytes, 12)));
    }

    @Test
    public void tcpFormRoundTripsEncryptedWithTheKey() throws Exception {
        byte[] key = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
        byte[] payload = {64, 1, 2, 3};
        // The key is set here before getTCPBytes, and on the reader before getTCPZMessage, since
        // both sides need it.
        ACMessage sent = new ACMessage(new ACSecHead(), head(64, payload), null, payload);
        sent.setAesKey(key);
        byte[] bytes = sent.getTCPBytes();
        // 4-byte security head, then 12 bytes of head and payload padded to one AES block
        assertEquals(4 + 16, bytes.length);
        // The security head's total counts the 16 encrypted bytes after it, not its own 4.
        assertEquals(16, ACSecHead.getZSecHead(bytes).getTotalMsg());

        ACMessage reader = new ACMessage(null, null);
        reader.setAesKey(key);
        ACMessage got = reader.getTCPZMessage(bytes);
        assertEquals(64, got.getMessageHead().getMsgCode());
        // The head keeps length 4, and the payload comes back without the 4 padding bytes.
        assertEquals(4, got.getMessageHead().getPayloadLen());
        assertArrayEquals(payload, got.getMsgPayload());
    }
}
