/*
 * Shared helpers for the Robolectric tests. They start and stop a BackendServer on an OS-chosen
 * port and point the app at it through the carthami.server system property. Other helpers drive
 * the app's own ApiClient and AccountManager calls to set up users, families, children and
 * missions. Each helper follows one pattern: a small array catches the success callback's result,
 * every failure callback fails the test, and await idles the main looper until the slot is filled.
 * stop must run after each test, since it also resets the app's singletons through reflection.
 */
package com.telvotra.carthami;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.backend.BackendServer;
import com.telvotra.carthami.callback.ApiListCallback;
import com.telvotra.carthami.callback.CheckRegisterSmsHandler;
import com.telvotra.carthami.callback.ChildCreateHandler;
import com.telvotra.carthami.callback.FamilyCreateHandler;
import com.telvotra.carthami.callback.FamilyInfoHandler;
import com.telvotra.carthami.callback.FulfilMissionCallback;
import com.telvotra.carthami.callback.LoadMode;
import com.telvotra.carthami.callback.LoginHandler;
import com.telvotra.carthami.callback.MissionCreateHandler;
import com.telvotra.carthami.callback.RegisterHandler;
import com.telvotra.carthami.callback.SimpleActionHandler;
import com.telvotra.carthami.callback.TodayMissionHandler;
import com.telvotra.carthami.po.ChildInfo;
import com.telvotra.carthami.po.CreateMissionInfo;
import com.telvotra.carthami.po.FamilyInfo;
import com.telvotra.carthami.po.FulfilMissionExtraInfo;
import com.telvotra.carthami.po.FulfilMissionInfo;
import com.telvotra.carthami.po.TodayMissionChildInfo;
import com.telvotra.carthami.po.TodayMissionInfo;
import com.telvotra.carthami.po.UserInfo;
import com.telvotra.carthami.util.EducationLevel;
import com.telvotra.carthami.util.Gender;
import com.telvotra.carthami.util.BaseUrlManager;
import com.telvotra.carthami.util.EventBus;
import com.telvotra.carthami.util.HttpClient;
import com.telvotra.carthami.util.Prefs;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.tsz.afinal.FinalDb;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Test support: the backend stand-in on a free loopback port, the app pointed at it through its
 * one setting, and waiting for the app's asynchronous answers on the main looper.
 */
public final class TestBackend {

    /**
     * Public so tests can reach the running server; null from stop until the next start.
     */
    public static BackendServer server;

    /** The network the device had before setOnline(false). */
    private static NetworkInfo onlineInfo;

    /** Starts a fresh server and has the app load its URL list, as the splash screen does. */
    public static void start() throws Exception {
        // Port 0 lets the OS pick a free port, so repeated starts don't collide; getPort reports
        // the one chosen.
        server = new BackendServer().start(0);
        // Must be set before the app makes its first request, since the URL is built from this
        // property.
        System.setProperty("carthami.server", "http://127.0.0.1:" + server.getPort());
    }

    /**
     * Stops the server, if any, and forgets the app's process-wide singletons and database, so the
     * next test's App starts them anew on its own context. Every test that starts the App calls it.
     */
    public static void stop() throws Exception {
        if (server != null) {
            server.stop();
            server = null;
        }
        // Cleared as well, because tests read this property directly to build URLs.
        System.clearProperty("carthami.server");
        // Each of these holds state or a context from the last test; nulling its static field
        // makes the next use create it anew. A class listed here without that field makes
        // getDeclaredField throw and fails the teardown.
        for (Class<?> c : new Class<?>[] {AccountManager.class, ApiClient.class, Prefs.class,
                BaseUrlManager.class, HttpClient.class, EventBus.class, FinalDb.class}) {
            // FinalDb keeps its shared database in a field named sharedDb rather than instance.
            Field f = c.getDeclaredField(c == FinalDb.class ? "sharedDb" : "instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /**
     * Signs a new user up as the app does: the URL list, the phone number check that sends the
     * SMS code, then registration with that code. Returns the registered user.
     */
    public static UserInfo signUp(String phone, String password) throws InterruptedException {
        // Slot 0 marks the URL list as loaded and slot 2 receives the registered user.
        final Object[] got = new Object[3];
        ApiClient.getInstance().getApi("carthami", new ApiListCallback() {
            @Override public void onApiListLoaded() { got[0] = true; }
            @Override public void onError() { fail("getAPI"); }
            @Override public void onErrorMessage(String m) { fail(m); }
            @Override public void onCancel() { fail("offline"); }
        });
        // Waiting here keeps the order: the SMS check and registration start only once the URL
        // list has arrived.
        await(() -> got[0] != null);
        // registerSmsCode is evaluated as an argument and waits for its own answer, so the code is
        // known before register is sent.
        AccountManager.getInstance().register(phone, password, registerSmsCode(phone), new RegisterHandler() {
            @Override public void onRegistered(UserInfo user) { got[2] = user; }
            // onOk without a user counts as failure here.
            @Override public void onOk() { fail("wrong sms code"); }
            @Override public void onError() { fail("reg"); }
            @Override public void onRejected() { fail("rejected"); }
            @Override public void onErrorMessage(String m) { fail(m); }
            @Override public void onCancel() { fail("offline"); }
            @Override public void onSessionInvalid() { fail("session"); }
        });
        await(() -> got[2] != null);
        return (UserInfo) got[2];
    }

    /**
     * A signed-up parent who created a family ("<child>的家庭") with one child, as the first-run
     * screens do; the child and the family are the current ones. Returns the child.
     */
    public static ChildInfo parentWithChild(String phone, String childName) throws InterruptedException {
        // The password is always "secret", which later logins in the tests rely on.
        signUp(phone, "secret");
        final Object[] got = new Object[2];
        // The family name is the child's name followed by a fixed suffix.
        ApiClient.getInstance().createFamily(childName + "的家庭", new FamilyCreateHandler() {
            @Override public void onFamilyCreated(FamilyInfo family) { got[0] = family; }
            @Override public void onError() { fail("family"); }
            @Override public void onRejected() { fail("rejected"); }
            @Override public void onErrorMessage(String m) { fail(m); }
            @Override public void onCancel() { fail("offline"); }
            @Override public void onSessionInvalid() { fail("session"); }
        });
        await(() -> got[0] != null);
        // Only the child's name varies; the other details are fixed values.
        ApiClient.getInstance().registerChild(((FamilyInfo) got[0]).getFamilyId(), childName, "2015-3-7", null,
                Gender.MALE, EducationLevel.HAVE_NOT_GO_TO_SCHOOL, 1, new ChildCreateHandler() {
            @Override public void onChildCreated(ChildInfo child) { got[1] = child; }
            @Override public void onError() { fail("child"); }
            @Override public void onErrorMessage(String m) { fail(m); }
            @Override public void onCancel() { fail("offline"); }
            @Override public void onSessionInvalid() { fail("session"); }
        });
        await(() -> got[1] != null);
        ChildInfo child = (ChildInfo) got[1];
        // Storing the child id under key_cid makes it the app's current child.
        Prefs.putInt("key_cid", child.getChildId());
        AccountManager.getInstance().refreshUserInfo();
        return child;
    }

    /**
     * Gives the device the default notification sound a phone has (Robolectric has none), which
     * the sound settings name and play.
     */
    public static void setDefaultNotificationSound() {
        Context app = RuntimeEnvironment.getApplication();
        // The settings entry and the shadow media info must use the same URI so that MediaPlayer
        // can find the sound.
        Uri sound = Uri.parse("content://media/internal/audio/media/1");
        Settings.System.putString(app.getContentResolver(), Settings.System.NOTIFICATION_SOUND, sound.toString());
        // MediaInfo(500, 0) gives a 500 ms sound that prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /**
     * Sets the child a custom mission due every day and, with flowers above 0, fulfils it today
     * with that many flowers.
     */
    public static void addMission(int cid, String name, int flowers) throws InterruptedException {
        final Object[] got = new Object[3];
        // The day list names all seven weekdays, so the mission is due today whatever the date.
        ApiClient.getInstance().createSimpleTask(cid, "1,2,3,4,5,6,7", name, name + "的说明", "", 0, 1,
                new MissionCreateHandler() {
            @Override public void onMissionCreated(CreateMissionInfo mission) { got[0] = mission; }
            @Override public void onError() { fail("task"); }
            @Override public void onRejected() { fail("rejected"); }
            @Override public void onErrorMessage(String m) { fail(m); }
            @Override public void onCancel() { fail("offline"); }
            @Override public void onSessionInvalid() { fail("session"); }
        });
        await(() -> got[0] != null);
        // A zero or negative count stops after creation and leaves the mission unfulfilled.
        if (flowers <= 0) {
            return;
        }
        ApiClient.getInstance().getTodayTask(cid, new TodayMissionHandler(LoadMode.PULL, cid) {
            @Override public void onMissionsLoaded(TodayMissionChildInfo child, List missions) {
                for (Object m : missions) {
                    // Matches by name; if two missions share it, the last one in the list wins.
                    if (((TodayMissionInfo) m).getMissionName().equals(name)) {
                        got[1] = m;
                    }
                }
            }
            @Override public void onError() { fail("today"); }
            @Override public void onRejected() { fail("rejected"); }
            @Override public void onErrorMessage(String m) { fail(m); }
            @Override public void onCancel() { fail("offline"); }
            @Override public void onSessionInvalid() { fail("session"); }
        });
        await(() -> got[1] != null);
        // Fulfilling needs the mission id, which only today's list supplies, hence the extra
        // request.
        ApiClient.getInstance().fulfilTask(cid, ((TodayMissionInfo) got[1]).getMissionId(), flowers,
                new FulfilMissionCallback() {
            @Override public void onMissionFulfilled(FulfilMissionInfo info, FulfilMissionExtraInfo extra) { got[2] = info; }
            @Override public void onError() { fail("fulfil"); }
            @Override public void onRejected() { fail("rejected"); }
            @Override public void onErrorMessage(String m) { fail(m); }
            @Override public void onCancel() { fail("offline"); }
            @Override public void onSessionInvalid() { fail("session"); }
        });
        await(() -> got[2] != null);
    }

    /** The logged-in user joins the family with the relation (1..8), through the scan-join request. */
    public static void joinFamily(int familyId, int relation) throws InterruptedException {
        // One-element arrays let the anonymous callbacks write a result that the lambda passed to
        // await can read.
        final boolean[] done = new boolean[1];
        ApiClient.getInstance().scanJoinFamily(familyId, relation, new FamilyInfoHandler() {
            @Override public void onFamilyInfo(FamilyInfo family) { done[0] = true; }
            @Override public void onStart() { }
            @Override public void onError() { fail("join"); }
            @Override public void onRejected() { fail("rejected"); }
            @Override public void onErrorMessage(String m) { fail(m); }
            @Override public void onCancel() { fail("offline"); }
            @Override public void onSessionInvalid() { fail("session"); }
        });
        // The join counts as done only once the family info comes back.
        await(() -> done[0]);
    }

    /** The logged-in admin removes the member from the family, as the family screen does. */
    public static void deleteMember(int familyId, int uid) throws InterruptedException {
        final boolean[] removed = new boolean[1];
        ApiClient.getInstance().deleteMember(familyId, uid, new SimpleActionHandler() {
            @Override public void onCompleted() { removed[0] = true; }
            @Override public void onError() { fail("delete"); }
            @Override public void onRejected() { fail("rejected"); }
            @Override public void onErrorMessage(String m) { fail(m); }
            @Override public void onCancel() { fail("offline"); }
            @Override public void onSessionInvalid() { fail("session"); }
        });
        await(() -> removed[0]);
    }

    /** Finds the fragment of the given class among the activity's fragments. */
    public static <T> T fragment(FragmentActivity a, Class<T> type) {
        // Returns the first fragment of the type, or null if there is none; null entries in the
        // list fail isInstance and are skipped.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Takes the device off the network, or back on it. */
    public static void setOnline(boolean on) {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on) {
            // The network is saved only when going offline, so calls must alternate off then on; a
            // second off in a row saves null, and a later on would restore null.
            onlineInfo = network.getActiveNetworkInfo();
        }
        // Going online restores the saved NetworkInfo rather than building a new one.
        shadowOf(network).setActiveNetworkInfo(on ? onlineInfo : null);
    }

    /** Signs in by phone and password; returns the user. */
    public static UserInfo login(String phone, String password) throws InterruptedException {
        final UserInfo[] got = new UserInfo[1];
        AccountManager.getInstance().login(phone, password, new LoginHandler() {
            @Override public void onUserInfo(UserInfo user) { got[0] = user; }
            @Override public void onError() { fail("login"); }
            @Override public void onRejected() { fail("rejected"); }
            @Override public void onErrorMessage(String m) { fail(m); }
            @Override public void onCancel() { fail("offline"); }
            // A wrong password reaches the handler as onSessionInvalid.
            @Override public void onSessionInvalid() { fail("wrong password"); }
        });
        await(() -> got[0] != null);
        return got[0];
    }

    /** The register SMS the phone would receive: asks for one as VerifyPhone does. */
    public static String registerSmsCode(String phone) throws InterruptedException {
        final String[] code = new String[1];
        ApiClient.getInstance().checkRegister(phone, new CheckRegisterSmsHandler() {
            // The check answers with the SMS code itself, so tests read it here instead of from a
            // phone; isRegistered is ignored.
            @Override public void onRegisterCheck(int isRegistered, String smsCode) { code[0] = smsCode; }
            @Override public void onError() { fail("checkreg"); }
            @Override public void onRejected() { fail("rejected"); }
            @Override public void onErrorMessage(String m) { fail(m); }
            @Override public void onCancel() { fail("offline"); }
            @Override public void onSessionInvalid() { fail("session"); }
        });
        await(() -> code[0] != null);
        return code[0];
    }

    /** The next screen the activity starts, waiting for it on the main looper. */
    public static Intent next(Activity a) throws InterruptedException {
        final Intent[] got = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so the supplier stops pulling
        // once got[0] is set and the intent is not lost.
        await(() -> got[0] != null || (got[0] = shadowOf(a).getNextStartedActivity()) != null);
        return got[0];
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // The 10000 ms deadline is measured on the wall clock.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Idling runs whatever the main looper has queued, which is where the app delivers its
            // callbacks.
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives background request threads time to post their answers.
            Thread.sleep(5);
        }
        // Checked once more after the loop, so a condition that holds right at the deadline still
        // passes.
        assertTrue("no answer in time", done.getAsBoolean());
    }
}
