package com.solbevio.code.util;

import com.bradalin.cloudservice.AC;
import com.bradalin.cloudservice.ACDeviceActivator;
import com.bradalin.cloudservice.VoidCallback;
import com.bradalin.service.ACDeviceBind;
import com.bradalin.service.ACDeviceMsg;
import com.bradalin.service.ACException;
import com.bradalin.service.ACObject;
import com.bradalin.service.ACPushReceive;
import com.bradalin.service.ACPushTable;
import com.solbevio.code.listener.WIFICallback;
import com.solbevio.code.listener.WIFIVoidCallback;
import com.solbevio.mode.entity.DeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import solbevio.wifiplug.lib.model.CmdGenerator;
import solbevio.wifiplug.lib.model.CmdReturn;
import solbevio.wifiplug.lib.model.ControlCmdEnum;
import solbevio.wifiplug.lib.model.RunningStatus;
import solbevio.wifiplug.lib.model.RunningStatusHistoryParser;
import solbevio.wifiplug.lib.model.RunningStatusParser;
import solbevio.wifiplug.lib.model.TimerSetting;
import solbevio.wifiplug.lib.model.TimerSettingParser;
import solbevio.wifiplug.lib.util.Config;

/**
 * The plug as the screens see it: its commands through the cloud, its status, finding and
 * binding it, and its pushed relay changes. Every result comes on the main thread.
 */
public class DeviceUtils {

    public static final int OFFLINE = 0;
    public static final int ONLINE = 1;

    /** How long a plug command may take, in milliseconds. */
    private static final int TIMEOUT = 5000;

    /** The reply of the timer commands: [0] once done; anything else is a refusal. */
    private static final Function<byte[], Object> DONE = p -> p.length > 0 && p[0] == 0 ? p : null;

    private static ACDeviceActivator activator;

    /**
     * Sends code with payload to the plug and reads its reply with parse.
     */
    private static <T> void send(String id, int code, byte[] payload, WIFICallback<T> cb, Function<byte[], T> parse) {
        AC.bindMgr().sendToDeviceWithOption(Config.SUBDOMAIN, id, new ACDeviceMsg(code, payload), TIMEOUT,
                Replies.of(cb, msg -> parse.apply(msg.getContent())));
    }

    public static void queryDeviceStatus(String id, WIFICallback<Integer> cb) {
        AC.bindMgr().isDeviceOnline("", Config.SUBDOMAINID, id,
                Replies.of(cb, (Boolean online) -> online ? ONLINE : OFFLINE));
    }

    /**
     * The state of relay 1.
     */
    public static void queryRunningState(String id, WIFICallback<RunningStatus> cb) {
        send(id, 64, new byte[0], cb, p -> {
            for (RunningStatus status : RunningStatusParser.parse(p)) {
                if (status.port == 1) {
                    return status;
                }
            }
            return null;
        });
    }

    public static void openOrClosePlug(String id, byte port, boolean open, WIFIVoidCallback cb) {
        CmdGenerator generator = new CmdGenerator();
        generator.addCmd(port, open ? ControlCmdEnum.Open : ControlCmdEnum.Close);
        CmdReturn cmd = generator.generate();
        send(id, 65, new byte[]{cmd.port, cmd.cmd}, Replies.dropping(cb), p -> p);
    }

    public static void setTimer(String id, TimerSetting setting, WIFIVoidCallback cb) {
        send(id, 66, TimerSettingParser.generate(setting), Replies.dropping(cb), DONE);
    }

    /**
     * indexId 0 lists every timer.
     */
    public static void queryTimer(String id, byte indexId, WIFICallback<List<TimerSetting>> cb) {
        send(id, 67, new byte[]{indexId}, cb, TimerSettingParser::parse);
    }

    public static void removeTimer(String id, byte indexId, WIFIVoidCallback cb) {
        send(id, 68, new byte[]{indexId}, Replies.dropping(cb), DONE);
    }

    /**
     * state 1 enables the timer, 0 disables it.
     */
    public static void openOrCloseTimer(String id, byte indexId, byte state, WIFIVoidCallback cb) {
        send(id, 69, new byte[]{indexId, state}, Replies.dropping(cb), DONE);
    }

    public static void queryHistory(String id, byte port, WIFICallback<List<RunningStatus>> cb) {
        send(id, 70, new byte[]{port}, cb, RunningStatusHistoryParser::parse);
    }

    /**
     * Gives the plugs the Wi-Fi's name and password, then hands back the physical ids of the plugs
     * that joined it.
     */
    public static void startAbleLink(String ssid, String pwd, WIFICallback<List<String>> cb) {
        activator = AC.deviceActivator();
        activator.startAbleLink(ssid, pwd, AC.DEVICE_ACTIVATOR_DEFAULT_TIMEOUT, Replies.of(cb, (List<ACDeviceBind> binds) -> {
            List<String> ids = new ArrayList<>();
            for (ACDeviceBind bind : binds) {
                ids.add(bind.getPhysicalDeviceId());
            }
            return ids;
        }));
    }

    public static void stopAbleLink() {
        if (activator != null) {
            activator.stopAbleLink();
        }
    }

    public static void bindDevice(String id, WIFICallback<DeviceInfo> cb) {
        AC.bindMgr().bindDevice(Config.SUBDOMAIN, id, "", Replies.of(cb, device -> {
            DeviceInfo info = new DeviceInfo();
            info.deviceId = device.getDeviceId();
            info.physicalDeviceId = device.getPhysicalDeviceId();
            info.name = device.getName();
            info.owner = device.getOwner();
            info.status = device.getStatus();
            return info;
        }));
    }

    /**
     * Connects the push channel, then watches the plug's relay state. The table is handed back at
     * once, for unSubscribe.
     */
    public static ACPushTable subscribe(String id, final WIFIVoidCallback cb) {
        ACObject key = new ACObject();
        key.put("physicalDeviceId", id);
        final ACPushTable table = new ACPushTable("plug_status", new String[]{"currentState"}, key,
                ACPushTable.OPTYPE_UPDATE);
        AC.pushMgr().connect(new VoidCallback() {
            @Override
            public void success() {
                AC.pushMgr().watch(table, Replies.of(cb));
            }

            @Override
            public void error(ACException e) {
                Replies.of(cb).error(e);
            }
        });
        return table;
    }

    /**
     * cb may be null.
     */
    public static void unSubscribe(ACPushTable table, WIFIVoidCallback cb) {
        AC.pushMgr().unwatch(table, Replies.of(cb));
    }

    public static void receive(WIFICallback<ACPushReceive> cb) {
        AC.pushMgr().onReceive(Replies.of(cb, (ACPushReceive push) -> push));
    }
}
