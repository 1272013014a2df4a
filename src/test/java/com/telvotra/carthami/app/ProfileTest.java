/*
 * Drives the profile, QR scanner, settings, summary reminder and update screens under Robolectric,
 * most of them against TestBackend, which tearDown stops after every test. Each test builds an
 * activity, clicks its views, and follows the intent Robolectric recorded into the next activity,
 * so control passes screen to screen through those intents. Server writes answer asynchronously,
 * so the tests poll with TestBackend.await before asserting, and some read the server's copy back
 * by logging in again. The helpers share no state: they read labels, tap the save tag and fire the
 * scheduled alarm.
 */
package com.telvotra.carthami.app;

import static com.telvotra.carthami.TestBackend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telvotra.carthami.R;
import com.telvotra.carthami.TestBackend;
import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.po.UserInfo;
import com.telvotra.carthami.scanner.CaptureActivity;
import com.telvotra.carthami.util.Prefs;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J15-J16: the user's profile, the QR scanner, the settings and the daily summary reminder.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @After
    public void tearDown() throws Exception {
        // Runs after every test, including the scanner and settings tests that never call
        // TestBackend.start.
        TestBackend.stop();
    }

    @Test
    public void profileEditsReachTheServer() throws Exception {
        TestBackend.start();
        TestBackend.signUp("13800000001", "pw");
        // MyProfile is built with no intent, so it shows whatever account signUp left in
        // AccountManager.
        MyProfile profile = Robolectric.buildActivity(MyProfile.class).setup().get();
        profile.findViewById(R.id.layout_nickname).performClick();
        ModifyNickname nickname = Robolectric.buildActivity(ModifyNickname.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        type(nickname, R.id.et_nickname, "小明爸爸");
        save(nickname);
        // The editor finishes only once the server has answered, and by then the profile label
        // must already carry the new name.
        TestBackend.await(nickname::isFinishing);
        assertEquals("小明爸爸", text(profile, R.id.tv_nickname));

        profile.findViewById(R.id.layout_gender).performClick();
        // The popup is reached through the activity's genderPopup field; choosing female makes the
        // label read "女" once the reply arrives.
        profile.genderPopup.findViewById(R.id.btn_female).performClick();
        TestBackend.await(() -> "女".equals(text(profile, R.id.tv_gender)));

        profile.findViewById(R.id.layout_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so (2000, 0, 2) is 2 January 2000, which the
        // label shows as 2000-01-02.
        picker.updateDate(2000, 0, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The cached birthday stays 0 until the server's reply updates it, so this waits on the
        // data rather than the label.
        TestBackend.await(() -> AccountManager.getInstance().getUserInfo().getBirthday() > 0);
        assertEquals("2000-01-02", text(profile, R.id.tv_birthday));

        // A fresh login reads the values from the server, which shows the edits were sent and not
        // only shown on screen.
        UserInfo saved = TestBackend.login("13800000001", "pw");
        assertEquals("小明爸爸", saved.getNickname());
        // 2 is the gender code stored for the female button chosen above.
        assertEquals(2, saved.getGender());
        // The birthday is treated as seconds: times 1000L gives milliseconds for Date, formatted
        // in the JVM's default zone.
        assertEquals("2000-01-02", new SimpleDateFormat("yyyy-MM-dd").format(new Date(saved.getBirthday() * 1000L)));
    }

    @Test
    public void passwordChangeRefusesAWrongOldPasswordAndLogoutClearsTheUser() throws Exception {
        TestBackend.start();
        TestBackend.signUp("13800000001", "pw");
        MyProfile profile = Robolectric.buildActivity(MyProfile.class).setup().get();
        profile.findViewById(R.id.layout_password).performClick();
        ModifyPassword change = Robolectric.buildActivity(ModifyPassword.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        // A wrong old password with matching new and confirm fields, so only the server's check
        // can refuse it.
        type(change, R.id.et_old_password, "bad");
        type(change, R.id.et_new_password, "pw2");
        type(change, R.id.et_confirm_password, "pw2");
        save(change);
        // The refusal arrives as a toast and leaves the screen open.
        TestBackend.await(() -> "原密码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
        // Only the old password is retyped; the new and confirm fields still hold pw2.
        type(change, R.id.et_old_password, "pw");
        save(change);
        TestBackend.await(change::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        profile.findViewById(R.id.btn_logout).performClick();
        // Logout finishes the profile and starts Login; the user is cleared locally as well.
        TestBackend.await(profile::isFinishing);
        assertEquals(Login.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AccountManager.getInstance().isLoggedIn());
        // Signs in at the server with pw2, the password set above, after the app has logged out.
        TestBackend.login("13800000001", "pw2");
    }

    @Test
    public void scannerReturnsTheFamilyQrCode() throws Exception {
        // With no carthami.camera.image set, the scanner finishes at once and shows the camera
        // toast.
        CaptureActivity noCamera = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        assertTrue(noCamera.isFinishing());
        assertEquals("无法打开摄像头", ShadowToast.getTextOfLatestToast());

        String json = "{\"family_id\":7,\"family_name\":\"小明的家\",\"create_uid\":3}";
        // The UTF-8 hint keeps the Chinese family name intact through encoding; the matrix is 300
        // by 300 to match the image below.
        BitMatrix m = new QRCodeWriter().encode(json, BarcodeFormat.QR_CODE, 300, 300,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                // Dark modules become black pixels and the rest white, giving a plain PNG the
                // scanner can decode.
                image.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        File file = File.createTempFile("qrcode", ".png");
        ImageIO.write(image, "png", file);
        // The scanner is built while this property points at the PNG, and the test expects it to
        // decode that file.
        System.setProperty("carthami.camera.image", file.getPath());
        try {
            CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class).setup().get();
            TestBackend.await(scanner::isFinishing);
            assertEquals(200, shadowOf(scanner).getResultCode());
            // The default of 1 makes a missing type extra fail; 0 is the type returned for this
            // payload.
            assertEquals(0, shadowOf(scanner).getResultIntent().getIntExtra("type", 1));
            assertEquals(json, shadowOf(scanner).getResultIntent().getStringExtra("data"));
        } finally {
            // Cleared in finally so later tests build a scanner with no image again, even when an
            // assertion fails.
            System.clearProperty("carthami.camera.image");
            file.delete();
        }
    }

    @Test
    public void settingsSwitchesAreStoredAndDriveTheSummaryAlarm() throws Exception {
        // No backend is started: the reminder depends only on stored prefs and AlarmManager.
        SettingsActivity settings = openSettings();
        Calendar now = Calendar.getInstance();
        // The receiver compares minutes: keep clear of the next one.
        if (now.get(Calendar.SECOND) > 57) {
            // At second 58 or 59 the minute could change before the alarm fires; sleeping 3 s
            // moves, for example, 12:30:58 to 12:31:01.
            Thread.sleep(3000);
            now = Calendar.getInstance();
        }
        // One hour ahead at the same minute, wrapping 23 to 0 through % 24, so firing the alarm
        // now opens nothing.
        setSummaryTime(settings, (now.get(Calendar.HOUR_OF_DAY) + 1) % 24, now.get(Calendar.MINUTE));
        assertNull(fireAlarm());
        // The current hour and minute match, so the fired alarm starts AlarmHandlerActivity, whose
        // intent builds the screen.
        setSummaryTime(settings, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        AlarmHandlerActivity alarm = Robolectric.buildActivity(AlarmHandlerActivity.class, fireAlarm()).setup().get();
        alarm.findViewById(R.id.btn_confirm).performClick();
        assertEquals(NewPlaza.class.getName(), shadowOf(alarm).getNextStartedActivity().getComponent().getClassName());

        settings.findViewById(R.id.iv_everyday_sammary_notify).performClick();
        // The default true makes an absent key fail, so the tap must have stored false.
        assertFalse(Prefs.getBoolean("key_everyday_sammary_notify_status", true));
        assertNull(fireAlarm());

        // Turning the voice off hides the sound row; reopening settings shows that state is read
        // back from Prefs.
        settings.findViewById(R.id.iv_voice).performClick();
        assertFalse(Prefs.getBoolean("key_voice_open_status", true));
        assertEquals(View.GONE, settings.findViewById(R.id.rl_voice).getVisibility());
        settings = openSettings();
        assertEquals(View.GONE, settings.findViewById(R.id.rl_voice).getVisibility());
    }

    @Test
    public void chosenNotifySoundIsStored() throws Exception {
        // The stored value is label:position; the label is everything before the last colon and 2
        // becomes the picker's position extra.
        Prefs.putString("key_notify_voice_select", "叮咚:铃声:2");
        SettingsActivity settings = openSettings();
        assertEquals("叮咚:铃声", text(settings, R.id.tv_voice));
        settings.findViewById(R.id.rl_voice).performClick();
        Intent pick = shadowOf(settings).getNextStartedActivity();
        assertEquals(2, pick.getIntExtra("position", 0));
        NotifyVoiceSelectActivity untouched = Robolectric.buildActivity(NotifyVoiceSelectActivity.class, pick)
                .setup().get();
        // Saving without picking a sound returns RESULT_CANCELED.
        save(untouched);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(untouched).getResultCode());
        // A second picker is built from the same intent, so it starts from position 2 as well.
        NotifyVoiceSelectActivity select = Robolectric.buildActivity(NotifyVoiceSelectActivity.class, pick)
                .setup().get();
        ListView list = (ListView) select.findViewById(R.id.list);
        // Item 0 is the "跟随系统" entry, which is stored as 跟随系统:0.
        shadowOf(list).performItemClick(0);
        save(select);
        assertTrue(select.isFinishing());
        assertEquals(200, shadowOf(select).getResultCode());
        // The result is handed to settings by hand, since the picker was built apart from it.
        shadowOf(settings).receiveResult(pick, 200, shadowOf(select).getResultIntent());
        assertEquals("跟随系统", text(settings, R.id.tv_voice));
        assertEquals("跟随系统:0", Prefs.getString("key_notify_voice_select", ""));
    }

    @Test
    public void aNewReleaseIsOfferedAtStartAndByTheManualCheck() throws Exception {
        TestBackend.start();
        // Publishes release 1.1 with version code 2 and notes, which both update dialogs must
        // show.
        TestBackend.server.publish("1.1", 2, "修复了已知问题");
        TestBackend.parentWithChild("13800000001", "小明");
        NewPlaza plaza = Robolectric.buildActivity(NewPlaza.class).setup().get();
        // NewPlaza checks for updates on start and keeps the dialog in versionDialog.
        TestBackend.await(() -> plaza.versionDialog.dialog.isShowing());
        assertRelease(plaza.versionDialog.dialog);
        plaza.versionDialog.dialog.findViewById(R.id.btn_cancel).performClick();

        // Fragment 3 is the personal tab, created only after the pager has set it up.
        TestBackend.await(() -> plaza.pagerAdapter.getFragments().get(3) != null);
        PersonalContentFragment me = (PersonalContentFragment) plaza.pagerAdapter.getFragments().get(3);
        me.getView().findViewById(R.id.layout_checkversion).performClick();
        TestBackend.await(() -> me.versionUpdater.dialog.isShowing());
        assertRelease(me.versionUpdater.dialog);
        me.versionUpdater.dialog.findViewById(R.id.btn_confirm).performClick();
        // Confirming opens the server's /download address, built from the carthami.server
        // property.
        assertEquals(System.getProperty("carthami.server") + "/download",
                shadowOf(plaza).getNextStartedActivity().getDataString());
    }

    /**
     * Both the start-up and the manual check must show the same release text.
     */
    private static void assertRelease(Dialog dialog) {
        assertEquals("最新版本：1.1", ((TextView) dialog.findViewById(R.id.tv_new_version)).getText().toString());
        assertEquals("修复了已知问题", ((TextView) dialog.findViewById(R.id.tv_ws_news)).getText().toString());
    }

    /** Opens the settings on a device that has a default notification sound, as phones do. */
    private static SettingsActivity openSettings() {
        // Called before every SettingsActivity is built, including the reopen in the settings
        // test.
        TestBackend.setDefaultNotificationSound();
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** Picks the summary time in the settings' time picker. */
    private static void setSummaryTime(SettingsActivity settings, int hour, int minute) {
        settings.findViewById(R.id.rl_summary_time).performClick();
        // The time picker is the newest dialog, since the row click has just opened it.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The label shows the hour unpadded and the minute in two digits, so 9 and 5 reads "9:05".
        assertEquals(hour + ":" + String.format("%02d", minute), text(settings, R.id.tv_summary_time));
    }

    /** Sends the scheduled alarm's broadcast; returns the screen it opened, if any. */
    private static Intent fireAlarm() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Sends the next scheduled alarm's PendingIntent; idling the main looper then lets the
        // receiver run before the started activity is read.
        alarms.peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the application's started activities, so the result is null when the receiver
        // opened nothing.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps the navigation bar's "保存". */
    private static void save(Activity a) {
        // The save button is found by its tag R.id.action_save, not by id.
        a.getWindow().getDecorView().findViewWithTag(R.id.action_save).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
