/*
 * Tests the reward list on the home screen's second tab, exchanging a reward through its H5 page,
 * and the exchange history with an order's detail. setUp starts TestBackend and creates a parent
 * whose child has a 5-flower mission, and tearDown stops it. openPlaza waits for the rewards
 * fragment, addReward goes through the add screen, and exchange fetches the reward page and posts
 * its form over HTTP as the page's button would. The last test instead uses the older Plaza screen
 * and starts offline.
 */
package com.telvotra.carthami.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvotra.carthami.R;
import com.telvotra.carthami.TestBackend;
import com.telvotra.carthami.po.ChildInfo;
import com.telvotra.carthami.po.ExchangeInfo;
import com.telvotra.carthami.util.Prefs;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Rewards on the home screen's second tab, exchanging one on its H5 page, and the exchange
 * history with an order's detail (jobs J10 and J11), against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardTest {

    /**
     * Set again by setUp for every test.
     */
    private ChildInfo child;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        child = TestBackend.parentWithChild("13800000071", "小红");
        TestBackend.addMission(child.getChildId(), "刷牙", 5);
    }

    @After
    public void tearDown() throws Exception {
        TestBackend.stop();
    }

    private static NewPlaza openPlaza() throws InterruptedException {
        NewPlaza plaza = Robolectric.buildActivity(NewPlaza.class).setup().get();
        // Fragment 1 is the rewards tab; it must exist and have loaded its child before rows can
        // be read.
        TestBackend.await(() -> plaza.pagerAdapter.getFragments().get(1) != null
                && rewards(plaza).childInfo != null);
        return plaza;
    }

    private static PlazaExchangeFragment rewards(NewPlaza plaza) {
        return (PlazaExchangeFragment) plaza.pagerAdapter.getFragments().get(1);
    }

    /** The reward row showing the given title, or null. */
    private static View row(PlazaExchangeFragment f, String title) {
        // Only rows currently laid out are scanned, so a reward scrolled out of view is not found.
        ListView list = (ListView) f.listView.getRefreshableView();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView titleView = (TextView) list.getChildAt(i).findViewById(R.id.tv_title);
            if (titleView != null && titleView.getText().toString().equals(title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** An admin adds a reward on AddSelfExchangeActivity and the list shows it. */
    private static void addReward(NewPlaza plaza, String name, String flowers) throws InterruptedException {
        plaza.findViewById(R.id.iv_plaza_add_exchange).performClick();
        // Started for a result, so the add screen's result code can be handed back to the plaza.
        Intent intent = shadowOf(plaza).getNextStartedActivityForResult().intent;
        AddSelfExchangeActivity add = Robolectric.buildActivity(AddSelfExchangeActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.et_award_name)).setText(name);
        ((EditText) add.findViewById(R.id.et_award_flower)).setText(flowers);
        add.findViewById(R.id.btn_commit).performClick();
        TestBackend.await(add::isFinishing);
        // The result is passed by hand with no data, which makes the list reload.
        shadowOf(plaza).receiveResult(intent, shadowOf(add).getResultCode(), null);
        TestBackend.await(() -> row(rewards(plaza), name) != null);
    }

    /** Opens the reward's page in Browser and submits its exchange form, as the page's button does. */
    private static String exchange(NewPlaza plaza, String title) throws Exception {
        ListView list = (ListView) rewards(plaza).listView.getRefreshableView();
        View row = row(rewards(plaza), title);
        // The list position comes from the row view, so any header rows are counted in.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Intent intent = shadowOf(plaza).getNextStartedActivity();
        assertEquals("兑换详情", intent.getStringExtra("title"));
        Browser browser = Robolectric.buildActivity(Browser.class, intent).setup().get();
        // The WebView only records the URL it loaded, so the page is fetched over HTTP instead.
        String page = read(new URL(shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl()), null);
        StringBuilder form = new StringBuilder();
        // Every name/value input becomes a URL-encoded form field; the trailing & is left on.
        Matcher input = Pattern.compile("name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(page);
        while (input.find()) {
            form.append(input.group(1)).append('=').append(URLEncoder.encode(input.group(2), "UTF-8")).append('&');
        }
        Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(page);
        assertTrue(page, action.find());
        return read(new URL(new URL(intent.getStringExtra("url")), action.group(1)), form.toString());
    }

    /**
     * Reads the response as UTF-8; a non-null body switches the request to output and is sent as
     * UTF-8.
     */
    private static String read(URL url, String post) throws Exception {
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        if (post != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(post.getBytes("UTF-8"));
        }
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    @Test
    public void anAdminAddsARewardTheChildExchangesItAndTheAdminDeletesIt() throws Exception {
        NewPlaza plaza = openPlaza();
        plaza.findViewById(R.id.iv_plaza_add_exchange).performClick();
        Intent intent = shadowOf(plaza).getNextStartedActivityForResult().intent;
        AddSelfExchangeActivity add = Robolectric.buildActivity(AddSelfExchangeActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.et_award_name)).setText("去动物园");
        ((EditText) add.findViewById(R.id.et_award_flower)).setText("0");
        // 0 flowers is refused with a toast before any request.
        add.findViewById(R.id.btn_commit).performClick();
        assertEquals("您输入的小红花数量有误", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.rl_award_pic).performClick();
        add.findViewById(R.id.btn_pic_from_album).performClick();
        // The album option opens the picker for external images.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(add).getNextStartedActivityForResult().intent.getData());
        // This add screen is closed; addReward opens a fresh one.
        add.finish();
        addReward(plaza, "去动物园", "3");

        String answer = exchange(plaza, "去动物园");
        assertTrue(answer, answer.contains("兑换成功"));
        plaza.viewPager.setCurrentItem(1);
        // Pulling to refresh reloads the header, which should then read 2: 3 less than the 5 the
        // mission in setUp is worth.
        rewards(plaza).listView.setRefreshing();
        TestBackend.await(() -> "2".equals(((TextView) plaza.findViewById(R.id.tv_header_flower_num)).getText().toString()));

        row(rewards(plaza), "去动物园").findViewById(R.id.iv_delete).performClick();
        // The newest dialog is the delete confirmation the row's button just opened.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您确定要删除\"去动物园\"吗？", ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        confirm.findViewById(R.id.btn_confirm).performClick();
        TestBackend.await(() -> row(rewards(plaza), "去动物园") == null);
    }

    @Test
    public void theExchangeHistoryOpensTheOrdersDetail() throws Exception {
        NewPlaza plaza = openPlaza();
        addReward(plaza, "贴纸", "4");
        assertTrue(exchange(plaza, "贴纸").contains("兑换成功"));

        plaza.findViewById(R.id.iv_plaza_exchange_history).performClick();
        ExchangeHistory history = Robolectric.buildActivity(ExchangeHistory.class,
                shadowOf(plaza).getNextStartedActivity()).setup().get();
        TestBackend.await(() -> history.adapter.getCount() == 1);
        assertEquals("贴纸", ((ExchangeInfo) history.adapter.getItem(0)).getTitle());
        ListView list = (ListView) history.listView.getRefreshableView();
        // The first order is the first row after the headers, used both as child index and list
        // position.
        int position = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        ExchangeRecordDetailActivity detail = Robolectric.buildActivity(ExchangeRecordDetailActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        TextView status = (TextView) detail.findViewById(R.id.tv_status);
        TestBackend.await(() -> status.getText().length() > 0);
        assertEquals("已兑换", status.getText().toString());
        // The detail shows the 4 flowers the reward cost.
        assertEquals("小红花 4 朵", ((TextView) detail.findViewById(R.id.tv_total)).getText().toString());

        // A pull that the server answers with a message stops the pull header.
        Prefs.putInt("key_cid", 0);
        // With key_cid set to 0 above, the server answers 孩子不存在, which must also end the refresh.
        history.listView.setRefreshing();
        TestBackend.await(() -> "孩子不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(history.listView.isRefreshing());
    }

    @Test
    public void theOlderRewardsPageRetriesAfterAnOfflineStartAndItsFooterOpensNothing() throws Exception {
        // Starting offline puts a retry hint on the loading cover.
        TestBackend.setOnline(false);
        Plaza plaza = Robolectric.buildActivity(Plaza.class).setup().get();
        ExchangeFragment f = TestBackend.fragment(plaza, ExchangeFragment.class);
        assertEquals("点击重新加载", ((TextView) f.loadingCover.findViewById(R.id.tv_hint)).getText().toString());

        TestBackend.setOnline(true);
        // Back online, tapping the cover reloads, and the empty-list image shows.
        f.loadingCover.findViewById(R.id.layout_loading).performClick();
        View nothing = f.loadingCover.findViewById(R.id.iv_nothine);
        TestBackend.await(() -> nothing.getVisibility() == View.VISIBLE);
        ListView list = (ListView) f.listView.getRefreshableView();
        // The footer is the last item in the list.
        int footer = list.getCount() - 1;
        list.performItemClick(f.footerView, footer, list.getItemIdAtPosition(footer));
        assertNull(shadowOf(plaza).getNextStartedActivity());
    }
}
