/*
 * Signs users in and out against the account service and keeps the session in preferences.
 * register, login and loginWithOpenId each build a request named after the call and pass it to
 * signIn. signIn sends the request without a signature and, on success, stores the returned user
 * id and token before reporting the id. changePassword goes through the signed path and reports
 * only success or failure. logout deletes both stored values, and isLogin reads only the stored
 * user id.
 */
package com.bradalin.cloudservice;

import com.bradalin.common.ACConfiguration;
import com.bradalin.service.ACAccountMgr;
import com.bradalin.service.ACException;
import com.bradalin.service.ACMsg;
import com.bradalin.utils.PreferencesUtils;

/**
 * Accounts on zc-account. A sign-in stores the user id and token that signed calls use.
 */
public class ACAccountManager implements ACAccountMgr {

    @Override
    public void register(String phone, String password, PayloadCallback<Long> callback) {
        ACMsg req = new ACMsg("register");
        req.put("phone", phone);
        req.put("password", password);
        signIn(req, callback);
    }

    @Override
    public void login(String account, String password, PayloadCallback<Long> callback) {
        ACMsg req = new ACMsg("login");
        req.put("account", account);
        req.put("password", password);
        signIn(req, callback);
    }

    @Override
    public void loginWithOpenId(String provider, String openId, String accessToken, PayloadCallback<Long> callback) {
        ACMsg req = new ACMsg("loginWithOpenId");
        req.put("provider", provider);
        req.put("openId", openId);
        req.put("accessToken", accessToken);
        signIn(req, callback);
    }

    private void signIn(ACMsg req, final PayloadCallback<Long> callback) {
        // Goes through sendToServiceWithoutSign because the token a signature is made from is only
        // stored once this reply arrives; the subdomain is empty.
        AC.sendToServiceWithoutSign("", ACConfiguration.ACCOUNT_SERVICE_NAME, ACConfiguration.ACCOUNT_SERVICE_VERSION, req,
                new PayloadCallback<ACMsg>() {
                    @Override
                    public void success(ACMsg resp) {
                        long userId = resp.getLong("userId");
                        // Both values are stored before the callback runs, so isLogin already
                        // returns true inside the caller's success handler.
                        PreferencesUtils.putLong(AC.context, ACConfiguration.KEY_USERID, userId);
                        PreferencesUtils.putString(AC.context, ACConfiguration.KEY_TOKEN, resp.getString("token"));
                        callback.success(userId);
                    }

                    @Override
                    public void error(ACException e) {
                        // Failures are passed on unchanged and leave any earlier stored session in
                        // place.
                        callback.error(e);
                    }
                });
    }

    @Override
    public void changePassword(String oldPassword, String newPassword, final VoidCallback callback) {
        ACMsg req = new ACMsg("changePassword");
        req.put("old", oldPassword);
        req.put("new", newPassword);
        AC.sendToService("", ACConfiguration.ACCOUNT_SERVICE_NAME, ACConfiguration.ACCOUNT_SERVICE_VERSION, req,
                new PayloadCallback<ACMsg>() {
                    @Override
                    public void success(ACMsg resp) {
                        callback.success();
                    }

                    @Override
                    public void error(ACException e) {
                        callback.error(e);
                    }
                });
    }

    @Override
    public void logout() {
        PreferencesUtils.remove(AC.context, ACConfiguration.KEY_USERID);
        PreferencesUtils.remove(AC.context, ACConfiguration.KEY_TOKEN);
    }

    @Override
    public boolean isLogin() {
        // A missing key reads as 0, so no stored id, or a stored id of 0 or below, counts as
        // logged out.
        return PreferencesUtils.getLong(AC.context, ACConfiguration.KEY_USERID, 0) > 0;
    }
}
