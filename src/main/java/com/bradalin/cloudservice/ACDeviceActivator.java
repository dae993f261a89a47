/*
 * Joins plugs to a Wi-Fi network and reports the ones that show up afterwards. startAbleLink
 * checks for Wi-Fi, sends the credentials once from a background thread, then schedules findRound
 * on the main thread. Each round runs one LAN discovery capped by the time left and then reports
 * the devices found, starts another round or gives up. The volatile running flag is shared by all
 * of these and by stopAbleLink: whichever clears it first decides the outcome, and every later
 * callback is dropped.
 */
package com.bradalin.cloudservice;

import android.os.Handler;
import android.os.Looper;

import com.bradalin.service.ACDeviceBind;
import com.bradalin.service.ACDeviceFind;
import com.bradalin.service.ACException;
import com.bradalin.utils.ACUtils;

import java.io.IOException;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Puts plugs on the Wi-Fi: sends the network (0x20, payload "ssid 0x00 password") over the LAN,
 * then looks for plugs in discovery rounds until one answers or the time runs out.
 */
public class ACDeviceActivator {

    private int deviceType;
    private volatile boolean running;

    public ACDeviceActivator() {
    }

    public ACDeviceActivator(int deviceType) {
        this.deviceType = deviceType;
    }

    public void startAbleLink(final String ssid, final String password, int timeout,
                              final PayloadCallback<List<ACDeviceBind>> callback) {
        if (!ACUtils.isWifiConnected()) {
            callback.error(new ACException(ACException.NO_NETWORK_AVAILABLE, "no wifi connect"));
            return;
        }
        running = true;
        // timeout is in milliseconds: a timeout of 60000 started at time t gives up at t + 60000.
        final long deadline = System.currentTimeMillis() + timeout;
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (DatagramSocket socket = new DatagramSocket()) {
                    socket.setBroadcast(true);
                    // ssid "home" and password "pw" give the 7 bytes h o m e 0 p w.
                    ACDeviceLocalManager.send(socket, 0x20, (ssid + "\0" + password).getBytes(StandardCharsets.UTF_8));
                    // Discovery starts on the main thread only after the send succeeded; a failed
                    // send reports an error and starts no round.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            findRound(deadline, callback);
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.error(new ACException(ACException.INTERNAL_ERROR, e.toString()));
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Stops further discovery rounds; nothing more is reported.
     */
    public void stopAbleLink() {
        running = false;
    }

    private void findRound(final long deadline, final PayloadCallback<List<ACDeviceBind>> callback) {
        long left = deadline - System.currentTimeMillis();
        if (!running) {
            return;
        }
        if (left <= 0) {
            running = false;
            callback.error(new ACException(ACException.TIMEOUT, "no device found"));
            return;
        }
        // A round waits the default discovery time or the time left, whichever is smaller: with
        // 2500 ms left and a larger default, it waits 2500 ms.
        ACDeviceLocalManager.findDevice((int) Math.min(left, AC.FIND_DEVICE_DEFAULT_TIMEOUT), new PayloadCallback<List<ACDeviceFind>>() {
            @Override
            public void success(List<ACDeviceFind> finds) {
                if (!running) {
                    return;
                }
                if (finds.isEmpty()) {
                    // No device yet, so the next round starts from this callback; no thread is
                    // held between rounds.
                    findRound(deadline, callback);
                    return;
                }
                // Cleared before success so that a stop or error arriving later reports nothing.
                running = false;
                List<ACDeviceBind> binds = new ArrayList<>();
                for (ACDeviceFind find : finds) {
                    binds.add(new ACDeviceBind(find.getPhysicalDeviceId(), find.getSubDomainId()));
                }
                callback.success(binds);
            }

            @Override
            public void error(ACException e) {
                if (running) {
                    running = false;
                    callback.error(e);
                }
            }
        });
    }
}
