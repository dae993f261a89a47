/*
 * Account settings screen that shows the stored account and lets the user rename it, register,
 * change the password, log out, or bind QQ, Sina Weibo and WeChat through ShareSDK. onCreate wires
 * the layout and singletons and then calls initView, which finds the views and loads mAccountInfo
 * from PrefsUtil, before initData, which sets texts and visibility from that object. The nickname,
 * registration-refresh and binding flows call UserUtils with callbacks. On success these write the
 * changed fields into mAccountInfo, save it back to prefs, and refresh the views. ShareSDK
 * authorization results come back through the PlatformActionListener methods on this activity.
 */
package com.solbevio.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.solbevio.code.business.ActivityBusiness;
import com.solbevio.code.listener.WIFICallback;
import com.solbevio.code.listener.WIFIVoidCallback;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.code.util.UserUtils;
import com.solbevio.mode.entity.AccountInfo;
import com.solbevio.ui.R;
import com.solbevio.ui.dialog.NickNameDialog;
import com.solbevio.ui.dialog.RegisterDialog;
import com.solbevio.ui.dialog.SetPasswordDialog;
import com.solbevio.view.CircleImageView;
import com.solbevio.view.dialog.LoadDialog;
import com.solbevio.view.text.CustomTextView;

import java.util.HashMap;

public class AccountActivity  extends CommonActivity implements PlatformActionListener{

    private final static String TAG = AccountActivity.class.getSimpleName();
    private PrefsUtil mPrefsUtil;

    private StandardUtil mStandardUtil;
    private Context mContext;

    private LoadDialog mLoadDialog = null;
    /**
     * Platform code sent to bindWithOpenId: 1 for QZone, 2 for WeChat, 3 for Sina Weibo. It stays
     * 0 until the first authorization completes.
     */
    private int mLoginType = 0;

    private RegisterDialog registerDialog;
    private SetPasswordDialog setPasswordDialog;
    private NickNameDialog mNickNameDialog;
    /**
     * In-memory copy of the stored account. It is loaded in initView, mutated by the callbacks,
     * and persisted again with setAccountInfo.
     */
    private AccountInfo mAccountInfo;

    private ViewHolder mViewHolder;

    /**
     * Views are looked up once in initView; onOtherClick identifies the clicked view by comparing
     * references against these fields.
     */
    private class ViewHolder{
        CircleImageView headImage;
        LinearLayout registePanel;
        LinearLayout pwdPanel;

        CustomTextView nikeName;
        CustomTextView phoneNumber;
        CustomTextView registe;
        CustomTextView registe_tag_layout;
        CustomTextView changePwd;
        CustomTextView logout;
        CustomTextView bindQQ;
        CustomTextView bindSina;
        CustomTextView bindWeiXin;
    }


    /**
     * A cancelled authorization is ignored: no message is shown and no state changes.
     */
    @Override
    public void onCancel(Platform platform, int action) {

    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {

        // The platform's user id is what gets bound to the account as its openId.
        final String openId = platform.getDb().getUserId(); //获取用户帐号
        final String token = platform.getDb().getToken();
        platform.getDb().getUserName();
        // The default is 1, so a platform name matching none of the three branches is bound with
        // the QQ code.
        mLoginType = 1;
        if (platform.getName().equalsIgnoreCase(QZone.NAME)) {
            mLoginType = 1;
        } else if (platform.getName().equalsIgnoreCase(Wechat.NAME)) {
            mLoginType = 2;
        } else if (platform.getName().equalsIgnoreCase(SinaWeibo.NAME)) {
            mLoginType = 3;
        }
        // The success callback reads mLoginType when it runs to decide which binding field
        // receives openId. For example, a SinaWeibo result sets 3 and fills the Sina field.
        UserUtils.bindWithOpenId(mLoginType, openId, token, new WIFIVoidCallback() {
            @Override
            public void onSuccess() {
                if (mLoginType == 1) {
                    mAccountInfo.setQq(openId);
                } else if (mLoginType == 2) {
                    mAccountInfo.setWeixin(openId);
                } else if (mLoginType == 3) {
                    mAccountInfo.setSina(openId);
                }
                // Once saved, initData hides the matching bind button because that id is no longer
                // empty.
                mPrefsUtil.setAccountInfo(mAccountInfo);
                initData();
            }

            @Override
            public void onFailure(String msg, int code) {
                // On failure the account is left unchanged, and only a message built from the code
                // and text is shown.
                mStandardUtil.showToast(mStandardUtil.getMessage(code, msg));
            }
        });
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        mStandardUtil.showToast(t.getMessage());
    }

    /**
     * Dispatches clicks by identity against the cached views; any view not listed here is ignored.
     */
    @Override
    public void onOtherClick(View v) {
        if (v == mViewHolder.logout) {
            // The login screen is started first, then every activity tracked by ActivityBusiness
            // is finished, including this one, which registered itself in onCreate.
            UserUtils.logout();
            Intent intent = new Intent(this , LoginRegisterActivity.class);
            startActivity(intent);
            ActivityBusiness.getInstance().finishAllActivity();
        }else if (v == mViewHolder.nikeName) {
            onNickNameDialog();
        } else if (v == mViewHolder.registePanel) {
            onRegisterDialog();
        } else if (v == mViewHolder.pwdPanel) {
            onPwdChangeDialog();
        } else if (v == mViewHolder.bindQQ) {
            // Only QQ goes through loginForQQ, which clears an existing authorization first; Sina
            // and WeChat authorize directly.
            loginForQQ();
        } else if (v == mViewHolder.bindSina) {
            authorize(ShareSDK.getPlatform(SinaWeibo.NAME));
        } else if (v == mViewHolder.bindWeiXin) {
            authorize(ShareSDK.getPlatform(Wechat.NAME));
        }
    }

    private void loginForQQ() {
        ShareSDK.initSDK(mContext);
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        // A still-valid QZone session is removed so authorize() runs a fresh login and onComplete
        // receives a new user id and token.
        if (qzone.isValid()) {
            qzone.removeAccount();
        }
        authorize(qzone);
    }

    /**
     * 执行授权,申请用户数据
     *
     * @param plat 平台对象
     */
    private void authorize(Platform plat) {
        // Routes the outcome of this authorization to onComplete, onError or onCancel on this
        // activity.
        plat.setPlatformActionListener(this);
        plat.SSOSetting(false);
        plat.authorize();
    }


    private void initView() {
        mViewHolder = new ViewHolder();
        mViewHolder.headImage = findViewById(R.id.my_head_image);
        mViewHolder.registePanel = findViewById(R.id.my_registe_panel);
        mViewHolder.pwdPanel = findViewById(R.id.pwd_change_panel);
        mViewHolder.nikeName = findViewById(R.id.my_nick_name);
        mViewHolder.phoneNumber = findViewById(R.id.my_phone_number);
        mViewHolder.registe = findViewById(R.id.my_registe_account);
        mViewHolder.changePwd = findViewById(R.id.my_change_password);
        mViewHolder.logout = findViewById(R.id.my_logout);
        mViewHolder.bindQQ = findViewById(R.id.bind_qq);
        mViewHolder.bindSina = findViewById(R.id.bind_sina);
        mViewHolder.bindWeiXin = findViewById(R.id.bind_winxin);
        mViewHolder.registe_tag_layout = findViewById(R.id.registe_tag_layout);

        mViewHolder.bindQQ.setOnClickListener(this);
        mViewHolder.bindSina.setOnClickListener(this);
        mViewHolder.bindWeiXin.setOnClickListener(this);

        mViewHolder.registePanel.setOnClickListener(this);
        mViewHolder.pwdPanel.setOnClickListener(this);
        mViewHolder.logout.setOnClickListener(this);
        mViewHolder.nikeName.setOnClickListener(this);
        mViewHolder.pwdPanel.setOnClickListener(this);

        // This must run before initData, which dereferences mAccountInfo; onCreate keeps that
        // order.
        mAccountInfo = mPrefsUtil.getAccountInfo();
    }

    private void initData() {


        // An empty phone means the account is unregistered, so the register panel is shown.
        // Otherwise the panel is hidden and the registered tag and number are shown. The tag is
        // only ever made visible here, never hidden. The getters checked in this method must
        // return non-null strings, since length() is called on them directly.
        if (mAccountInfo.getPhone().length() == 0) {
            mViewHolder.registePanel.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.registePanel.setVisibility(View.GONE);
            mViewHolder.registe_tag_layout.setVisibility(View.VISIBLE);
            mViewHolder.phoneNumber.setText(mAccountInfo.getPhone());
        }

        // An empty nickname falls back to the default nickname string resource.
        if (mAccountInfo.getNickName().length() == 0) {
            mViewHolder.nikeName.setText(R.string.settingDefautNick);
        } else {
            mViewHolder.nikeName.setText(mAccountInfo.getNickName());
        }

        // Each bind button stays visible only while its platform id is empty. Once an id is
        // stored, that platform cannot be bound again from this screen.
        if (mAccountInfo.getQq().length() == 0) {
            mViewHolder.bindQQ.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.bindQQ.setVisibility(View.GONE);
        }

        if (mAccountInfo.getSina().length() == 0) {
            mViewHolder.bindSina.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.bindSina.setVisibility(View.GONE);
        }

        if (mAccountInfo.getWeixin().length() == 0) {
            mViewHolder.bindWeiXin.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.bindWeiXin.setVisibility(View.GONE);
        }
    }


    private void onNickNameDialog() {
        // The dialog is created lazily and reused; its text is refreshed from the stored nickname
        // on every open.
        if (this.mNickNameDialog == null) {
            this.mNickNameDialog = new NickNameDialog(this);
        }
        this.mNickNameDialog.setText(mAccountInfo.getNickName());
        this.mNickNameDialog.showDialog();
        // The click listener is replaced each time the dialog opens, so only the latest one is
        // active.
        this.mNickNameDialog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // One loading dialog is created lazily and shared by the nickname and registration
                // flows.
                if (mLoadDialog == null) {
                    mLoadDialog = LoadDialog.getShowDialog(mContext);
                }
                mLoadDialog.show();
                // The entered text is read at click time and captured for the success callback.
                final String nickName = mNickNameDialog.getText().toString();
                UserUtils.changeNickName(nickName, new WIFIVoidCallback() {
                    @Override
                    public void onSuccess() {
                        mLoadDialog.dismiss();
                        // The stored account takes the new name too, so the dialog and initData
                        // show it.
                        mAccountInfo.setNickName(nickName);
                        mPrefsUtil.setAccountInfo(mAccountInfo);
                        // Only the nickname view is updated here rather than rerunning initData,
                        // because no other field changed.
                        mViewHolder.nikeName.setText(nickName);
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        mLoadDialog.dismiss();
                        showToast(mStandardUtil.getMessage(code, msg));
                    }
                });
            }
        });
    }


    private void onRegisterDialog() {
        if (this.registerDialog == null) {
            this.registerDialog = new RegisterDialog(this);
        }
        this.registerDialog.showDialog();
        registerDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoadDialog == null) {
                    mLoadDialog = LoadDialog.getShowDialog(mContext);
                }
                mLoadDialog.show();
                // After registration, the account is re-fetched by id. Phone, Sina, QQ, nickname
                // and WeChat are copied into the local object, leaving its other fields as they
                // were. initData then hides the register panel if a phone number is now present.
                UserUtils.getAccountInfo(mAccountInfo.getId(), new WIFICallback<AccountInfo>() {
                    @Override
                    public void onSuccess(AccountInfo data) {
                        mLoadDialog.dismiss();
                        mAccountInfo.setPhone(data.getPhone());
                        mAccountInfo.setSina(data.getSina());
                        mAccountInfo.setQq(data.getQq());
                        mAccountInfo.setNickName(data.getNickName());
                        mAccountInfo.setWeixin(data.getWeixin());
                        mPrefsUtil.setAccountInfo(mAccountInfo);
                        initData();
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        mLoadDialog.dismiss();
                        showToast(mStandardUtil.getMessage(code, msg));
                    }
                });
            }
        });
    }

    /**
     * The password dialog is only shown; nothing in mAccountInfo is refreshed afterwards.
     */
    private void onPwdChangeDialog() {
        if (this.setPasswordDialog == null) {
            this.setPasswordDialog = new SetPasswordDialog(this);
        }
        this.setPasswordDialog.showDialog();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSub(R.layout.activity_account , R.string.settingAccount);
        mContext = this;
        // Registering here lets the logout path close this screen through finishAllActivity.
        ActivityBusiness.getInstance().addActivity(this);
        mPrefsUtil = PrefsUtil.getInstance(this);
        mStandardUtil = StandardUtil.getInstance(this);
        // initView must precede initData: it creates mViewHolder and loads mAccountInfo, which
        // initData reads.
        initView();
        initData();
    }
}
