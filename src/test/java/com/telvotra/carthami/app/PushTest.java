package com.telvotra.carthami.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.telvotra.carthami.R;
import com.telvotra.carthami.TestBackend;
import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.po.FamilyInfo;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * J17: push messages reach the app through receiver.PushReceiver and become the dialogs of the
 * screen the user is on.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        TestBackend.stop();
    }

    /** Delivers a message as the push SDK does: its broadcast with the payload. */
    private static void push(String payload) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(PushManager.ACTION_PUSH).setPackage(app.getPackageName())
                .putExtra(PushManager.EXTRA_PAYLOAD, payload));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theClientIdIsRegisteredWithTheServer() throws Exception {
        TestBackend.signUp("13800000001", "secret");
        PushManager.getInstance().initialize(RuntimeEnvironment.getApplication());
        TestBackend.await(() -> !pushIdOnServer().isEmpty());
    }

    /** The push id the stand-in server keeps for its only user. */
    private static String pushIdOnServer() {
        try {
            Field store = TestBackend.server.getClass().getDeclaredField("store");
            store.setAccessible(true);
            Object s = store.get(TestBackend.server);
            Field users = s.getClass().getDeclaredField("users");
            users.setAccessible(true);
            Object user = ((Map<?, ?>) users.get(s)).values().iterator().next();
            Field pushId = user.getClass().getDeclaredField("pushId");
            pushId.setAccessible(true);
            return (String) pushId.get(user);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aNewMemberIsAnnouncedOnTheResumedScreenOnly() throws Exception {
        TestBackend.parentWithChild("13800000001", "小明");
        ActivityController<Feedback> behind = Robolectric.buildActivity(Feedback.class).setup();
        behind.pause().stop();
        Feedback front = Robolectric.buildActivity(Feedback.class).setup().get();

        push("{\"type\":\"newmember\",\"title\":\"新成员\",\"content\":\"奶奶加入了家庭\","
                + "\"familyName\":\"小明的家庭\",\"familyId\":7}");
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("新成员", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("奶奶加入了家庭", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.btn_confirm).performClick();
        Intent next = shadowOf(front).getNextStartedActivity();
        assertEquals(FamilyDetail.class.getName(), next.getComponent().getClassName());
        assertEquals(7, next.getIntExtra("familyId", 0));
        assertEquals("小明的家庭", next.getStringExtra("familyName"));
        assertNull(shadowOf(behind.get()).getNextStartedActivity());
    }

    @Test
    public void aRemovalNoticeDropsTheFamilyWhenConfirmed() throws Exception {
        int familyId = TestBackend.parentWithChild("13800000001", "小明").getFamilyId();
        Robolectric.buildActivity(Feedback.class).setup();

        push("{\"type\":\"deletemember\",\"familyId\":" + familyId + "}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(1, AccountManager.getInstance().getUserInfo().getFamilyInfos().size());
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertFalse(dialog.isShowing());
        for (FamilyInfo family : AccountManager.getInstance().getUserInfo().getFamilyInfos()) {
            assertTrue(family.getFamilyId() != familyId);
        }
    }

    @Test
    public void aForcedLogoutIsIgnoredWithPushOffAndSignsOutWithPushOn() throws Exception {
        TestBackend.signUp("13800000001", "secret");
        TestBackend.setDefaultNotificationSound();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View pushSwitch = settings.findViewById(R.id.iv_push_message);

        pushSwitch.performClick();
        push("{\"type\":\"forceout\"}");
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        pushSwitch.performClick();
        push("{\"type\":\"forceout\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AccountManager.getInstance().getUserInfo());
        assertEquals(Login.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }
}
