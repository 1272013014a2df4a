/*
 * Opens every activity the app's manifest declares, one after another, each under a signed-in
 * parent whose family holds one child with one weekly mission. The test first fetches a weekly
 * mission and a recommended task through ApiClient, because some screens need those objects as
 * intent extras. It also points the camera at a blank frame. It then builds each activity from its
 * matching intent in the starts map, or from an empty intent, and drives it through setup. After a
 * short wait for the screen's own requests, it tears the activity down before moving to the next.
 */
package com.telvotra.carthami.app;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.R;
import com.telvotra.carthami.TestBackend;
import com.telvotra.carthami.callback.RecommendTaskHandler;
import com.telvotra.carthami.callback.TaskEditHandler;
import com.telvotra.carthami.po.ChildInfo;
import com.telvotra.carthami.po.MissionChooseInfo;
import com.telvotra.carthami.po.RecommendTaskInfo;
import com.telvotra.carthami.po.WeeklyMissionInfo;
import com.telvotra.carthami.util.Prefs;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Every activity of the manifest, started as its starters start it by a parent with a family, a
 * child and a mission, reaches the resumed state with its layout shown.
 */
@RunWith(RobolectricTestRunner.class)
public class EveryScreenTest {

    /**
     * Filled by the two ApiClient callbacks: slot 0 holds the first weekly mission and slot 1 the
     * first recommended task. The test reads both slots only after TestBackend.await has seen both
     * set.
     */
    private final Object[] got = new Object[2];

    @After
    public void tearDown() throws Exception {
        // Runs even when the test fails, so the backend started inside the test never outlives it.
        TestBackend.stop();
        // Drops the blank camera frame so later tests in the same JVM do not inherit it.
        System.clearProperty("carthami.camera.image");
    }

    @Test
    public void everyActivityOpensWithItsLayout() throws Exception {
        TestBackend.start();
        // Creates the parent, family and child, and signs the parent in. The family id is then
        // read back from Prefs instead of from the returned child.
        ChildInfo child = TestBackend.parentWithChild("13800000009", "小明");
        int familyId = Prefs.getInt("key_family_id", 0);
        ApiClient api = ApiClient.getInstance();
        // The mission must exist before getWeeklyTask runs; otherwise missions.get(0) in the
        // callback has nothing to return.
        TestBackend.addMission(child.getChildId(), "刷牙", 0);
        // Every failure path calls fail(), so a wrong answer stops the test instead of leaving
        // got[0] null until the await gives up.
        api.getWeeklyTask(child.getChildId(), 0, new TaskEditHandler() {
            @Override public void onWeeklyLoaded(int today, long start, List<WeeklyMissionInfo> missions) { got[0] = missions.get(0); }
            @Override public void onError() { fail("weekly"); }
            @Override public void onRejected() { fail("rejected"); }
            @Override public void onErrorMessage(String m) { fail(m); }
            @Override public void onCancel() { fail("offline"); }
            @Override public void onSessionInvalid() { fail("session"); }
        });
        api.getRecommendTask(new RecommendTaskHandler() {
            @Override public void onRecommended(List<MissionChooseInfo> recommends, List<MissionChooseInfo> more) {
                got[1] = recommends.get(0).getRecommendTaskInfos().get(0);
            }
            @Override public void onError() { fail("recommend"); }
            @Override public void onRejected() { fail("rejected"); }
            @Override public void onErrorMessage(String m) { fail(m); }
            @Override public void onCancel() { fail("offline"); }
            @Override public void onSessionInvalid() { fail("session"); }
        });
        // Both answers arrive asynchronously. The intents below put got[0] and got[1] into extras,
        // so building them earlier would store nulls.
        TestBackend.await(() -> got[0] != null && got[1] != null);
        // A camera whose frames show no code keeps the scanner open.
        File frame = File.createTempFile("frame", ".png");
        // A plain 64×64 image holds no code, so the scanner screen finds nothing and stays open.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", frame);
        System.setProperty("carthami.camera.image", frame.getPath());

        // Keys are fully qualified class names, matching ActivityInfo.name from the package
        // manager below.
        Map<String, Intent> starts = new HashMap<String, Intent>();
        starts.put(Register.class.getName(), new Intent().putExtra("phone", "13800000009"));
        starts.put(DiscoveryPassword.class.getName(), new Intent().putExtra("phone", "13800000009"));
        starts.put(PerfectPersonalInfo.class.getName(),
                new Intent("com.telvotra.carthami.action.ACTION_PERFECT_PROFILE_HAVE_INFO"));
        starts.put(BabyInformationEdit.class.getName(), new Intent("com.telvotra.carthami.action.ACTION_CREATE_FAMILY"));
        starts.put(NotifyVoiceSelectActivity.class.getName(), new Intent().putExtra("position", 0));
        starts.put(Browser.class.getName(), new Intent().putExtra("title", "兑换详情")
                .putExtra("url", "http://127.0.0.1:" + TestBackend.server.getPort() + "/base/aboutApp"));
        starts.put(FamilyDetail.class.getName(), new Intent().putExtra("familyId", familyId).putExtra("familyName", "小明的家庭"));
        starts.put(BabyInformationPreview.class.getName(), new Intent().putExtra("childId", child.getChildId())
                .putExtra("familyId", familyId).putExtra("isAdmin", true));
        starts.put(ModifyBabyNickname.class.getName(), new Intent().putExtra("childId", child.getChildId())
                .putExtra("nickname", (CharSequence) "小明"));
        starts.put(InviteFamilyMemberActivity.class.getName(), new Intent().putExtra("familyId", familyId)
                .putExtra("familyName", "小明的家庭"));
        starts.put(FamilyQRActivity.class.getName(), new Intent().putExtra("name", "小明的家庭").putExtra("qrcode", ""));
        starts.put(RecommendMission.class.getName(), new Intent().putExtra("title", "更多任务").putExtra("classifyId", 1));
        // The casts select the putExtra overload for the object's own type, since got holds plain
        // Objects.
        starts.put(CalendarAddMission.class.getName(), new Intent().putExtra("data", (RecommendTaskInfo) got[1])
                .putExtra("blankMission", "9,9,9,9,9,9,9"));
        starts.put(CalendarAddCustomMission.class.getName(), new Intent().putExtra("fromCalendar", 1)
                .putExtra("blankMission", "9,9,9,9,9,9,9"));
        starts.put(CalendarEditMission.class.getName(), new Intent().putExtra("missionInfo", (WeeklyMissionInfo) got[0])
                .putExtra("blankMission", "9,9,9,9,9,9,9").putExtra("week", 0));
        starts.put(FragmentHistoryStatisticsActivity.class.getName(), new Intent().putExtra("name", "小明"));
        starts.put(ExchangeRecordDetailActivity.class.getName(), new Intent().putExtra("orderId", "1"));
        starts.put(HomeModeResult.class.getName(), new Intent().putExtra("mode", 1).putExtra("title", "图片")
                .putExtra("blogId", 0));
        ArrayList<String> pictures = new ArrayList<String>(Arrays.asList("http://127.0.0.1/files/1.png"));
        starts.put(HDPictureBrowse.class.getName(), new Intent().putStringArrayListExtra("picture", pictures));
        starts.put(HDPictureBrowse2.class.getName(), new Intent().putStringArrayListExtra("picture", pictures)
                .putExtra("blogId", 1).putExtra("position", 0));
        starts.put(ShareActivity.class.getName(), new Intent().putExtra("url", "http://127.0.0.1/files/1.png"));

        Application app = RuntimeEnvironment.getApplication();
        // Called before the loop so every screen that plays or lists notification sounds finds a
        // default one.
        TestBackend.setDefaultNotificationSound();
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // Guards against an empty or truncated activity list, which would let the loop pass
        // without opening anything.
        assertTrue(activities.length > 40);
        for (ActivityInfo info : activities) {
            if (info.name.endsWith(".wxapi.WXEntryActivity")) {
                continue; // it has no screen: it hands WeChat's answer on and finishes
            }
            // Activities missing from the map get an empty intent, so they must open without any
            // extras.
            Intent intent = starts.containsKey(info.name) ? starts.get(info.name) : new Intent();
            // Sets the component, so the intent names the activity being built as its target.
            intent.setClassName(app, info.name);
            // setup() runs create, start, postCreate, resume and makes the window visible, so the
            // resumed check can follow directly.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(info.name).asSubclass(Activity.class), intent).setup();
            Activity activity = controller.get();
            assertTrue(info.name, activity.isResumed());
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            // The first child of android.R.id.content is the layout set by setContentView, and it
            // must actually be shown.
            assertTrue(info.name, content.getChildCount() > 0 && content.getChildAt(0).isShown());
            // The screen's own requests come back while it is still open.
            for (int i = 0; i < 40; i++) {
                // Forty rounds of idling plus a 10 ms sleep give roughly 400 ms for background
                // responses to post back to the main thread.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            if (activity instanceof Browser) {
                // A phone link on a device with no dialer leaves the page open.
                WebView web = (WebView) activity.findViewById(R.id.webview);
                // With activity checking on, starting an intent that no activity resolves throws.
                // Robolectric's package manager has no dialer, so this models a device without
                // one.
                shadowOf(app).checkActivities(true);
                // Returning true means the page handled the tel: link itself rather than letting
                // the WebView load it, even though no dialer could be started.
                assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086"));
                // Switched back off so later screens in the loop start activities without the
                // check.
                shadowOf(app).checkActivities(false);
            }
            // Each activity is fully destroyed before the next one is built, so no two screens
            // from the loop are alive at once.
            controller.pause().stop().destroy();
        }
    }
}
