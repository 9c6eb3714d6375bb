/*
 * Tests sign-up, sign-in, the VIP purchase and the Mine page's routing against the server that
 * AppTestBase starts for each test, with nobody signed in. Form checks are read straight after the
 * click, because they show without a server round trip. Server answers are awaited with waitFor,
 * since they arrive on the main looper. A successful registration also signs the user in, and
 * later tests use that to reach signed-in screens.
 */
package com.melvozo.frame.qseven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.melvozo.frame.qseven.account.PasswordEncryptor;
import com.melvozo.frame.qseven.account.UserManager;
import com.melvozo.frame.qseven.loginAndVip.ui.LoginActivity;
import com.melvozo.frame.qseven.loginAndVip.ui.MineActivity;
import com.melvozo.frame.qseven.loginAndVip.ui.RegisterActivity;
import com.melvozo.frame.qseven.loginAndVip.ui.VipActivity;
import com.melvozo.frame.qseven.tinet.ui.OnlineServerActivity;
import com.melvozo.frame.qseven.util.ChatManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AccountTest extends AppTestBase {

    /**
     * Fills the three fields and presses register. It first ticks the agreement control through
     * the activity's own click handler when agree is set. It does not wait, so the caller either
     * reads a local tip at once or waits for the server.
     */
    private RegisterActivity fillRegister(String account, String password, String password1, boolean agree) {
        RegisterActivity activity = start(RegisterActivity.class);
        ((EditText) activity.findViewById(R.id.et_account)).setText(account);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        ((EditText) activity.findViewById(R.id.et_password1)).setText(password1);
        if (agree) {
            activity.registerBtnClick(activity.findViewById(R.id.qib_agree));
        }
        activity.registerBtnClick(activity.findViewById(R.id.btnRegister));
        return activity;
    }

    @Test
    public void registrationRules() {
        // Each bad form breaks one rule: an account of three characters, a password of three, two
        // different passwords, and no agreement. Each keeps the activity open with its own tip.
        assertEquals("账号的长度不能少于6个字符", tipOf(fillRegister("abc", "secret1", "secret1", true)));
        assertEquals("密码的长度不能少于6个字符", tipOf(fillRegister("alice01", "123", "123", true)));
        assertEquals("密码不一致", tipOf(fillRegister("alice01", "secret1", "secret2", true)));
        assertEquals("请阅读并同意隐私政策和用户协议", tipOf(fillRegister("alice01", "secret1", "secret1", false)));
        // None of the rejected forms reached the server, so nobody is signed in yet.
        assertFalse(UserManager.getInstance().isLogin());

        RegisterActivity ok = fillRegister("alice01", "secret1", "secret1", true);
        // The valid form goes to the server. The activity finishes with RESULT_OK only after the
        // answer arrives, and the new account is then the signed-in user.
        waitFor(ok::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(ok).getResultCode());
        assertEquals("alice01", UserManager.getInstance().getUser().getUsername());

        RegisterActivity again = fillRegister("alice01", "secret1", "secret1", true);
        // Reusing the name just registered makes the server refuse it. The tip shows and the form
        // stays open.
        waitFor(() -> latestDialogText().equals("账号已存在"));
        assertFalse(again.isFinishing());
    }

    private static String tipOf(Activity activity) {
        // A tip must not close the form, so the activity is checked as still running before the
        // dialog text is returned.
        assertFalse(activity.isFinishing());
        return latestDialogText();
    }

    private LoginActivity login(String account, String password) {
        LoginActivity activity = start(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.et_account)).setText(account);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    @Test
    public void signInRefusesAWrongPassword() {
        fillRegister("bob0001", "secret1", "secret1", true);
        // Registration signs bob0001 in, so he is logged out here to make the next steps go
        // through the login form.
        waitFor(() -> UserManager.getInstance().isLogin());
        UserManager.getInstance().logout();

        LoginActivity refused = login("bob0001", "wrong-pass");
        // A wrong password gets the server's refusal tip, leaves nobody signed in and keeps the
        // login screen open.
        waitFor(() -> latestDialogText().equals("账号或密码错误"));
        assertFalse(UserManager.getInstance().isLogin());
        assertFalse(refused.isFinishing());

        LoginActivity accepted = login("bob0001", "secret1");
        waitFor(accepted::isFinishing);
        assertEquals("bob0001", UserManager.getInstance().getUser().getUsername());
        // The stored user's password must equal PasswordEncryptor's output for the typed password,
        // not the plain text.
        assertEquals(PasswordEncryptor.encrypt("secret1"), UserManager.getInstance().getUser().getPassword());
    }

    @Test
    public void vipPurchaseAnswersUnpaid() {
        fillRegister("carol01", "secret1", "secret1", true);
        // A signed-in account is needed for the buy button to reach the server.
        waitFor(() -> UserManager.getInstance().isLogin());

        VipActivity vip = start(VipActivity.class);
        vip.findViewById(R.id.btnBuy).performClick();
        // The server reports the payment as not completed, so the VIP flag stays off and the page
        // stays open.
        waitFor(() -> latestDialogText().equals("支付未完成"));
        assertFalse(UserManager.getInstance().isVip());
        assertFalse(vip.isFinishing());
    }

    @Test
    public void mineRoutesBySignIn() {
        MineActivity mine = start(MineActivity.class);
        TextView name = mine.findViewById(R.id.tv_personal);
        // With nobody signed in, the name label shows the sign-in prompt, and tapping it opens
        // LoginActivity.
        assertEquals("登录/注册", name.getText().toString());
        name.performClick();
        Intent intent = nextStarted();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // The default of true makes a missing extra fail this check, so isBuy must really be sent
        // as false. The VIP icon check below uses the opposite default.
        assertFalse(intent.getBooleanExtra("isBuy", true));
        mine.findViewById(R.id.ivVip).performClick();
        assertTrue(nextStarted().getBooleanExtra("isBuy", false));

        // The chat entry needs a signed-in user, so when signed out it leads to LoginActivity.
        ChatManager.connect(mine);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        fillRegister("dave001", "secret1", "secret1", true);
        // The Mine page, still running, picks up the new sign-in and shows the account name.
        waitFor(() -> "dave001".equals(name.getText().toString()));
        // Pops every intent that registration queued, so only the chat route's intent can match
        // below.
        while (nextStarted() != null) {
        }
        ChatManager.connect(mine);
        waitFor(() -> {
            // peek reads without popping, so the intent stays queued while waitFor polls for the
            // OnlineServerActivity launch.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(OnlineServerActivity.class.getName());
        });
    }
}
