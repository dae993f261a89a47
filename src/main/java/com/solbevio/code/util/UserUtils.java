/*
 * Wraps the cloud SDK's account manager and the app's account service behind static calls that
 * report to WIFICallback or WIFIVoidCallback. Logging in, registering and QQ login all chain into
 * getAccountInfo, so a screen receives a filled AccountInfo only after both the SDK call and the
 * service request succeed. The service calls build an ACMsg named by its operation, add
 * parameters, and go through the private send pair, which reaches the service named in Config.
 */
package com.solbevio.code.util;

import com.bradalin.cloudservice.AC;
import com.bradalin.cloudservice.PayloadCallback;
import com.bradalin.service.ACException;
import com.bradalin.service.ACMsg;
import com.solbevio.code.listener.WIFICallback;
import com.solbevio.code.listener.WIFIVoidCallback;
import com.solbevio.mode.entity.AccountInfo;

import java.util.function.Function;

import solbevio.wifiplug.lib.util.Config;

/**
 * The account as the screens see it: logging in, and the app's own account service
 * (WifiPlugUDS). Every result comes on the main thread.
 */
public class UserUtils {

    /**
     * Sends req to the app's account service and reads its reply with parse.
     */
    private static <T> void send(ACMsg req, WIFICallback<T> cb, Function<ACMsg, T> parse) {
        // All service requests go to the same subdomain, service name and version from Config;
        // parse turns the reply into the callback's type.
        AC.sendToService(Config.SUBDOMAIN, Config.UDSSERVICENAME, Config.UDSSERVICEVERSION, req, Replies.of(cb, parse));
    }

    private static void send(ACMsg req, WIFIVoidCallback cb) {
        // The void form reuses the generic send with the reply passed through as it is, adapting
        // cb with Replies.dropping.
        send(req, Replies.dropping(cb), resp -> resp);
    }

    /**
     * Once logged in, fetches the new user's account.
     */
    private static PayloadCallback<Long> loggedIn(final WIFICallback<AccountInfo> cb) {
        return new PayloadCallback<Long>() {
            @Override
            public void success(Long userId) {
                // A login success only yields the user id, so a second request fetches the
                // account; cb hears nothing until that request ends.
                getAccountInfo(userId, cb);
            }

            @Override
            public void error(ACException e) {
                // A failed login or registration goes to cb without any account request being
                // made.
                Replies.fail(cb, e);
            }
        };
    }

    public static void login(String phone, String pwd, WIFICallback<AccountInfo> cb) {
        AC.accountMgr().login(phone, pwd, loggedIn(cb));
    }

    public static void register(String phone, String pwd, WIFICallback<AccountInfo> cb) {
        AC.accountMgr().register(phone, pwd, loggedIn(cb));
    }

    public static void loginWithQQ(String openId, String token, WIFICallback<AccountInfo> cb) {
        // QQ login passes the provider name "QQ" with the QQ open id and token, and then follows
        // the same account fetch as a phone login.
        AC.accountMgr().loginWithOpenId("QQ", openId, token, loggedIn(cb));
    }

    public static void logout() {
        // Logout takes no callback and reports nothing back.
        AC.accountMgr().logout();
    }

    public static void getAccountInfo(final long id, WIFICallback<AccountInfo> cb) {
        ACMsg req = new ACMsg("getAccountInfo");
        req.put("id", id);
        send(req, cb, resp -> {
            AccountInfo info = new AccountInfo();
            // The id comes from the argument, not the reply. A field missing from the reply
            // arrives as null and becomes "" through the AccountInfo setters.
            info.setId(id);
            info.setPhone(resp.getString("phone"));
            info.setNickName(resp.getString("nickName"));
            info.setQq(resp.getString("qq"));
            info.setSina(resp.getString("sina"));
            info.setWeixin(resp.getString("weixin"));
            info.setUpdate_ts(resp.getLong("update_ts"));
            return info;
        });
    }

    public static void changeNickName(String nickName, WIFIVoidCallback cb) {
        ACMsg req = new ACMsg("changeNickName");
        req.put("nickName", nickName);
        send(req, cb);
    }

    /**
     * type: 1 QQ, 2 WeChat, 3 Sina.
     */
    public static void bindWithOpenId(int type, String openId, String token, WIFIVoidCallback cb) {
        ACMsg req = new ACMsg("bindWithOpenId");
        req.put("type", type);
        req.put("openId", openId);
        req.put("token", token);
        send(req, cb);
    }

    public static void bindPhone(String phone, String pwd, WIFIVoidCallback cb) {
        ACMsg req = new ACMsg("bindPhone");
        req.put("phone", phone);
        req.put("password", pwd);
        send(req, cb);
    }

    public static void changePassword(String oldPwd, String newPwd, WIFIVoidCallback cb) {
        // A password change goes through the SDK's account manager, not the app's account service.
        AC.accountMgr().changePassword(oldPwd, newPwd, Replies.of(cb));
    }

    /**
     * Deletes every account on the cloud; for testing.
     */
    public static void removeAllAccountsForTest(WIFIVoidCallback cb) {
        send(new ACMsg("removeAllAccounts"), cb);
    }
}
