/*
 * Holds process-wide static settings: preference keys for stored login data, cloud service names
 * and versions, timeouts, and the selected mode and region. setMode also turns LogUtil debug
 * output on in test mode only. The three address getters read the mode first and then the region.
 * Test mode uses the sandbox host, which setRouterAddr can change, and any other mode maps each
 * region to a fixed host. Each getter reads the current static values on every call, so setMode,
 * setRegional and setRouterAddr must run before addresses are read for the new values to apply.
 */
package com.bradalin.common;

import com.bradalin.cloudservice.AC;
import com.bradalin.utils.LogUtil;

public class ACConfiguration {

    public static final String KEY_TOKEN_EXPIRE = "ablecloud_private_token_expire";
    public static final String KEY_HEAD = "ablecloud_private";
    public static final String KEY_TOKEN = "ablecloud_private_token";
    public static final String KEY_USERID = "ablecloud_private_userId";
    public static final String KEY_REFRESH_TOKEN = "ablecloud_private_refresh_token";
    public static final String KEY_REFRESH_TOKEN_EXPIRE = "ablecloud_private_fefresh_token_expire";


    public static final String ACCOUNT_SERVICE_NAME = "zc-account";
    public static final int ACCOUNT_SERVICE_VERSION = 1;

    public static final String FEEDBACK_SERVICE_NAME = "zc-feedback";
    public static final int FEEDBACK_SERVICE_VERSION = 1;

    public static final String BIND_SERVICE_NAME = "zc-bind";
    public static final int BIND_SERVICE_VERSION = 1;

    public static final String BLOBSTORE_SERVICE_NAME = "zc-blobstore";
    public static final int BLOBSTORE_SERVICE_VERSION = 1;

    public static final String TIMER_SERVICE_NAME = "zc-timer-task";
    public static final int TIMER_SERVICE_VERSION = 1;

    public static final String OTA_SERVICE_NAME = "zc-ota";
    public static final int OTA_SERVICE_VERSION = 1;

    public static final String WAREHOUSE_SERVICE_NAME = "zc-warehouse";
    public static final int WAREHOUSE_SERVICE_VERSION = 1;

    public static final String PM25_SERVICE_NAME = "zc-pm25";
    public static final int PM25_SERVICE_VERSION = 1;


    private static final String ONLINE_ROUTER_ADDR_CHINA = "production.ablecloud.cn";
    private static final String ONLINE_ROUTER_ADDR_SOUTHEAST = "earouter.ablecloud.cn";
    private static final String ONLINE_ROUTER_ADDR_EAST_CHINA = "ecrouter.ablecloud.cn";
    private static final String ONLINE_ROUTER_ADDR_NORTH_AMERICA = "amrouter.ablecloud.cn";
    private static final String ONLINE_ROUTER_ADDR_CENTERAL_EUPOPE = "eurouter.ablecloud.cn";

    /**
     * Defaults to production, so the getters use regional hosts until setMode switches to test
     * mode.
     */
    private static int MODE = AC.PRODUCTION_MODE;
    /**
     * Defaults to China, which is also the host any unrecognized region falls back to.
     */
    private static int REGIONAL = AC.REGIONAL_CHINA;
    //登录令牌超时时间，默认五分钟
    public static int AUTH_TIMEOUT = 5 * 60;
    public static int CONNECT_TIMEOUT = 5;
    public static int READ_TIMEOUT = 5;

    /**
     * Host only, with no scheme or port, because each getter adds its own scheme and port; read
     * only when the mode is TEST_MODE.
     */
    private static String SANDBOX_ROUTER_ADDR = "test.ablecloud.cn";

    //0沙盒环境（一般用于app调试），1 正式环境
    public static void setMode(int mode) {
        // Any value other than AC.TEST_MODE turns debug logging off, so the logging state always
        // follows the most recent call.
        MODE = mode;
        if (MODE == AC.TEST_MODE) {
            LogUtil.setDebug(true);
        } else {
            LogUtil.setDebug(false);
        }
    }


    //0中国, 1东南亚, 2华东, 3北美, 4中欧
    public static void setRegional(int regional) {
        // The value is stored without checking; a value matching none of the AC region constants
        // makes every getter return the China host.
        REGIONAL = regional;
    }

    public static int getMode() {
        return MODE;
    }

    public static int getRegional() {
        return REGIONAL;
    }


    public static void setRouterAddr(String routerAddr) {
        SANDBOX_ROUTER_ADDR = routerAddr;
    }


    public static String getRouterAddr() {
        // Mode is checked before region, so in test mode the region setting is ignored completely.
        if (getMode() == AC.TEST_MODE) {
            return "http://" + SANDBOX_ROUTER_ADDR + ":5000";
        } else {
            if (getRegional() == AC.REGIONAL_CENTRAL_EUROPE) {
                return "http://eurouter.ablecloud.cn:5000";
            } else if (getRegional() == AC.REGIONAL_NORTH_AMERICA) {
                return "http://amrouter.ablecloud.cn:5000";
            } else if (getRegional() == AC.REGIONAL_SOUTHEAST_ASIA) {
                return "http://earouter.ablecloud.cn:5000";
            } else if (getRegional() == AC.REGIONAL_EAST_CHINA) {
                return "http://ecrouter.ablecloud.cn:5000";
            } else {
                // The final else covers AC.REGIONAL_CHINA as well as any unknown region value.
                return "http://production.ablecloud.cn:5000";
            }
        }
    }

    /**
     * Same mode and region selection as getRouterAddr, but uses the https scheme and port 9005.
     */
    public static String getHttpsRouterAddr() {
        if (getMode() == AC.TEST_MODE) {
            return "https://" + SANDBOX_ROUTER_ADDR + ":9005";
        } else {
            if (getRegional() == AC.REGIONAL_CENTRAL_EUROPE) {
                return "https://eurouter.ablecloud.cn:9005";
            } else if (getRegional() == AC.REGIONAL_NORTH_AMERICA) {
                return "https://amrouter.ablecloud.cn:9005";
            } else if (getRegional() == AC.REGIONAL_SOUTHEAST_ASIA) {
                return "https://earouter.ablecloud.cn:9005";
            } else if (getRegional() == AC.REGIONAL_EAST_CHINA) {
                return "https://ecrouter.ablecloud.cn:9005";
            } else {
                return "https://production.ablecloud.cn:9005";
            }
        }
    }

    /**
     * Same mode and region selection again, with http on port 9001; the three getters must be kept
     * in step when adding a region.
     */
    public static String getAppGatewayAddr() {
        if (getMode() == AC.TEST_MODE) {
            return "http://" + SANDBOX_ROUTER_ADDR + ":9001";
        } else {
            if (getRegional() == AC.REGIONAL_CENTRAL_EUROPE) {
                return "http://eurouter.ablecloud.cn:9001";
            } else if (getRegional() == AC.REGIONAL_NORTH_AMERICA) {
                return "http://amrouter.ablecloud.cn:9001";
            } else if (getRegional() == AC.REGIONAL_SOUTHEAST_ASIA) {
                return "http://earouter.ablecloud.cn:9001";
            } else if (getRegional() == AC.REGIONAL_EAST_CHINA) {
                return "http://ecrouter.ablecloud.cn:9001";
            } else {
                return "http://production.ablecloud.cn:9001";
            }
        }
    }
}
