/*
 * Lets a user log in or register with a phone number and password, or log in through QQ
 * authorization with ShareSDK. All three paths end in the shared accountCallback, which hides the
 * load dialog and either shows the error text from StandardUtil or calls loggedIn. loggedIn stores
 * the account and opens MainActivity when a plug is stored, else DeviceConnectActivity, then
 * closes this screen. A user already logged in skips the layout entirely.
 */
package com.solbevio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

import com.bradalin.cloudservice.AC;
import com.solbevio.code.listener.WIFICallback;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.code.util.UserUtils;
import com.solbevio.mode.entity.AccountInfo;
import com.solbevio.ui.R;
import com.solbevio.view.dialog.LoadDialog;

import java.util.HashMap;

/**
 * The first screen: log in or register with a phone number and a password, or log in with QQ.
 * A user still logged in goes straight on, to the plug's screen or, with no plug yet, to
 * connecting one.
 */
public class LoginRegisterActivity extends CommonActivity implements PlatformActionListener {

    /**
     * Holds the stored account and plug that decide where the user goes next.
     */
    private PrefsUtil mPrefsUtil;
    private StandardUtil mStandardUtil;
    private LoadDialog mLoadDialog;

    /**
     * These views and mLoadDialog stay null when onCreate skips straight to loggedIn; that path
     * closes the screen before any click can arrive.
     */
    private EditText phoneEdit, pwdEdit;
    private View loginBto, registerBto, qqLoginBto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPrefsUtil = PrefsUtil.getInstance(this);
        mStandardUtil = StandardUtil.getInstance(this);

        AccountInfo stored = mPrefsUtil.getAccountInfo();
        // Both the SDK's login state and a stored account id above 0 are needed; an account stored
        // with id 0 shows the form.
        if (AC.accountMgr().isLogin() && stored.getId() > 0) {
            loggedIn(stored);
            // Returning here skips inflating the layout, since loggedIn finishes this screen.
            return;
        }

        setContentSub(R.layout.activity_login_register, R.string.app_name);
        phoneEdit = findViewById(R.id.loginPhone);
        pwdEdit = findViewById(R.id.loginPassword);
        loginBto = findViewById(R.id.loginBto);
        registerBto = findViewById(R.id.registerBto);
        qqLoginBto = findViewById(R.id.qqLoginBto);
        loginBto.setOnClickListener(this);
        registerBto.setOnClickListener(this);
        qqLoginBto.setOnClickListener(this);
        mLoadDialog = LoadDialog.getShowDialog(this);
    }

    @Override
    public void onOtherClick(View v) {
        if (v == qqLoginBto) {
            ShareSDK.initSDK(this);
            Platform qzone = ShareSDK.getPlatform(QZone.NAME);
            if (qzone.isValid()) {
                // Clearing a kept QQ authorization makes the user authorize again on each QQ
                // login.
                qzone.removeAccount();
            }
            qzone.setPlatformActionListener(this);
            qzone.SSOSetting(false);
            qzone.authorize();
            return;
        }
        // The phone is trimmed but the password is not, so spaces in a password are sent as typed.
        String phone = phoneEdit.getText().toString().trim();
        String pwd = pwdEdit.getText().toString();
        // The empty check runs for login and register alike, before any dialog or request.
        if (phone.length() == 0 || pwd.length() == 0) {
            showToast(R.string.loginEmpty);
        } else if (v == loginBto) {
            mLoadDialog.show();
            UserUtils.login(phone, pwd, accountCallback);
        } else if (v == registerBto) {
            mLoadDialog.show();
            UserUtils.register(phone, pwd, accountCallback);
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        mLoadDialog.show();
        // The QQ user id from the platform's store is sent as the open id, with its token.
        UserUtils.loginWithQQ(platform.getDb().getUserId(), platform.getDb().getToken(), accountCallback);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        showToast(t.getMessage());
    }

    @Override
    public void onCancel(Platform platform, int action) {
    }

    /**
     * One callback serves phone login, registration and QQ login, so each path ends the same way.
     */
    private final WIFICallback<AccountInfo> accountCallback = new WIFICallback<AccountInfo>() {
        @Override
        public void onSuccess(AccountInfo data) {
            mLoadDialog.dismiss();
            loggedIn(data);
        }

        @Override
        public void onFailure(String msg, int code) {
            mLoadDialog.dismiss();
            // The SDK's own codes become readable texts; other failures show the message the error
            // came with.
            showToast(mStandardUtil.getMessage(code, msg));
        }
    };

    /**
     * Keeps the account and opens the plug's screen, or connecting a plug when none is stored.
     */
    private void loggedIn(AccountInfo account) {
        // Storing the account first is what lets the next start skip the form.
        mPrefsUtil.setAccountInfo(account);
        Class<?> next = mPrefsUtil.getDeviceInfo() != null ? MainActivity.class : DeviceConnectActivity.class;
        startCommonActivity(new Intent(this, next));
        // Finishing removes this screen, so Back does not return to the login form.
        finish();
    }
}
