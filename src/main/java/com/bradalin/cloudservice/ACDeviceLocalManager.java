package com.bradalin.cloudservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bradalin.common.ACConstant;
import com.bradalin.service.ACDeviceFind;
import com.bradalin.service.ACException;
import com.bradalin.service.ACMessage;
import com.bradalin.service.ACMessageHead;
import com.bradalin.utils.Crc16Util;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.List;

/**
 * LAN messages to ACConstant.LAN_HOST:LAN_PORT. Sockets are used off the main thread only.
 */
public class ACDeviceLocalManager {

    /**
     * Sends a discovery (0x1E) and collects the replies with ACDeviceLocalFind for timeout ms. What
     * is found replaces ACConstant.deviceFinds; the callback runs on the main thread.
     */
    public static void findDevice(final int timeout, final PayloadCallback<List<ACDeviceFind>> callback) {
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    List<ACDeviceFind> finds = (List<ACDeviceFind>) msg.obj;
                    ACConstant.deviceFinds.clear();
                    ACConstant.deviceFinds.addAll(finds);
                    callback.success(finds);
                } else {
                    callback.error((ACException) msg.obj);
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (DatagramSocket socket = new DatagramSocket()) {
                    socket.setBroadcast(true);
                    socket.setSoTimeout(timeout);
                    send(socket, 0x1E, new byte[0]);
                    new ACDeviceLocalFind(socket, timeout, handler).run();
                } catch (IOException e) {
                    handler.obtainMessage(0, new ACException(ACException.INTERNAL_ERROR, e.toString())).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Sends one message in ACMessage's UDP form: version 1, msgId 0, no options.
     */
    static void send(DatagramSocket socket, int msgCode, byte[] payload) throws IOException {
        ACMessageHead head = new ACMessageHead(1, 0, msgCode, 0, payload.length, Crc16Util.GetCrc16(payload, payload.length));
        byte[] bytes = new ACMessage(head, payload).getUDPBytes();
        socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName(ACConstant.LAN_HOST), ACConstant.LAN_PORT));
    }
}
