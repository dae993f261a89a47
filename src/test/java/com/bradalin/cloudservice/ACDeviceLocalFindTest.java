/*
 * Tests ACDeviceLocalFind with UDP replies sent over loopback before the finder starts, so they
 * are already waiting in the app socket's receive buffer. Two replies carry the same physical id
 * and a third carries a different major domain, which checks both deduplication and domain
 * filtering. The finder reports through a Handler on the main looper, and the test waits until
 * that handler has stored a result.
 */
package com.bradalin.cloudservice;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bradalin.service.ACDeviceFind;
import com.bradalin.service.ACMessage;
import com.bradalin.service.ACMessageHead;
import com.bradalin.utils.Crc16Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ACDeviceLocalFindTest {

    /** A version-1 discovery reply: IPv4, 16-byte physical id, 48-bit major and 16-bit sub domain id. */
    private static byte[] reply(String id, long majorDomainId) {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        payload.writeBytes(new byte[]{127, 0, 0, 1});
        payload.writeBytes(id.getBytes(StandardCharsets.US_ASCII));
        // Writes the 48-bit major domain id in big-endian order, six bytes from shift 40 down to
        // 0: 889 becomes 00 00 00 00 03 79.
        for (int shift = 40; shift >= 0; shift -= 8) {
            payload.write((int) (majorDomainId >> shift));
        }
        // The sub domain id 0x037C is 892, the value the last assertion expects.
        payload.writeBytes(new byte[]{0x03, 0x7C});
        byte[] bytes = payload.toByteArray();
        // The header carries the payload's length and its CRC-16.
        return new ACMessage(new ACMessageHead(1, 0, 0x1F, 0, bytes.length, Crc16Util.GetCrc16(bytes, bytes.length)), bytes).getUDPBytes();
    }

    @Test
    public void readsEachPlugOnceAndOnlyFromItsMajorDomain() throws Exception {
        // With 889 as the app's major domain, the third reply (domain 5) must be left out.
        AC.majorDomainId = 889;
        final Object[] result = new Object[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A message with any what other than 1 is stored as an error string, so the wait
                // still ends and the list cast below fails.
                result[0] = msg.what == 1 ? msg.obj : "error " + msg.obj;
            }
        };
        try (DatagramSocket app = new DatagramSocket(0, InetAddress.getLoopbackAddress());
             DatagramSocket plug = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            // The app socket waits at most 500 ms, the same time the finder is given.
            app.setSoTimeout(500);
            for (byte[] bytes : new byte[][]{reply("PLUG000000000001", 889), reply("PLUG000000000001", 889),
                    reply("PLUG000000000002", 5)}) {
                plug.send(new DatagramPacket(bytes, bytes.length, app.getLocalSocketAddress()));
            }
            new Thread(new ACDeviceLocalFind(app, 500, handler)).start();
            // Returns once the handler has stored either the list or the error string.
            TestSupport.await(() -> result[0] != null);
        }
        List<ACDeviceFind> finds = (List<ACDeviceFind>) result[0];
        // The duplicate reply and the one from the other domain both have to be dropped.
        assertEquals(1, finds.size());
        assertEquals("PLUG000000000001", finds.get(0).getPhysicalDeviceId());
        assertEquals("127.0.0.1", finds.get(0).getIp());
        assertEquals(892, finds.get(0).getSubDomainId());
    }
}
