/*
 * Tests the bind-phone, verify-by-phone and change-password screens against the backend
 * replacement, reading the codes it sends from sentCodes and its stored users to check the
 * outcome. Sends are checked for input rules, a refused request that can be retried, and the
 * 60-second countdown. Codes are checked for a wrong value and for expiry, and a finished flow is
 * checked through the saved account data and the next started activity.
 */
package com.seltaza.igas.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.seltaza.igas.Idle;
import com.seltaza.igas.R;
import com.seltaza.igas.BackendRule;
import com.seltaza.igas.host.SignIn;
import com.seltaza.igas.utils.SharePUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Rule
    public BackendRule server = new BackendRule(null);

    /**
     * Sets the text directly, so any text watchers on the field run just as they would for typing.
     */
    static void type(android.app.Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Opens the bind screen as a WeChat sign-in, with the test WeChat user and login type "wx".
     */
    BindPhoneActivity openBind() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class)
                .putExtra("wxUserInfo", SignIn.wechatUser())
                .putExtra("loginType", "wx");
        return Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
    }

    /** The server refuses to send a code: the message shows and the send button can be tapped again. */
    void refusedSendCanBeRetried(android.app.Activity page) {
        server.backend.refused.add("sms/sendAuthCode");
        type(page, R.id.userphone_et, "13800138000");
        // Runs queued main-thread work before the tap, so the screen has reacted to the typed
        // number.
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.changepwd_send_verifycode_tv).performClick();
        Idle.until(() -> "系统繁忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(page.findViewById(R.id.changepwd_send_verifycode_tv).isEnabled());
        // Clears the refusal so that later sends in the same test go through.
        server.backend.refused.clear();
    }

    void sendCode(android.app.Activity page, String phone) {
        type(page, R.id.userphone_et, phone);
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.changepwd_send_verifycode_tv).performClick();
        // Waits until the button shows the "剩余" countdown, which only happens after the backend
        // accepted the send.
        Idle.until(() -> text(page, R.id.changepwd_send_verifycode_tv).startsWith("剩余"));
    }

    @Test
    public void bindingANewPhoneSavesTheAccountAndOpensMain() throws Exception {
        // The login screen is opened first so the test can check that a successful bind closes it
        // as well.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        BindPhoneActivity page = openBind();
        sendCode(page, "13700137000");
        // Bind codes are looked up under the phone with suffix /0, while the verify flow below
        // uses /2.
        String code = server.backend.sentCodes.get("13700137000/0");
        type(page, R.id.verifycode_et, code);
        assertTrue(page.findViewById(R.id.bind_btn).isEnabled());
        page.findViewById(R.id.bind_btn).performClick();
        Idle.until(page::isFinishing);
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        String account = SharePUtils.getData(page, "account_no");
        assertEquals(server.backend.user("13700137000").getString("accountNo"), account);
        assertEquals(server.backend.user("13700137000").getString("userId"), SharePUtils.getData(page, "userid"));
        assertEquals("小王", server.backend.user("13700137000").getJSONObject("wxUser").getString("nickname"));
    }

    @Test
    public void sendButtonRulesCountdownAndWrongCode() throws Exception {
        BindPhoneActivity page = openBind();
        TextView send = page.findViewById(R.id.changepwd_send_verifycode_tv);
        // A ten-digit number and a number starting with 2 both leave the send button disabled, and
        // an empty field gives the toast when the button is tapped.
        type(page, R.id.userphone_et, "1380013800");
        assertFalse(send.isEnabled());
        type(page, R.id.userphone_et, "23800138000");
        assertFalse(send.isEnabled());
        type(page, R.id.userphone_et, "");
        send.performClick();
        assertEquals("请先输入手机号", ShadowToast.getTextOfLatestToast());

        refusedSendCanBeRetried(page);
        sendCode(page, "13800138000");
        assertFalse(send.isEnabled());
        // Sixty-one seconds of looper time run the countdown out, so the button shows its normal
        // text and can be tapped again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isEnabled());

        type(page, R.id.verifycode_et, "99999999");
        page.findViewById(R.id.bind_btn).performClick();
        Idle.until(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
        // After a wrong code nothing is saved, so the account number reads as empty.
        assertEquals("", SharePUtils.getData(page, "account_no"));
    }

    @Test
    public void forgottenPasswordIsSetAfterTheCodeIsChecked() throws Exception {
        VerifyByPhoneActivity verify = Robolectric.buildActivity(VerifyByPhoneActivity.class).setup().get();
        refusedSendCanBeRetried(verify);
        sendCode(verify, "13800138000");
        type(verify, R.id.verifycode_et, server.backend.sentCodes.get("13800138000/2"));
        verify.findViewById(R.id.next_btn).performClick();
        Idle.until(() -> shadowOf(verify).peekNextStartedActivity() != null);
        Intent next = shadowOf(verify).getNextStartedActivity();
        assertEquals("13800138000", next.getStringExtra("mobileNo"));

        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class, next).setup().get();
        type(change, R.id.new_pwd_et, "abc12345");
        // The confirmation lacks the last character, so the mismatch toast shows before any
        // request is made.
        type(change, R.id.confirm_pwd_et, "abc1234");
        change.findViewById(R.id.change_pwd_btn).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(change, R.id.confirm_pwd_et, "abc12345");
        change.findViewById(R.id.change_pwd_btn).performClick();
        Idle.until(change::isFinishing);
        assertEquals("abc12345", server.backend.user("13800138000").getString("password"));
    }

    @Test
    public void wrongOrExpiredCodeShowsTheMessage() {
        VerifyByPhoneActivity verify = Robolectric.buildActivity(VerifyByPhoneActivity.class).setup().get();
        sendCode(verify, "13800138000");
        // A negative lifetime makes the code already expired by the time it is checked.
        server.backend.codeLifetimeMillis = -1;
        type(verify, R.id.verifycode_et, server.backend.sentCodes.get("13800138000/2"));
        verify.findViewById(R.id.next_btn).performClick();
        Idle.until(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shadowOf(verify).peekNextStartedActivity() == null);
    }
}
