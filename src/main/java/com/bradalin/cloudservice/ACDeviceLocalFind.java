/*
 * Collects devices that answer a local discovery broadcast. run reads UDP datagrams from the
 * socket given to the constructor, decodes each with ACMessage.getUDPZMessage, and turns valid
 * replies with message code 0x1F into ACDeviceFind entries for this app's major domain. Results
 * accumulate in deviceFinds without duplicates. The loop ends through a SocketTimeoutException,
 * thrown either by the socket or by its own elapsed-time check, and then posts the list to the
 * handler with what 1. Any other exception posts an INTERNAL_ERROR ACException with what 0.
 */
package com.bradalin.cloudservice;

import android.os.Handler;
import android.os.Message;

import com.bradalin.service.ACDeviceFind;
import com.bradalin.service.ACException;
import com.bradalin.service.ACMessage;
import com.bradalin.service.ACMessageHead;
import com.bradalin.utils.LogUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class ACDeviceLocalFind implements Runnable {
    private int TimeOut;
    Handler handler;
    DatagramSocket socket;
    List<ACDeviceFind> deviceFinds;
    public static final String TAG = "ACDeviceLocalFind";
    public ACDeviceLocalFind(DatagramSocket socket, int TimeOut, Handler handler) {
        super();
        this.socket = socket;
        this.TimeOut = TimeOut;
        this.handler = handler;
        this.deviceFinds = new ArrayList<>();
    }

    @Override
    public void run() {
        long timestamp = System.currentTimeMillis();
        try {
            // One 84-byte buffer and one packet are reused for every datagram, so each decode
            // reads whatever the latest receive wrote into buf.
            byte[] buf = new byte[84];
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            LogUtil.d(TAG, "C: Receiving Server...");
            while (true) { //receive every packet until timeout.
                // Blocks until a datagram arrives; if the socket has a receive timeout set, its
                // expiry throws SocketTimeoutException, which ends the scan normally.
                socket.receive(packet);
                ACMessage message = ACMessage.getUDPZMessage(buf);
                if (message == null) {
                    continue;
                }
                ACMessageHead msgHead = message.getMessageHead();
                // Only code 0x1F with at least 20 payload bytes counts; any other packet loops
                // back without an elapsed-time check.
                if (msgHead.getMsgCode() == 0x1F && msgHead.getPayloadLen() >= 20) {
                    byte[] payload = message.getMsgPayload();
                    // Version 1 needs 28 bytes: 4 for the ip, 16 for the device id and 8 for the
                    // domain bytes.
                    if (payload == null || payload.length < msgHead.getPayloadLen()
                            || (msgHead.getVersion() == 1 && payload.length < 28)) {
                        continue;
                    }
                    LogUtil.d(TAG, msgHead.toString());
                    String ip = "";
                    for (int i = 0; i < 4; i++) {
                        int j = payload[i];
                        if (j < 0) {
                            j += 256;
                        }
                        if (i != 3) {
                            ip += j + ".";
                        } else {
                            ip += j;
                        }
                    }
                    LogUtil.d(TAG, "C: ip:" + ip);
                    byte[] bDomainId = new byte[8];
                    String physicalDeviceId;
                    // Version 1 places the 16-byte device id before the 8 domain bytes. Other
                    // versions put the domain bytes at offset 4 and take the device id from offset
                    // 12 up to the declared payload length, so a length of 30 gives an 18-byte id.
                    if (msgHead.getVersion() == 1) {
                        physicalDeviceId = new String(payload, 4, 16);
                        System.arraycopy(payload, 20, bDomainId, 0, 8);
                    } else {
                        System.arraycopy(payload, 4, bDomainId, 0, 8);
                        physicalDeviceId = new String(payload, 12, msgHead.getPayloadLen() - 12);
                    }

                    LogUtil.d(TAG, "C: physicalDeviceId:" + physicalDeviceId);
                    // Bytes 0-5 form a big-endian 48-bit major domain id and bytes 6-7 the
                    // sub-domain id, so domain bytes 00 00 00 00 01 02 give 258. Bytes 0-2 are
                    // cast to long before shifting: int shifts of 32 or 40 wrap, and a byte of
                    // 0x80 or more shifted left by 24 would make an int negative.
                    long majorDomainId = ((long) (bDomainId[0] & 0xff) << 40) + ((long) (bDomainId[1] & 0xff) << 32) + ((long) (bDomainId[2] & 0xff) << 24) +
                            ((bDomainId[3] & 0xff) << 16) + ((bDomainId[4] & 0xff) << 8) + (bDomainId[5] & 0xff);
                    long subDomainId = ((bDomainId[6] & 0xff) << 8) + (bDomainId[7] & 0xff);
                    LogUtil.d(TAG, "C: majorDomainId:" + majorDomainId + "   subDomainId:" + subDomainId);
                    // A zero major domain id is accepted as well as the one set by AC.init;
                    // duplicates are detected with ACDeviceFind.equals.
                    if (majorDomainId == 0 || majorDomainId == AC.majorDomainId) {
                        ACDeviceFind find = new ACDeviceFind(subDomainId, ip, physicalDeviceId);
                        boolean flag = true;
                        for (ACDeviceFind find1 : deviceFinds) {
                            if (find1.equals(find)) {
                                flag = false;
                                break;
                            }
                        }
                        if (flag) {
                            deviceFinds.add(find);
                        }
                    }

                    // Elapsed milliseconds are checked only here, after a 0x1F reply; every other
                    // exit relies on the socket's timeout.
                    if (System.currentTimeMillis() - timestamp > TimeOut) {
                        throw new SocketTimeoutException();
                    }
                }
            }

        } catch (SocketTimeoutException e) {
            LogUtil.d(TAG, "C: Timeout");
            Message msg = new Message();
            msg.what = 1;
            // The handler receives the list this runnable built, even when it is empty.
            msg.obj = deviceFinds;
            handler.sendMessage(msg);
        } catch (Exception e) {
            LogUtil.d(TAG, "C: Error:" + e.toString());
            Message msg = handler.obtainMessage();
            msg.what = 0;
            msg.obj = new ACException(ACException.INTERNAL_ERROR, e.toString());
            handler.sendMessage(msg);
        }
    }
}
