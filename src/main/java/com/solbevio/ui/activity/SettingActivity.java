/*
 * Settings screen where each row of a radio group starts an action as soon as it is picked: the
 * account row fetches the current user's details before opening the account screen, the device row
 * opens the connected-device screen, and the agreement row in test mode deletes every account.
 * After handling, the selection is cleared so the same row can be picked again. A close icon
 * simply finishes the screen.
 */
package com.solbevio.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.bradalin.cloudservice.AC;
import com.bradalin.common.ACConfiguration;
import com.solbevio.code.business.ActivityBusiness;
import com.solbevio.code.listener.WIFICallback;
import com.solbevio.code.listener.WIFIVoidCallback;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.UserUtils;
import com.solbevio.mode.entity.AccountInfo;
import com.solbevio.ui.R;
import com.solbevio.view.dialog.LoadDialog;

public class SettingActivity extends CommonActivity implements RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "SettingActivity";

    private PrefsUtil mPrefsUtil;
    /**
     * Kept because inside the anonymous callbacks this refers to the callback, not the activity.
     */
    private Context mContext;

    private RadioGroup radioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ActivityBusiness.getInstance().addActivity(this);

        mContext = this;
        mPrefsUtil = PrefsUtil.getInstance(this);

        hintTitleBar();

        ImageView closeView = findViewById(R.id.closeSetting);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        radioGroup = findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * 前往个人信息界面
     */
    private void goAccount() {

        // The loading dialog is dismissed on both success and failure, so the screen never stays
        // blocked.
        final LoadDialog loadDialog = LoadDialog.getShowDialog(mContext);

        loadDialog.show();

        // Stored account whose id is used for the fetch and copied back onto the result.
        final AccountInfo curUser = mPrefsUtil.getAccountInfo();

        UserUtils.getAccountInfo(curUser.getId(), new WIFICallback<AccountInfo>() {
            @Override
            public void onSuccess(AccountInfo data) {

                loadDialog.dismiss();

                // The fetched record is given the stored id and update time before it is saved, so
                // the saved copy carries those two values whatever the reply held.
                data.setId(curUser.getId());
                data.setUpdate_ts(curUser.getUpdate_ts());

                /**保存用户信息到本地*/
                mPrefsUtil.setAccountInfo(data);

                Intent intent = new Intent(mContext, AccountActivity.class);
                startCommonActivity(intent);
            }

            @Override
            public void onFailure(String msg, int code) {
                loadDialog.dismiss();
                showToast(msg);
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Each branch runs on selection; the change to id 0 at the end matches none of them.
        if (checkedId == R.id.accountRb) {
            goAccount();
        } else if (checkedId == R.id.deviceRb) {
            startCommonActivity(new Intent(this, DeviceConnectSuccessActivity.class));
        } else if (checkedId == R.id.feekbackRb) {

        } else if (checkedId == R.id.agreementRb && ACConfiguration.getMode() == AC.TEST_MODE) {//删除所有账号，测试用
            // A test tool, so it runs in the sandbox (TEST_MODE) alone; elsewhere the row does nothing.


            UserUtils.removeAllAccountsForTest(new WIFIVoidCallback() {

                @Override
                public void onSuccess() {
                    showToast("OK");
                }

                @Override
                public void onFailure(String msg, int code) {
                    showToast(msg);
                }
            });
        }

        // Checking id 0 unchecks the picked row, so picking it again fires this listener again;
        // the resulting call with id 0 reaches no branch and calls check(0) again, which does
        // nothing when 0 is already checked.
        radioGroup.check(0);
    }
}
