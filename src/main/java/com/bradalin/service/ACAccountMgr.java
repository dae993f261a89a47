/*
 * Declares the account operations. The asynchronous ones report back through a callback,
 * PayloadCallback carrying the user id or VoidCallback carrying nothing, while logout and isLogin
 * return directly.
 */
package com.bradalin.service;

import com.bradalin.cloudservice.PayloadCallback;
import com.bradalin.cloudservice.VoidCallback;

public interface ACAccountMgr {

    /**
     * 注册新帐号，成功后即为登录状态
     * @param callback 返回用户id
     */
    void register(String phone, String password, PayloadCallback<Long> callback);

    /**
     * 帐号密码登录
     * @param callback 返回用户id
     */
    void login(String account, String password, PayloadCallback<Long> callback);

    /**
     * 第三方帐号登录（如QQ），没有对应帐号时云端新建一个
     * @param callback 返回用户id
     */
    void loginWithOpenId(String provider, String openId, String accessToken, PayloadCallback<Long> callback);

    /**
     * Reports only success or failure, with no payload.
     */
    void changePassword(String oldPassword, String newPassword, VoidCallback callback);

    /**
     * 清除本地保存的登录信息
     */
    void logout();

    /**
     * Answers at once, without a callback.
     */
    boolean isLogin();
}
