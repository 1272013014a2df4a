/*
 * Robolectric tests of the moments features. Each test starts with a fresh backend and with a
 * parent who has one child, created by setUp. The tests build screens with Robolectric and link
 * them by hand: a started intent is read from the starter's shadow, the target activity is built
 * from it, and results go back through receiveResult. Outcomes are checked through toast texts,
 * adapter contents and the extras of the intents each screen starts.
 */
package com.telvotra.carthami.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.telvotra.carthami.R;
import com.telvotra.carthami.TestBackend;
import com.telvotra.carthami.po.BlogInfo;
import com.telvotra.carthami.po.DynamicMode;
import com.telvotra.carthami.util.Prefs;
import com.telvotra.carthami.wxapi.WXEntryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Family moments on the home screen's third tab: posting, the list, its search and date filters,
 * the picture browser (job J12), the older home screen's moments tab, and sharing a fulfilled
 * mission's picture to WeChat.
 */
@RunWith(RobolectricTestRunner.class)
public class BlogTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // The parent's phone number is the one later logins use as the family admin.
        TestBackend.parentWithChild("13800000081", "小刚");
    }

    @After
    public void tearDown() throws Exception {
        TestBackend.stop();
    }

    private static NewPlaza openPlaza() throws InterruptedException {
        NewPlaza plaza = Robolectric.buildActivity(NewPlaza.class).setup().get();
        // The pager's fragments are created lazily, so this waits for the one at index 2, the
        // third tab, before switching to it.
        TestBackend.await(() -> plaza.pagerAdapter.getFragments().get(2) != null);
        plaza.viewPager.setCurrentItem(2);
        return plaza;
    }

    private static DynamicFragment moments(NewPlaza plaza) {
        return (DynamicFragment) plaza.pagerAdapter.getFragments().get(2);
    }

    /** The latest screen the activity started, which must be of the given class. */
    private static Intent started(Activity activity, Class<?> screen) {
        Intent intent;
        // Discards queued intents for other screens and returns the first one for the given class;
        // null means the queue ran out without a match.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && !intent.getComponent().getClassName().equals(screen.getName()));
        assertTrue(screen.getSimpleName() + " not started", intent != null);
        return intent;
    }

    /**
     * The first child of layout_menu is the screen's action button: it posts on Topic and locates
     * the picture in the browser.
     */
    private static void clickMenu(Activity activity) {
        ((ViewGroup) activity.findViewById(R.id.layout_menu)).getChildAt(0).performClick();
    }

    /** Posts a moment on Topic, started from the moments tab, and hands its result back. */
    private static Topic openTopic(NewPlaza plaza) {
        moments(plaza).getView().findViewById(R.id.iv_post).performClick();
        // Topic is started for a result, so its intent is read from the for-result queue.
        Intent intent = shadowOf(plaza).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(Topic.class, intent).setup().get();
    }

    private static void post(NewPlaza plaza, Topic topic, String text) throws InterruptedException {
        topic.contentEdit.setText(text);
        clickMenu(topic);
        // Topic finishes only after the post succeeds, so isFinishing marks the server's answer.
        TestBackend.await(topic::isFinishing);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // Hands Topic's result code back to the plaza, which is how the moments tab learns of the
        // new post.
        shadowOf(plaza).receiveResult(topic.getIntent(), shadowOf(topic).getResultCode(), null);
    }

    @Test
    public void aMomentWithAPhotoShowsOnTheTabAndItsPictureOpensInTheBrowser() throws Exception {
        // External storage is reported as mounted for the rest of this test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        NewPlaza plaza = openPlaza();
        DynamicFragment f = moments(plaza);
        Topic topic = openTopic(plaza);
        topic.findViewById(R.id.iv_add_photo).performClick();
        topic.findViewById(R.id.btn_pic_from_album).performClick();
        Intent pick = shadowOf(topic).getNextStartedActivityForResult().intent;
        // A real 40x30 PNG written to the cache directory is returned as the album's choice.
        File photo = new File(topic.getCacheDir(), "park.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(topic).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // One grid cell shows that the picked photo was accepted before posting.
        assertEquals(1, ((GridView) topic.findViewById(R.id.gridview)).getAdapter().getCount());
        post(plaza, topic, "今天去公园");

        // The list refreshes asynchronously, so this waits until the new moment appears.
        TestBackend.await(() -> f.imageTextAdapter.getCount() == 1);
        BlogInfo blog = (BlogInfo) f.imageTextAdapter.getItem(0);
        assertEquals("今天去公园", blog.getContent());
        assertEquals(1, blog.getBlogPictureResources().size());

        GridView pictures = (GridView) f.getView().findViewById(R.id.gridview);
        // Clicks the moment's first picture cell, which opens the browser for a result.
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        Intent browse = shadowOf(plaza).getNextStartedActivityForResult().intent;
        HDPictureBrowse2 browser = Robolectric.buildActivity(HDPictureBrowse2.class, browse).setup().get();
        assertEquals(1, ((LinearLayout) browser.findViewById(R.id.layout_thumbs)).getChildCount());
        assertEquals(blog.getBlogPictureResources().get(0).url, browser.pictureUrls.get(0));
        clickMenu(browser);
        // The browser's menu action finishes with result code 5, which the plaza answers by
        // opening HomeModeResult in picture-location mode for that blog.
        assertEquals(5, shadowOf(browser).getResultCode());
        shadowOf(plaza).receiveResult(browse, 5, shadowOf(browser).getResultIntent());
        Intent located = started(plaza, HomeModeResult.class);
        assertEquals(DynamicMode.PICTURE_LOCATION.getValue(), located.getIntExtra("mode", 0));
        assertEquals(blog.getBlogId(), located.getIntExtra("blogId", 0));
    }

    @Test
    public void aPictureThatDidNotLoadIsNotSaved() throws Exception {
        ArrayList<String> pictures = new ArrayList<String>();
        pictures.add(System.getProperty("carthami.server") + "/files/gone.png");
        // The picture has not finished loading when the long press comes, so the save is refused
        // with the not-loaded toast.
        HDPictureBrowse2 browser = Robolectric.buildActivity(HDPictureBrowse2.class,
                new Intent().putStringArrayListExtra("picture", pictures)).setup().get();
        ((ViewGroup) browser.findViewById(R.id.viewpager)).findViewWithTag(0).performLongClick();
        // The save row of the dialog that the long press opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_save_to_phone).performClick();
        assertEquals("图片还未加载完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSearchAndDateFiltersFindTheMoment() throws Exception {
        NewPlaza plaza = openPlaza();
        post(plaza, openTopic(plaza), "周末去公园放风筝");
        DynamicFragment f = moments(plaza);

        plaza.findViewById(R.id.iv_only_search).performClick();
        // Enter with an empty box only shows a toast and starts nothing.
        f.searchEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        f.searchEdit.setText("风筝");
        f.searchEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Intent search = started(plaza, HomeModeResult.class);
        assertEquals(DynamicMode.SEARCH.getValue(), search.getIntExtra("mode", 0));
        // Offline, the first search fails; back online, the cover's retry shows the first page.
        TestBackend.setOnline(false);
        HomeModeResult found = Robolectric.buildActivity(HomeModeResult.class, search).setup().get();
        assertEquals("无法检测到可用网络", ShadowToast.getTextOfLatestToast());
        TestBackend.setOnline(true);
        // Tapping the loading cover retries the search.
        found.loadingCover.findViewById(R.id.layout_loading).performClick();
        TestBackend.await(() -> found.imageTextAdapter.getCount() == 1);
        assertEquals("周末去公园放风筝", ((BlogInfo) found.imageTextAdapter.getItem(0)).getContent());

        Calendar day = Calendar.getInstance();
        // Picking yesterday finds nothing and picking today finds the new moment.
        day.add(Calendar.DAY_OF_MONTH, -1);
        HomeModeResult before = pickDate(plaza, day);
        // iv_nothine becoming visible marks an empty result.
        TestBackend.await(() -> before.loadingCover.findViewById(R.id.iv_nothine).getVisibility() == View.VISIBLE);
        assertEquals(0, before.imageTextAdapter.getCount());
        day.add(Calendar.DAY_OF_MONTH, 1);
        HomeModeResult since = pickDate(plaza, day);
        TestBackend.await(() -> since.imageTextAdapter.getCount() == 1);
    }

    /** Picks a day on the moments tab's date filter and opens the result it leads to. */
    private static HomeModeResult pickDate(NewPlaza plaza, Calendar day) {
        plaza.findViewById(R.id.iv_only_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the click, which starts the result screen before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(HomeModeResult.class, started(plaza, HomeModeResult.class)).setup().get();
    }

    @Test
    public void aPullOnTheHomeTabThatTheServerRefusesEnds() throws Exception {
        // The family id saved during setUp's family creation.
        int familyId = Prefs.getInt("key_family_id", 0);
        int member = TestBackend.signUp("13800000082", "secret").getUid();
        // Relation 1; joinFamily acts for the member just signed up.
        TestBackend.joinFamily(familyId, 1);
        // Logs in as the member explicitly before the screens are built.
        TestBackend.login("13800000082", "secret");
        Plaza plaza = Robolectric.buildActivity(Plaza.class).setup().get();
        plaza.viewPager.setCurrentItem(3);
        HomeFragment home = (HomeFragment) ((FragmentStatePagerAdapter) plaza.viewPager.getAdapter()).getItem(3);
        // A hidden loading cover means the home tab's first load has finished.
        TestBackend.await(() -> home.loadingCover.getVisibility() == View.GONE);
        DynamicFragment moments = moments(openPlaza());

        // The admin removes the member, whose pulls are then refused.
        TestBackend.login("13800000081", "secret");
        // deleteMember must run as the admin, hence the login just before it.
        TestBackend.deleteMember(familyId, member);
        // Back as the member, so the next pulls carry the removed member's session.
        TestBackend.login("13800000082", "secret");
        home.listView.setRefreshing();
        TestBackend.await(() -> !home.listView.isRefreshing());
        // The refused pull ends the refresh and shows the server's message as a toast.
        assertEquals("家庭不存在", ShadowToast.getTextOfLatestToast());
        moments.listView.setRefreshing();
        // The moments pull must end too; no toast is checked for it.
        TestBackend.await(() -> !moments.listView.isRefreshing());
    }

    @Test
    public void sharingAFulfilledMissionsPictureIsAnsweredByWeChat() throws Exception {
        Intent intent = new Intent().putExtra("url", System.getProperty("carthami.server") + "/files/share.png");
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        share.findViewById(R.id.rl_share_weixin).performClick();
        // The intent started through the application is the answer addressed to WXEntryActivity.
        Intent answer = shadowOf(share.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        // The entry finishes in onCreate, and since the answer is not a successful sign-in, no
        // Login screen is started.
        assertTrue(entry.isFinishing());
        assertNull(shadowOf(entry).getNextStartedActivity());
    }
}
