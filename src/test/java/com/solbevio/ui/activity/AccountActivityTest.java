/*
 * Walks AccountActivity through its dialogs against a CloudStub. The first test logs in with the
 * QQ button and reaches the account screen from settings. It gives that account a phone number and
 * password, changes the password, and proves the new one by logging in directly through
 * AC.accountMgr. The second test stores a registered account's id in PrefsUtil and opens the
 * screen on it. It renames the account, binds QQ, checks that QQ login reaches the same id, and
 * logs out. Each dialog is opened by clicking its panel, then filled and confirmed with confirm.
 */
package com.solbevio.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bradalin.cloudservice.AC;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.mode.entity.AccountInfo;
import com.solbevio.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.CloudSupport;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    @Test
    public void givesAQqAccountAPhoneAndChangesItsPassword() throws Exception {
        CloudSupport.cloud();
        LoginRegisterActivity login = Screens.open(LoginRegisterActivity.class, null);
        login.findViewById(R.id.qqLoginBto).performClick();
        // Passing null accepts whatever screen the login starts; only the wait matters here.
        Screens.started(login, null);
        SettingActivity setting = Screens.open(SettingActivity.class, null);
        setting.findViewById(R.id.accountRb).performClick();
        // The account screen gets the intent that settings started, as the app would give it.
        AccountActivity account = Screens.open(AccountActivity.class,
                Screens.started(setting, AccountActivity.class));

        View register = account.findViewById(R.id.my_registe_panel);
        // This account came in through QQ, and the registration panel shows for it.
        assertEquals(View.VISIBLE, register.getVisibility());
        register.performClick();
        confirm(R.id.phoneEdit, "13900000003", R.id.pwdEdit, "first");
        // The panel hides once the phone and password have been accepted.
        TestSupport.await(() -> register.getVisibility() == View.GONE);
        assertEquals("13900000003", ((TextView) account.findViewById(R.id.my_phone_number)).getText().toString());

        account.findViewById(R.id.pwd_change_panel).performClick();
        confirm(R.id.oldPwdEdit, "first", R.id.newPwdEdit, "second");
        String changed = account.getString(R.string.passwordChanged);
        TestSupport.await(() -> changed.equals(ShadowToast.getTextOfLatestToast()));
        CloudSupport.Reply<Long> relogin = new CloudSupport.Reply<>();
        AC.accountMgr().login("13900000003", "second", relogin);
        // get() waits for the reply to a login with the new password.
        relogin.get();
    }

    @Test
    public void renamesBindsQqAndLogsOut() throws Exception {
        CloudSupport.cloud();
        AccountInfo stored = new AccountInfo();
        stored.setId(CloudSupport.register("13900000004"));
        PrefsUtil prefs = PrefsUtil.getInstance(RuntimeEnvironment.getApplication());
        // Only the id is set on the stored account, and the screen opens on that.
        prefs.setAccountInfo(stored);
        AccountActivity account = Screens.open(AccountActivity.class, null);

        TextView nick = account.findViewById(R.id.my_nick_name);
        nick.performClick();
        confirm(R.id.nickEdit, "Ann");
        TestSupport.await(() -> nick.getText().toString().equals("Ann"));

        View bindQq = account.findViewById(R.id.bind_qq);
        bindQq.performClick();
        TestSupport.await(() -> bindQq.getVisibility() == View.GONE);
        assertEquals("the new name stays", "Ann", nick.getText().toString());
        CloudSupport.Reply<Long> byQq = new CloudSupport.Reply<>();
        // The QQ id read back from PrefsUtil shows that binding wrote it into the stored account.
        AC.accountMgr().loginWithOpenId("QQ", prefs.getAccountInfo().getQq(), "token", byQq);
        assertEquals(stored.getId(), (long) byQq.get());

        account.findViewById(R.id.my_logout).performClick();
        Screens.started(account, LoginRegisterActivity.class);
        assertFalse(AC.accountMgr().isLogin());
    }

    /** Types the texts into the open dialog's fields (id, text, ...) and confirms it. */
    private static void confirm(Object... fieldsAndTexts) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int i = 0; i < fieldsAndTexts.length; i += 2) {
            ((EditText) dialog.findViewById((Integer) fieldsAndTexts[i])).setText((String) fieldsAndTexts[i + 1]);
        }
        dialog.findViewById(R.id.confirmBto).performClick();
    }
}
