/*
 * Checks that actions on the backend reach this install as push messages and appear as dialogs on
 * the screen the user is on. setUp starts TestBackend and tearDown stops it. startPush initialises
 * the push client and polls until the server holds this install's client id, which pushIdOnServer
 * reads by reflection. Each test then acts through TestBackend, waits for the dialog with
 * awaitDialog and checks what its buttons do.
 */
package com.telvotra.carthami.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.R;
import com.telvotra.carthami.TestBackend;
import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.util.Prefs;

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
 * J17: what users do makes the backend stand-in send push messages; the push stand-in delivers
 * them to the install whose client id they are for, and receiver.PushReceiver turns them into the
 * dialogs of the screen the user is on. The install here is the app under test.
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

    /** Starts push, as the splash screen does, and waits until the server holds this install's id. */
    private static void startPush() throws InterruptedException {
        // Needs a signed-in user; the id is read before push starts so the server entry can be
        // found.
        int uid = AccountManager.getInstance().getUserInfo().getUid();
        PushManager.getInstance().initialize(RuntimeEnvironment.getApplication());
        // Polls until the id is non-empty, after which messages for this user can be routed to
        // this install.
        TestBackend.await(() -> !pushIdOnServer(uid).isEmpty());
    }

    /** The push client id that the stand-in server keeps for the user. */
    private static String pushIdOnServer(int uid) {
        try {
            // Follows server.store.users[uid].pushId by reflection; a missing field is raised as
            // an AssertionError.
            Field store = TestBackend.server.getClass().getDeclaredField("store");
            store.setAccessible(true);
            Object s = store.get(TestBackend.server);
            Field users = s.getClass().getDeclaredField("users");
            users.setAccessible(true);
            // The uid is boxed to an Integer key for the map lookup.
            Object user = ((Map<?, ?>) users.get(s)).get(uid);
            Field pushId = user.getClass().getDeclaredField("pushId");
            pushId.setAccessible(true);
            return (String) pushId.get(user);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Dialog awaitDialog() throws InterruptedException {
        // Delivery is asynchronous, so this waits until a dialog exists and is showing.
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aJoinIsAnnouncedToTheOtherMembersOnTheResumedScreenWhilePushIsOn() throws Exception {
        int familyId = TestBackend.parentWithChild("13800000001", "小明").getFamilyId();
        startPush();
        TestBackend.setDefaultNotificationSound();
        ActivityController<Feedback> behind = Robolectric.buildActivity(Feedback.class).setup();
        // Feedback is paused and stopped, leaving SettingsActivity as the only resumed screen.
        behind.pause().stop();
        SettingsActivity front = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        TestBackend.signUp("13800000002", "secret");
        // Relation 4 is the one the dialog names as "奶奶".
        TestBackend.joinFamily(familyId, 4);
        Dialog dialog = awaitDialog();
        // Exactly one dialog was shown, so the stopped Feedback screen showed none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("新成员", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("奶奶加入了小明的家庭", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.btn_confirm).performClick();
        Intent next = shadowOf(front).getNextStartedActivity();
        assertEquals(FamilyDetail.class.getName(), next.getComponent().getClassName());
        assertEquals(familyId, next.getIntExtra("familyId", 0));
        assertEquals("小明的家庭", next.getStringExtra("familyName"));
        // Nothing was started from the screen behind.
        assertNull(shadowOf(behind.get()).getNextStartedActivity());

        // Turns push messages off in settings before the second join.
        front.findViewById(R.id.iv_push_message).performClick();
        TestBackend.signUp("13800000003", "secret");
        TestBackend.joinFamily(familyId, 3);
        Thread.sleep(1000); // several fetches of the push stand-in
        // Runs any main-thread work the fetched messages posted before checking the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aMemberRemovedByTheAdminIsToldAndTheFamilyIsDroppedOnConfirm() throws Exception {
        int familyId = TestBackend.parentWithChild("13800000001", "小明").getFamilyId();
        int member = TestBackend.signUp("13800000002", "secret").getUid();
        TestBackend.joinFamily(familyId, 1);
        // The member was the last to sign up, so push is registered for the member's id.
        startPush();
        // Leaves Feedback resumed so the removal dialog has a screen to appear on.
        Robolectric.buildActivity(Feedback.class).setup();

        // The admin, signed in on this install, removes the member whose install it is.
        TestBackend.login("13800000001", "secret");
        TestBackend.deleteMember(familyId, member);
        Dialog dialog = awaitDialog();
        // The family id stays stored until the dialog is confirmed.
        assertEquals(familyId, Prefs.getInt("key_family_id", 0));
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(AccountManager.getInstance().getUserInfo().getFamilyInfos().isEmpty());
        assertEquals(0, Prefs.getInt("key_family_id", -1));
        // The -1 defaults make absent keys fail; confirming must write 0 for both the family and
        // the child id.
        assertEquals(0, Prefs.getInt("key_cid", -1));
    }

    @Test
    public void aSecondSignInOfTheAccountSignsThisInstallOut() throws Exception {
        TestBackend.signUp("13800000001", "secret");
        startPush();
        TestBackend.setDefaultNotificationSound();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        // The account signs in on another install, which registers its own client id.
        TestBackend.login("13800000001", "secret");
        // Registers a different client id for the same account, which makes the server notify this
        // install.
        ApiClient.getInstance().updatePushId("0123456789abcdef0123456789abcdef");
        Dialog dialog = awaitDialog();
        dialog.findViewById(R.id.btn_ok).performClick();
        // Lets the sign-out posted by the OK button run before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AccountManager.getInstance().getUserInfo());
        assertEquals(Login.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }
}
