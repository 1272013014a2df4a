/*
 * Tests the launcher, sign-in by password, QQ and WeChat, registering and password recovery, with
 * TestBackend started before and stopped after each test. Each test builds a screen, fills its
 * fields with type, clicks, and follows the next started intent into the next screen, checking
 * toasts for refusals and AccountManager and Prefs for what was stored. passwordSmsCode asks
 * AccountManager for a recovery code and waits for the callback; registration codes come from
 * registerSmsCode.
 */
package com.telvotra.carthami.app;

import static com.telvotra.carthami.TestBackend.next;
import static com.telvotra.carthami.TestBackend.registerSmsCode;
import static com.telvotra.carthami.TestBackend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telvotra.carthami.R;
import com.telvotra.carthami.TestBackend;
import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.callback.FindPasswordBySmsCallback;
import com.telvotra.carthami.util.Prefs;
import com.telvotra.carthami.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * J1-J4: the launcher, signing in by password, QQ and WeChat, registering and recovering a password.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * The action a QQ sign-in gives PerfectPersonalInfo.
     */
    private static final String HAVE_INFO = "com.telvotra.carthami.action.ACTION_PERFECT_PROFILE_HAVE_INFO";

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        TestBackend.stop();
    }

    @Test
    public void launchOpensNewPlazaOnlyForASignedInUserWithAFamily() throws Exception {
        // No account, then an account without a family, both go to Login; only a user with a
        // family reaches NewPlaza.
        assertEquals(Login.class.getName(), launch());
        TestBackend.signUp("13800000001", "secret");
        assertEquals(Login.class.getName(), launch());
        TestBackend.parentWithChild("13800000002", "小明");
        assertEquals(NewPlaza.class.getName(), launch());
    }

    @Test
    public void passwordSignInRefusesAWrongPassword() throws Exception {
        int familyId = TestBackend.parentWithChild("13800000001", "小明").getFamilyId();
        AccountManager.getInstance().clearUserInfo();
        // Clearing the cached user and Prefs makes the app start as a fresh install.
        Prefs.clear(); // a fresh install
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        signIn(login, "13800000001", "wrong");
        TestBackend.await(() -> "帐号密码不正确".equals(ShadowToast.getTextOfLatestToast()));
        // A refused sign-in keeps Login open and nobody signed in.
        assertFalse(login.isFinishing());
        assertFalse(AccountManager.getInstance().isLoggedIn());

        signIn(login, "13800000001", "secret");
        assertEquals(NewPlaza.class.getName(), next(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals(1, AccountManager.getInstance().getUserInfo().getFamilyInfos().size());
        // Signing in stores the family's id in Prefs.
        assertEquals(familyId, Prefs.getInt("key_family_id", 0));
    }

    @Test
    public void qqAndWechatSignInKeepTheirOwnUsers() throws Exception {
        TestBackend.signUp("13800000001", "secret");
        AccountManager.getInstance().clearUserInfo();
        // The first QQ sign-in creates a user named QQ用户.
        int qqUid = signInWithQq();
        assertEquals("QQ用户", AccountManager.getInstance().getUserInfo().getNickname());
        AccountManager.getInstance().clearUserInfo();

        ActivityController<Login> c = Robolectric.buildActivity(Login.class).setup();
        c.get().findViewById(R.id.btn_login_wechat).performClick();
        // WeChat goes through WXEntryActivity, which finishes and hands its intent back to Login
        // through newIntent.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                shadowOf(c.get()).getNextStartedActivity()).setup().get();
        assertTrue(entry.isFinishing());
        c.newIntent(shadowOf(entry).getNextStartedActivity());
        assertEquals(PerfectPersonalInfo.class.getName(), next(c.get()).getComponent().getClassName());
        assertEquals("微信用户", AccountManager.getInstance().getUserInfo().getNickname());
        // The WeChat user is a different account from the QQ one.
        assertNotEquals(qqUid, AccountManager.getInstance().getUserInfo().getUid());
        AccountManager.getInstance().clearUserInfo();

        // A second QQ sign-in returns the same uid, so QQ users are kept rather than recreated.
        assertEquals(qqUid, signInWithQq());
    }

    @Test
    public void registerRefusesAUsedPhoneAndAWrongSmsCode() throws Exception {
        TestBackend.signUp("13800000001", "secret");
        AccountManager.getInstance().clearUserInfo();
        VerifyPhone verify = Robolectric.buildActivity(VerifyPhone.class).setup().get();
        type(verify, R.id.et_phone, "13800000001");
        verify.findViewById(R.id.btn_next).performClick();
        // A registered phone is refused by the server and the screen stays open.
        TestBackend.await(() -> "该手机已经被注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(verify.isFinishing());

        type(verify, R.id.et_phone, "13800000002");
        verify.findViewById(R.id.btn_next).performClick();
        Intent i = next(verify);
        assertEquals("13800000002", i.getStringExtra("phone"));
        Register register = Robolectric.buildActivity(Register.class, i).setup().get();
        String code = registerSmsCode("13800000002");
        // Prefixing "0" makes the code wrong while keeping the other fields valid.
        type(register, R.id.et_sms_code, "0" + code);
        type(register, R.id.et_password, "pw");
        type(register, R.id.et_confirm_password, "pq");
        register.findViewById(R.id.btn_register).performClick();
        // The mismatch toast is checked without waiting, so this check happens before any request.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_confirm_password, "pw");
        register.findViewById(R.id.btn_register).performClick();
        // With matching passwords the wrong code reaches the server, which refuses it.
        TestBackend.await(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());

        type(register, R.id.et_sms_code, code);
        register.findViewById(R.id.btn_register).performClick();
        i = next(register);
        assertEquals(PerfectPersonalInfo.class.getName(), i.getComponent().getClassName());
        assertEquals("com.telvotra.carthami.action.ACTION_PERFECT_PROFILE_HAVE_NO_INFO", i.getAction());
        // Register ends with result code 3 and the new user signed in.
        assertEquals(3, shadowOf(register).getResultCode());
        assertEquals("13800000002", AccountManager.getInstance().getUserInfo().getUsername());
    }

    @Test
    public void recoveredPasswordSignsIn() throws Exception {
        TestBackend.signUp("13800000001", "old");
        AccountManager.getInstance().clearUserInfo();
        VerifyPhone verify = Robolectric.buildActivity(VerifyPhone.class,
                new Intent().setAction(VerifyPhone.ACTION_FIND_PASSWORD)).setup().get();
        type(verify, R.id.et_phone, "13800000001");
        verify.findViewById(R.id.btn_next).performClick();
        Intent i = next(verify);
        assertEquals(DiscoveryPassword.class.getName(), i.getComponent().getClassName());
        DiscoveryPassword recover = Robolectric.buildActivity(DiscoveryPassword.class, i).setup().get();
        type(recover, R.id.et_sms_code, passwordSmsCode("13800000001"));
        type(recover, R.id.et_password, "new");
        type(recover, R.id.et_confirm_password, "new");
        recover.findViewById(R.id.btn_submit).performClick();
        TestBackend.await(recover::isFinishing);
        assertEquals("密码成功找回", ShadowToast.getTextOfLatestToast());

        Login login = Robolectric.buildActivity(Login.class).setup().get();
        signIn(login, "13800000001", "old");
        // After recovery the old password is refused.
        TestBackend.await(() -> "帐号密码不正确".equals(ShadowToast.getTextOfLatestToast()));
        signIn(login, "13800000001", "new");
        // The new password signs in; this user has no family, so the profile form opens.
        assertEquals(PerfectPersonalInfo.class.getName(), next(login).getComponent().getClassName());
    }

    /** Opens the launcher and returns the class of the screen it goes on to. */
    private static String launch() throws InterruptedException {
        // The splash screen goes straight on to another screen and finishes.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent i = next(splash);
        assertTrue(splash.isFinishing());
        return i.getComponent().getClassName();
    }

    /** Signs in with the QQ button; returns the user's id. */
    private static int signInWithQq() throws InterruptedException {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.btn_login_qq).performClick();
        Intent i = next(login);
        assertEquals(PerfectPersonalInfo.class.getName(), i.getComponent().getClassName());
        // The QQ path opens the profile form with HAVE_INFO.
        assertEquals(HAVE_INFO, i.getAction());
        return AccountManager.getInstance().getUserInfo().getUid();
    }

    private static void signIn(Login login, String phone, String password) {
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** The find-password SMS the phone would receive. */
    private static String passwordSmsCode(String phone) throws InterruptedException {
        // A one-element array lets the callback hand back the code; any other callback fails the
        // test.
        final String[] code = new String[1];
        AccountManager.getInstance().getPasswordCode(phone, new FindPasswordBySmsCallback() {
            @Override public void onSmsCodeReceived(String smsCode) { code[0] = smsCode; }
            @Override public void onError() { fail("code"); }
            @Override public void onRejected() { fail("rejected"); }
            @Override public void onErrorMessage(String m) { fail(m); }
            @Override public void onCancel() { fail("offline"); }
            @Override public void onSessionInvalid() { fail("session"); }
        });
        // The code arrives asynchronously, so this waits for the callback.
        TestBackend.await(() -> code[0] != null);
        return code[0];
    }
}
