/*
 * Static entry point that stores app-wide state from init (application context, major domain name
 * and id, and mode and region in ACConfiguration), hands out manager objects, and sends custom
 * service requests. init must run first: sendToService reads the login user id through the stored
 * context, sendToServiceWithoutSign builds its request context from majorDomain, and
 * ACDeviceLocalFind filters discovered devices by majorDomainId. Both send methods first validate
 * their arguments. In test mode they answer from a registered stub; otherwise they run an
 * ACServiceClient task on the thread pool. Replies go through reply, so error codes reach the
 * callback's error method. Most managers are created lazily and cached in static fields.
 */
package com.bradalin.cloudservice;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import com.bradalin.common.ACConfiguration;
import com.bradalin.common.ACConstant;
import com.bradalin.service.ACAccountMgr;
import com.bradalin.service.ACBindMgr;
import com.bradalin.service.ACContext;
import com.bradalin.service.ACDeviceFind;
import com.bradalin.service.ACDeviceMgr;
import com.bradalin.service.ACException;
import com.bradalin.service.ACFeedbackMgr;
import com.bradalin.service.ACFileMgr;
import com.bradalin.service.ACGroupMgr;
import com.bradalin.service.ACMsg;
import com.bradalin.service.ACNotificationMgr;
import com.bradalin.service.ACOTAMgr;
import com.bradalin.service.ACPushMgr;
import com.bradalin.service.ACService;
import com.bradalin.service.ACTimerMgr;
import com.bradalin.service.ACWeatherMgr;
import com.bradalin.utils.ACUtils;
import com.bradalin.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class AC {
    /**
     * 测试模式
     */
    public static final int TEST_MODE = 0;

    /**
     * 生产模式
     */
    public static final int PRODUCTION_MODE = 1;

    /**
     * 只发送到本地设备
     */
    public static final int ONLY_LOCAL = 1;

    /**
     * 只发送到云端设备
     */
    public static final int ONLY_CLOUD = 2;

    /**
     * 先尝试发送到本地设备，失败时发送到云端设备
     */
    public static final int LOCAL_FIRST = 3;

    /**
     * 先尝试发送到云端设备，失败时发送到本地设备
     */
    public static final int CLOUD_FIRST = 4;

    /**
     * 中国
     */
    public static final int REGIONAL_CHINA = 0;

    /**
     * 东南亚
     */
    public static final int REGIONAL_SOUTHEAST_ASIA = 1;

    /**
     * 中国(华东)
     */
    public static final int REGIONAL_EAST_CHINA = 2;

    /**
     * 北美
     */
    public static final int REGIONAL_NORTH_AMERICA = 3;

    /**
     * 中欧
     */
    public static final int REGIONAL_CENTRAL_EUROPE = 4;
    /**
     * 安卓设备
     */
    public static final int DEVICE_ANDROID = -1;

    public static final int DEVICE_MTK = 0;

    public static final int DEVICE_HF = 1;

    public static final int DEVICE_MX = 2;

    public static final int DEVICE_MARVELL = 3;

    public static final int DEVICE_QCA4004 = 4;

    public static final int DEVICE_MURATA = 5;

    public static final int DEVICE_WM = 6;

    public static final int DEVICE_RAK = 7;

    public static final int DEVICE_TI = 8;

    public static final int DEVICE_ESP8266 = 9;

    public static final int DEVICE_REALTEK = 10;

    public static final int DEVICE_AI6060H = 11;

    public static final int DEVICE_MILL = 12;


    /**
     * 调用AC所有的method之前，必须要先init，否则会报空指针。
     */
    public static void init(Application app, String MajorDomain, long MajorDomainId) {
        // Defaults the mode to PRODUCTION_MODE; the next overload then defaults the region as
        // well.
        init(app, MajorDomain, MajorDomainId, PRODUCTION_MODE);
    }

    /**
     * 调用AC所有的method之前，必须要先init，否则会报空指针。
     */
    public static void init(Application app, String MajorDomain, long MajorDomainId, int mode) {
        // The region defaults to REGIONAL_CHINA, so a TEST_MODE caller also gets that region
        // unless it calls setRegional afterwards.
        init(app, MajorDomain, MajorDomainId, mode, REGIONAL_CHINA);
    }


    /**
     * 调用AC所有的method之前，必须要先init，否则会报空指针。
     */
    public static void init(Application app, String MajorDomain, long MajorDomainId, int mode, int regional) {
        // The application context is kept in a static field, and sendToService later reads stored
        // preferences through it.
        context = app.getApplicationContext();
        majorDomain = MajorDomain;
        majorDomainId = MajorDomainId;
        // A TEST_MODE value stored here is what lets both send methods answer from stubs
        // registered with addServiceStub.
        ACConfiguration.setMode(mode);
        ACConfiguration.setRegional(regional);
        // Starts a local scan with INIT_APP_DEFAULT_TIMEOUT, and the callback ignores both
        // outcomes. Without Wi-Fi, findLocalDevice reports its error at once, and that error is
        // discarded too.
        findLocalDevice(INIT_APP_DEFAULT_TIMEOUT, new PayloadCallback<List<ACDeviceFind>>() {
            @Override
            public void success(List<ACDeviceFind> deviceFinds) {

            }

            @Override
            public void error(ACException exception) {

            }
        });
    }

    /**
     * 除非万不得已，不要调用setRouterAddress
     */
    public static void setRouterAddress(String ROUTER_ADDR) {
        // Overrides the address that both send methods pass to ACServiceClient.
        ACConfiguration.setRouterAddr(ROUTER_ADDR);
    }


    /**
     * Changes only the stored region; a later init call overwrites it with its own region
     * argument.
     */
    public static void setRegional(int regional) {
        ACConfiguration.setRegional(regional);
    }

    /**
     * 向指定的subDomain发送自定义云端服务请求
     */
    public static void sendToService(String subDomain, String name, int version, ACMsg req, final PayloadCallback<ACMsg> callback) {
        // Arguments are checked before login, so bad arguments report INVALID_PARAMETERS even when
        // logged out; a version of 0 is rejected here.
        if (name.length() <= 0 || version <= 0 || req == null) {
            callback.error(new ACException(ACException.INVALID_PARAMETERS, "invalid parameters"));
            return;
        }
        // A missing preference entry yields -1, so a missing id and a zero id both report
        // NO_LOGIN.
        final long userId = PreferencesUtils.getLong(context, "ablecloud_private_userId", -1);
        if (userId <= 0) {
            callback.error(new ACException(ACException.NO_LOGIN, "no login"));
        } else {
            //模拟调用本地接口
            if (ACConfiguration.getMode() == AC.TEST_MODE && serviceStubs != null) {
                ACService stub = serviceStubs.get(name);
                if (stub != null) {
                    // The stub fills an empty response in place on the calling thread, and reply
                    // then treats an error code in it exactly like a cloud error.
                    ACMsg resp = new ACMsg();
                    stub.handleMsg(req, resp);
                    reply(resp, callback);
                    return;
                }
            }
            // The context is attached only on the network path, after the stub check, so a stub
            // sees the request without it.
            req.setContext(subDomain);
            // THREAD_POOL_EXECUTOR lets several requests run in parallel instead of queueing on
            // AsyncTask's serial default. The listener passes replies through reply and sends
            // transport failures straight to the callback.
            new ACServiceClient(name, version, ACConfiguration.getRouterAddr(), req,
                    new ACMsgListener() {
                        @Override
                        public void finish(ACMsg resp) {
                            reply(resp, callback);
                        }

                        @Override
                        public void error(ACException exception) {
                            callback.error(exception);
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * 向指定的subDomain发送自定义云端服务请求，不加签名验证
     */
    public static void sendToServiceWithoutSign(String subDomain, String name, int version, ACMsg req, final PayloadCallback<ACMsg> callback) {
        // Unlike sendToService there is no login check, so this path works before any user id is
        // stored.
        if (name.length() <= 0 || version <= 0 || req == null) {
            callback.error(new ACException(ACException.INVALID_PARAMETERS, "invalid parameters"));
            return;
        }
        //模拟调用本地接口
        if (ACConfiguration.getMode() == AC.TEST_MODE && serviceStubs != null) {
            ACService stub = serviceStubs.get(name);
            if (stub != null) {
                ACMsg resp = new ACMsg();
                stub.handleMsg(req, resp);
                reply(resp, callback);
                return;
            }
        }
        // Built from the majorDomain stored by init plus the given subDomain. The local name
        // shadows the static context field inside this method.
        ACContext context = new ACContext(majorDomain, subDomain, 0);
        context.setAccessMode("1");
        req.setContext(context);
        new ACServiceClient(name, version, ACConfiguration.getRouterAddr(), req,
                new ACMsgListener() {
                    @Override
                    public void finish(ACMsg resp) {
                        reply(resp, callback);
                    }

                    @Override
                    public void error(ACException exception) {
                        callback.error(exception);
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /** A reply, the cloud's or a local stub's, carrying an error code becomes an ACException with its "error" text. */
    private static void reply(ACMsg resp, PayloadCallback<ACMsg> callback) {
        if (resp.isErr()) {
            callback.error(new ACException(resp.getErrCode(), resp.getString("error")));
        } else {
            callback.success(resp);
        }
    }

    public static void findLocalDevice(int timeout, PayloadCallback<List<ACDeviceFind>> callback) {
        //扫描局域网络；未连接wifi时，清空之前找到的设备队列并返回错误。
        if (ACUtils.isWifiConnected()) {
            // With Wi-Fi, the scan and its callback are handled by ACDeviceLocalManager.
            ACDeviceLocalManager.findDevice(timeout, callback);
        } else {
            if (ACConstant.deviceFinds != null) {
                ACConstant.deviceFinds.clear();
            }
            // This error is delivered synchronously on the caller's thread, before findLocalDevice
            // returns.
            callback.error(new ACException(ACException.NO_NETWORK_AVAILABLE, "no wifi connect"));
        }
    }


    public static ACAccountMgr accountMgr() {
        // Created on first call and reused afterwards; the other cached managers below follow the
        // same pattern.
        if (accountMgr == null) {
            accountMgr = new ACAccountManager();
        }
        return accountMgr;
    }

    public static ACFeedbackMgr feedbackMgr() {
        if (feedbackMgr == null) {
            feedbackMgr = new ACFeedbackManager();
        }
        return feedbackMgr;
    }

    public static ACDeviceActivator deviceActivator() {
        // Unlike the cached managers, each call returns a fresh activator.
        return new ACDeviceActivator();
    }

    public static ACDeviceActivator deviceActivator(int deviceType) {
        return new ACDeviceActivator(deviceType);
    }


    public static ACBindMgr bindMgr() {
        if (bindMgr == null) {
            bindMgr = new ACBindManager();
        }
        return bindMgr;
    }

    public static ACDeviceMgr deviceMgr() {
        if (deviceMgr == null) {
            deviceMgr = new ACDeviceManager();
        }
        return deviceMgr;
    }

    public static ACGroupMgr groupMgr() {
        if (groupMgr == null) {
            groupMgr = new ACGroupManager();
        }
        return groupMgr;
    }

    public static ACNotificationMgr notificationMgr() {
        if (notificationMgr == null) {
            notificationMgr = new ACNotificationManager();
        }
        return notificationMgr;
    }

    public static ACPushMgr pushMgr() {
        if (pushMgr == null) {
            pushMgr = new ACPushManager();
        }
        return pushMgr;
    }


    public static ACTimerMgr timerMgr() {
        // Returns a new timer manager on every call; the overload takes an explicit TimeZone.
        return new ACTimerManager();
    }

    public static ACTimerMgr timerMgr(TimeZone timeZone) {
        return new ACTimerManager(timeZone);
    }

    public static ACOTAMgr otaMgr() {
        if (otaMgr == null) {
            otaMgr = new ACOTAManager();
        }
        return otaMgr;
    }

    public static ACFileMgr fileMgr() {
        if (fileMgr == null) {
            fileMgr = new ACFileManager();
        }
        return fileMgr;
    }

    public static ACWeatherMgr weatherMgr() {
        if (weatherMgr == null) {
            weatherMgr = new ACWeatherManager();
        }
        return weatherMgr;
    }


    /**
     * A null stub is ignored, and a second stub under the same name replaces the first. The map is
     * created lazily, which is why the send methods check serviceStubs for null.
     */
    public static void addServiceStub(String name, ACService stub) {
        if (stub != null) {
            if (serviceStubs == null) {
                serviceStubs = new HashMap<>();
            }
            serviceStubs.put(name, stub);
        }
    }

    /**
     * Stays null until the first addServiceStub call with a non-null stub.
     */
    private static HashMap<String, ACService> serviceStubs;
    private static ACAccountMgr accountMgr;
    private static ACFeedbackMgr feedbackMgr;
    private static ACBindMgr bindMgr;
    private static ACDeviceMgr deviceMgr;
    private static ACGroupMgr groupMgr;
    private static ACNotificationMgr notificationMgr;
    private static ACPushMgr pushMgr;
    private static ACOTAMgr otaMgr;
    private static ACFileMgr fileMgr;
    private static ACWeatherMgr weatherMgr;
    /**
     * majorDomain feeds the context built in sendToServiceWithoutSign; majorDomainId is compared
     * with the ids of discovered devices in ACDeviceLocalFind.
     */
    public static String majorDomain;
    public static long majorDomainId;
    /**
     * Set only by init.
     */
    public static Context context;

    public static int DEVICE_ACTIVATOR_DEFAULT_TIMEOUT = 60000;

    public static int FIND_DEVICE_DEFAULT_TIMEOUT = 3000;

    public static int SEND_TO_LOCAL_DEVICE_DEFAULT_TIMEOUT = 1000;

    /**
     * The scan timeout that init passes to findLocalDevice.
     */
    public static int INIT_APP_DEFAULT_TIMEOUT = 2000;

}
