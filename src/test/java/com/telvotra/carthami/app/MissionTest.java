/*
 * Drives the mission screens end to end under Robolectric against TestBackend. Each test seeds
 * missions for the child made in setUp, builds the activities and clicks their views, then waits
 * with TestBackend.await until asynchronous loads reach adapters and views. Screens are chained by
 * hand: a click records the next started intent on the activity's shadow, the test builds the
 * target activity from that intent, and results go back through receiveResult, mostly with 9, the
 * code the add and edit screens finish with. The current child travels between screens through
 * Prefs under "key_cid", which some tests change in the middle of a load to make one request fail.
 */
package com.telvotra.carthami.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.util.SparseArrayCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvotra.carthami.R;
import com.telvotra.carthami.TestBackend;
import com.telvotra.carthami.po.ChildInfo;
import com.telvotra.carthami.po.RecommendTaskInfo;
import com.telvotra.carthami.po.TaskStatisticsInfo;
import com.telvotra.carthami.po.TodayMissionInfo;
import com.telvotra.carthami.po.WeeklyMissionInfo;
import com.telvotra.carthami.util.EventBus;
import com.telvotra.carthami.util.Prefs;
import com.telvotra.carthami.widget.EditMissionPopup;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Today's missions, adding missions, the weekly calendar and the statistics (jobs J6 to J9),
 * driven through the screens against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MissionTest {

    /**
     * Returned by TestBackend.parentWithChild in setUp; tests use its child id to seed missions
     * and to restore "key_cid" after forcing a failure.
     */
    private ChildInfo child;

    /**
     * Runs before every test, so each test gets a fresh TestBackend.start and its own child.
     */
    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        child = TestBackend.parentWithChild("13800000061", "小明");
    }

    /**
     * JUnit runs this after every test, failed ones included, so TestBackend is always stopped
     * before the next setUp starts it.
     */
    @After
    public void tearDown() throws Exception {
        TestBackend.stop();
    }

    /**
     * Builds NewPlaza through setup() and blocks until the mission tab at pager position 0 exists
     * and has its childInfo, so callers can read that fragment without null checks; rows may still
     * be loading.
     */
    private static NewPlaza openPlaza() throws InterruptedException {
        NewPlaza plaza = Robolectric.buildActivity(NewPlaza.class).setup().get();
        // The null check on get(0) comes first, and && short-circuits, so the cast and the
        // childInfo read never run on an empty slot.
        TestBackend.await(() -> plaza.pagerAdapter.getFragments().get(0) != null
                && ((PlazaMissionFragment) plaza.pagerAdapter.getFragments().get(0)).childInfo != null);
        return plaza;
    }

    /**
     * Only valid after openPlaza or an equal wait has seen slot 0 filled; otherwise the cast
     * result is null.
     */
    private static PlazaMissionFragment missions(NewPlaza plaza) {
        return (PlazaMissionFragment) plaza.pagerAdapter.getFragments().get(0);
    }

    /** The first mission row on the list, or null. */
    private static View row(PlazaMissionFragment f) {
        ListView list = f.missionListView;
        // Walks only the rows the ListView has laid out and skips any child without the title
        // view, so a null result can simply mean nothing is laid out yet; callers therefore await
        // row(f) != null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.tv_today_mission_title) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void anAdminRatesTodaysMissionAndTheChildsFlowersGoUp() throws Exception {
        // Seeds one mission with 0 as the third argument; the statistics test passes 3 there and
        // reads 3 back as the task's total added.
        TestBackend.addMission(child.getChildId(), "刷牙", 0);
        NewPlaza plaza = openPlaza();
        PlazaMissionFragment f = missions(plaza);
        // Rows are bound asynchronously after the list loads, so the first titled row is awaited
        // before it is read.
        TestBackend.await(() -> row(f) != null);
        View row = row(f);
        assertEquals("刷牙", ((TextView) row.findViewById(R.id.tv_today_mission_title)).getText().toString());

        // The picture opens a detail dialog whose intro is the mission name followed by the fixed
        // suffix the assertion spells out.
        row.findViewById(R.id.iv_today_mission_pic).performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(detail.isShowing());
        assertEquals("刷牙的说明", ((TextView) detail.findViewById(R.id.tv_intro)).getText().toString());
        detail.dismiss();

        row.findViewById(R.id.iv_flower_3).performClick();
        // the pick outlives a rebind of the rows
        f.adapter.notifyDataSetChanged();
        // Waits for the relayout triggered by notifyDataSetChanged to finish, so the drawable
        // checked next is the one bound from the adapter's data, not the one the click itself set.
        TestBackend.await(() -> !f.missionListView.isLayoutRequested());
        assertEquals(R.drawable.ic_mission_setting_flower_selected,
                shadowOf(((ImageView) row.findViewById(R.id.iv_flower_3)).getDrawable()).getCreatedFromResId());
        // The confirm button appears once a rating is picked; submitting three flowers from a
        // seeded zero must bring NewPlaza's header count to "3".
        View confirm = row.findViewById(R.id.btn_today_mission_confirm);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        confirm.performClick();
        TestBackend.await(() -> "3".equals(((TextView) plaza.findViewById(R.id.tv_header_flower_num)).getText().toString()));
        // Once the header reads 3, the reward dialog is the latest dialog; it is kept to try its
        // share button after the row checks.
        Dialog reward = ShadowDialog.getLatestDialog();
        assertTrue(reward.isShowing());

        // done today: the row shows its flowers and offers no confirm any more
        TestBackend.await(() -> row(f) != null && row(f).findViewById(R.id.btn_today_mission_confirm).getVisibility() == View.GONE);
        // Clicking five flowers on a finished row must not bring the confirm button back, so a
        // done mission cannot be rated a second time from its row.
        row(f).findViewById(R.id.iv_flower_5).performClick();
        assertEquals(View.GONE, row(f).findViewById(R.id.btn_today_mission_confirm).getVisibility());

        // Sharing from the reward dialog starts ShareActivity with a "url" extra; only its scheme
        // prefix is checked because the address comes from TestBackend.
        reward.findViewById(R.id.btn_share).performClick();
        Intent share = shadowOf(plaza).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getStringExtra("url").startsWith("http"));
    }

    @Test
    public void aMemberWhoIsNotTheAdminSeesTodaysMissionButCannotRateIt() throws Exception {
        TestBackend.addMission(child.getChildId(), "刷牙", 0);
        // A second account signs up and joins the child's family with 2 as the second argument;
        // "key_cid" is then set so the plaza opens on the same child for this member.
        TestBackend.signUp("13800000062", "secret");
        TestBackend.joinFamily(child.getFamilyId(), 2);
        Prefs.putInt("key_cid", child.getChildId());

        PlazaMissionFragment f = missions(openPlaza());
        TestBackend.await(() -> row(f) != null);
        View row = row(f);
        assertEquals("刷牙", ((TextView) row.findViewById(R.id.tv_today_mission_title)).getText().toString());
        // For this member the flowers are disabled and the confirm button gone, so only the admin
        // can rate from the list.
        assertFalse(row.findViewById(R.id.iv_flower_3).isEnabled());
        assertEquals(View.GONE, row.findViewById(R.id.btn_today_mission_confirm).getVisibility());
    }

    private static MissionChoose openChooser(NewPlaza plaza) throws InterruptedException {
        // The drag view starts MissionChoose with startActivity, not for a result, so the chooser
        // is built from the intent recorded on the plaza's shadow.
        missions(plaza).getView().findViewById(R.id.dragview).performClick();
        Intent intent = shadowOf(plaza).getNextStartedActivity();
        MissionChoose chooser = Robolectric.buildActivity(MissionChoose.class, intent).setup().get();
        // More than one container child means the loaded content is in place: tests read child 0
        // as the first category grid and the second-to-last child as the "更多" entry.
        TestBackend.await(() -> chooser.container.getChildCount() > 1);
        return chooser;
    }

    @Test
    public void missionsAddedFromTheChooserShowOnTodaysList() throws Exception {
        NewPlaza plaza = openPlaza();
        PlazaMissionFragment f = missions(plaza);

        MissionChoose chooser = openChooser(plaza);
        GridView grid = (GridView) chooser.container.getChildAt(0).findViewById(R.id.gridview);
        // The first item is remembered so its name can be compared with what today's list later
        // shows.
        RecommendTaskInfo picked = (RecommendTaskInfo) grid.getAdapter().getItem(0);
        // performItemClick with position 0 and id 0 fires the grid's listener without a touch,
        // which opens addMissionDialog.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(chooser.addMissionDialog.isShowing());
        chooser.addMissionDialog.findViewById(R.id.btn_add).performClick();
        TestBackend.await(chooser::isFinishing);
        // The chooser closes first and the plaza's list reloads afterwards on its own, so the
        // adapter count is awaited separately.
        TestBackend.await(() -> f.adapter.getCount() == 1);
        assertEquals(picked.getName(), ((TodayMissionInfo) f.adapter.getItem(0)).getMissionName());

        chooser = openChooser(plaza);
        // Second path: the "更多" entry, the second-to-last container child, starts RecommendMission
        // for a result.
        ViewGroup more = (ViewGroup) chooser.container.getChildAt(chooser.container.getChildCount() - 2)
                .findViewById(R.id.layout_more_item);
        more.getChildAt(0).performClick();
        Intent moreIntent = shadowOf(chooser).getNextStartedActivityForResult().intent;
        RecommendMission recommend = Robolectric.buildActivity(RecommendMission.class, moreIntent).setup().get();
        TestBackend.await(() -> recommend.taskAdapter.getCount() > 0);
        RecommendTaskInfo more1 = (RecommendTaskInfo) recommend.taskAdapter.getItem(0);
        GridView moreGrid = (GridView) ((PullToRefreshGridView) recommend.findViewById(R.id.gridview)).getRefreshableView();
        moreGrid.performItemClick(moreGrid.getChildAt(0), 0, 0);
        recommend.addDialog.findViewById(R.id.btn_add).performClick();
        TestBackend.await(recommend::isFinishing);
        // Robolectric does not pass results between activities built separately, so the
        // recommender's result code is handed to the chooser by hand; the chooser must then finish
        // as well.
        shadowOf(chooser).receiveResult(moreIntent, shadowOf(recommend).getResultCode(), null);
        assertTrue(chooser.isFinishing());
        TestBackend.await(() -> f.adapter.getCount() == 2);
        // The recommended mission is appended after the first one, at index 1.
        assertEquals(more1.getName(), ((TodayMissionInfo) f.adapter.getItem(1)).getMissionName());

        chooser = openChooser(plaza);
        chooser.findViewById(R.id.layout_custom_mission).performClick();
        Dialog custom = ShadowDialog.getLatestDialog();
        custom.findViewById(R.id.btn_confirm).performClick();
        // Confirming the custom dialog with an empty name must show this toast rather than add
        // anything.
        assertEquals("请输入任务名称", ShadowToast.getTextOfLatestToast());
        custom.findViewById(R.id.iv_flower_2).performClick();
        // Picking the second flower must leave the third unselected.
        assertEquals(R.drawable.ic_mission_setting_flower_unselected,
                shadowOf(((ImageView) custom.findViewById(R.id.iv_flower_3)).getDrawable()).getCreatedFromResId());
        ((EditText) custom.findViewById(R.id.et_mission_name)).setText("自己穿衣服");
        // The repeat option starts checked, as the popup test shows, so this click makes the
        // custom mission this week's only; the next-week check below depends on that.
        custom.findViewById(R.id.tv_week_repeat).performClick();
        custom.findViewById(R.id.btn_confirm).performClick();
        TestBackend.await(chooser::isFinishing);
        TestBackend.await(() -> f.adapter.getCount() == 3);
        assertEquals("自己穿衣服", ((TodayMissionInfo) f.adapter.getItem(2)).getMissionName());

        // Missions added here without "每周重复" are this week's only; a weekly one comes back.
        TestBackend.addMission(child.getChildId(), "刷牙", 0);
        FragmentMissionCalendarActivity calendar = Robolectric.buildActivity(FragmentMissionCalendarActivity.class).setup().get();
        TestBackend.await(() -> calendar.pagerAdapter.getCount() > 1);
        Set<String> nextWeek = new HashSet<String>();
        // The calendar's last page is next week; only the seeded mission comes back there, so none
        // of the three missions added through the chooser repeats.
        missionNames(((Fragment) calendar.pagerAdapter.getItem(calendar.pagerAdapter.getCount() - 1)).getView(), nextWeek);
        assertEquals(Collections.singleton("刷牙"), nextWeek);
    }

    /** The names of the missions in the calendar page's slots. */
    private static void missionNames(View v, Set<String> names) {
        // Collects the name of every view tagged with a WeeklyMissionInfo, depth first; duplicates
        // collapse in the set, so the check above compares distinct names only.
        if (v.getTag() instanceof WeeklyMissionInfo) {
            names.add(((WeeklyMissionInfo) v.getTag()).getMissionName());
        }
        // The instanceof test sits in the loop condition, so a leaf view ends the recursion with
        // no separate branch.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            missionNames(((ViewGroup) v).getChildAt(i), names);
        }
    }

    /** The slot of this week's calendar on Sunday (always today or later) at the given index. */
    private static View sunday(FragmentMissionCalendarActivity calendar, int slot) {
        // The page before the last is this week, the last one being next week; index 6 is Sunday
        // only if the row holds seven day columns starting with Monday, which this helper takes as
        // given.
        MissionCalendarWeekFragment week = (MissionCalendarWeekFragment) calendar.pagerAdapter.getItem(calendar.pagerAdapter.getCount() - 2);
        ViewGroup days = (ViewGroup) week.getView().findViewById(R.id.layout_week_item);
        return days.getChildAt(6).findViewById(slot);
    }

    @Test
    public void theCalendarAddsAMissionOnTheFreeDaysAndAnAdminEditsItsDays() throws Exception {
        FragmentMissionCalendarActivity calendar = Robolectric.buildActivity(FragmentMissionCalendarActivity.class).setup().get();
        TestBackend.await(() -> calendar.pagerAdapter.getCount() > 1);
        // Next week's page: a mission picked through "更多" keeps that week's start.
        MissionCalendarFragment nextWeek = (MissionCalendarFragment) calendar.pagerAdapter.getItem(calendar.pagerAdapter.getCount() - 1);
        // A free slot on next week's page starts MissionChoose for a result with a "startTime"
        // extra; following "更多" must forward the same startTime, so a mission picked there lands
        // in next week.
        nextWeek.getView().findViewById(R.id.iv_mission_1).performClick();
        Intent chooseNext = shadowOf(calendar).getNextStartedActivityForResult().intent;
        MissionChoose nextChooser = Robolectric.buildActivity(MissionChoose.class, chooseNext).setup().get();
        TestBackend.await(() -> nextChooser.container.getChildCount() > 1);
        ((ViewGroup) nextChooser.container.getChildAt(nextChooser.container.getChildCount() - 2)
                .findViewById(R.id.layout_more_item)).getChildAt(0).performClick();
        RecommendMission more = Robolectric.buildActivity(RecommendMission.class,
                shadowOf(nextChooser).getNextStartedActivityForResult().intent).setup().get();
        TestBackend.await(() -> more.taskAdapter.getCount() > 0);
        GridView moreGrid = (GridView) ((PullToRefreshGridView) more.findViewById(R.id.gridview)).getRefreshableView();
        moreGrid.performItemClick(moreGrid.getChildAt(0), 0, 0);
        // 0 is the default of getLongExtra, so a positive value also proves the extra was set.
        assertTrue(chooseNext.getLongExtra("startTime", 0) > 0);
        assertEquals(chooseNext.getLongExtra("startTime", 0),
                shadowOf(more).getNextStartedActivityForResult().intent.getLongExtra("startTime", 0));

        // An empty Sunday slot starts MissionChoose with fromCalendar set to 1; a slot that holds
        // a mission opens the editor instead, as shown further down.
        sunday(calendar, R.id.iv_mission_1).performClick();
        Intent choose = shadowOf(calendar).getNextStartedActivityForResult().intent;
        assertEquals(MissionChoose.class.getName(), choose.getComponent().getClassName());
        assertEquals(1, choose.getIntExtra("fromCalendar", 0));

        MissionChoose chooser = Robolectric.buildActivity(MissionChoose.class, choose).setup().get();
        TestBackend.await(() -> chooser.container.getChildCount() > 1);
        // A custom mission's icon is picked from the user's own photos.
        chooser.findViewById(R.id.layout_custom_mission).performClick();
        CalendarAddCustomMission custom = Robolectric.buildActivity(CalendarAddCustomMission.class,
                shadowOf(chooser).getNextStartedActivityForResult().intent).setup().get();
        custom.findViewById(R.id.iv_icon).performClick();
        custom.findViewById(R.id.btn_pic_from_album).performClick();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(custom).getNextStartedActivityForResult().intent.getData());
        GridView grid = (GridView) chooser.container.getChildAt(0).findViewById(R.id.gridview);
        RecommendTaskInfo task = (RecommendTaskInfo) grid.getAdapter().getItem(0);
        // Coming from the calendar, a grid pick starts CalendarAddMission for a result instead of
        // showing the add dialog; its setup button saves and finishes with 9.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent add = shadowOf(chooser).getNextStartedActivityForResult().intent;
        CalendarAddMission adder = Robolectric.buildActivity(CalendarAddMission.class, add).setup().get();
        adder.findViewById(R.id.btn_setup).performClick();
        TestBackend.await(adder::isFinishing);
        assertEquals(9, shadowOf(adder).getResultCode());
        // The chooser, given 9 by hand, finishes with 9 too, so the code can travel on to the
        // calendar.
        shadowOf(chooser).receiveResult(add, 9, null);
        assertTrue(chooser.isFinishing());
        assertEquals(9, shadowOf(chooser).getResultCode());

        // After 9 reaches the calendar, Sunday's first slot must gain a tag once the new mission
        // is bound.
        shadowOf(calendar).receiveResult(choose, 9, null);
        TestBackend.await(() -> sunday(calendar, R.id.iv_mission_1).getTag() != null);
        sunday(calendar, R.id.iv_mission_1).performClick();
        Intent editIntent = shadowOf(calendar).getNextStartedActivityForResult().intent;
        // A tagged slot opens CalendarEditMission, which shows the name of the task picked from
        // the grid.
        CalendarEditMission edit = Robolectric.buildActivity(CalendarEditMission.class, editIntent).setup().get();
        assertEquals(task.getName(), ((TextView) edit.findViewById(R.id.tv_title)).getText().toString());
        // The mission was added on Sunday, so this click takes Sunday off; after saving and
        // delivering 9, Sunday's slot must lose its tag.
        edit.findViewById(R.id.layout_week_7).performClick();
        edit.findViewById(R.id.btn_setup).performClick();
        TestBackend.await(edit::isFinishing);
        assertEquals(9, shadowOf(edit).getResultCode());
        shadowOf(calendar).receiveResult(editIntent, 9, null);
        TestBackend.await(() -> sunday(calendar, R.id.iv_mission_1).getTag() == null);
    }

    @Test
    public void aWeeklyLoadWhoseNextWeekFailedLoadsBothWeeksOnTheRetry() throws Exception {
        FragmentMissionCalendarActivity calendar = Robolectric.buildActivity(FragmentMissionCalendarActivity.class).setup().get();
        TestBackend.await(() -> calendar.pagerAdapter.getCount() > 1);
        // Each load asks for this week with the current child, then for the next week with the
        // child current by then: a child id the server does not know makes the next week fail.
        int toasts = ShadowToast.shownToastCount();
        // Result 9 starts a reload; setting "key_cid" to 0 right after lets this week's request
        // use the real child and next week's request use 0, which fails.
        calendar.onActivityResult(0, 9, null);
        Prefs.putInt("key_cid", 0);
        TestBackend.await(() -> ShadowToast.shownToastCount() > toasts);
        Prefs.putInt("key_cid", child.getChildId());
        TestBackend.addMission(child.getChildId(), "刷牙", 0);
        // With the child restored and a mission seeded, a second reload must fill both weeks
        // again, seen as a tag on Sunday's first slot.
        calendar.onActivityResult(0, 9, null);
        TestBackend.await(() -> sunday(calendar, R.id.iv_mission_1).getTag() != null);

        // The same failure is forced through onLoadingCoverRefresh; the retry must rebuild the
        // pages, so slot 0 turns into a new fragment, with exactly two pages and the second a
        // MissionCalendarFragment.
        Fragment shown = (Fragment) calendar.pagerAdapter.getItem(0);
        calendar.onLoadingCoverRefresh();
        Prefs.putInt("key_cid", 0);
        TestBackend.await(() -> ShadowToast.shownToastCount() > toasts + 1);
        Prefs.putInt("key_cid", child.getChildId());
        calendar.onLoadingCoverRefresh();
        TestBackend.await(() -> calendar.pagerAdapter.getItem(0) != shown);
        assertEquals(2, calendar.pagerAdapter.getCount());
        assertTrue(calendar.pagerAdapter.getItem(1) instanceof MissionCalendarFragment);

        // MissionEdit loads the same two weeks into weekStarts; after a failed refresh and a retry
        // it must hold exactly two starts in increasing order, so the retry does not stack onto
        // the failed load.
        MissionEdit edit = Robolectric.buildActivity(MissionEdit.class).setup().get();
        TestBackend.await(() -> edit.weekStarts.size() == 2);
        edit.onLoadingCoverRefresh();
        Prefs.putInt("key_cid", 0);
        TestBackend.await(() -> ShadowToast.shownToastCount() > toasts + 2);
        Prefs.putInt("key_cid", child.getChildId());
        edit.onLoadingCoverRefresh();
        TestBackend.await(() -> edit.weekStarts.size() == 2);
        assertTrue(edit.weekStarts.get(1) > edit.weekStarts.get(0));
    }

    @Test
    public void missionListsThatAnswerAfterTheirScreenClosedDoNotCrash() throws Exception {
        // Opened offline, the screens wait for no answer of their own.
        TestBackend.setOnline(false);
        ActivityController<Plaza> plaza = Robolectric.buildActivity(Plaza.class).setup();
        MissionFragment older = TestBackend.fragment(plaza.get(), MissionFragment.class);
        TestBackend.setOnline(true);
        EventBus.getInstance().post(2);
        plaza.pause().stop().destroy();
        // The late answer must still set childInfo on the detached fragment without throwing.
        TestBackend.await(() -> older.childInfo != null);

        // NewPlaza's first loads (missions, rewards, moments) answer before it closes.
        ActivityController<NewPlaza> newPlaza = Robolectric.buildActivity(NewPlaza.class).setup();
        // All three first loads are awaited, missions and exchange having their childInfo and the
        // moments tab having switched to its emptyAdapter, so only the posted reload is still
        // pending when the activity is destroyed.
        SparseArrayCompat tabs = newPlaza.get().pagerAdapter.getFragments();
        TestBackend.await(() -> tabs.get(2) != null && missions(newPlaza.get()).childInfo != null
                && ((PlazaExchangeFragment) tabs.get(1)).childInfo != null
                && ((DynamicFragment) tabs.get(2)).currentAdapter == ((DynamicFragment) tabs.get(2)).emptyAdapter);
        PlazaMissionFragment missions = missions(newPlaza.get());
        // childInfo is compared by reference: the answer arriving after destroy must replace it
        // with a new object.
        Object before = missions.childInfo;
        EventBus.getInstance().post(2);
        newPlaza.pause().stop().destroy();
        TestBackend.await(() -> missions.childInfo != before);
    }

    @Test
    public void theStatisticsShowTheClassifyBarsAndTheFulfilledMission() throws Exception {
        // 3 as the third argument comes back below as the task's total added.
        TestBackend.addMission(child.getChildId(), "刷牙", 3);
        NewPlaza plaza = openPlaza();
        plaza.findViewById(R.id.iv_plaza_statistics).performClick();
        Intent intent = shadowOf(plaza).getNextStartedActivity();
        // The statistics icon starts FragmentHistoryStatisticsActivity with startActivity, so it
        // is built from the intent recorded on the plaza; its title is built from the child's name
        // set in setUp.
        FragmentHistoryStatisticsActivity stats = Robolectric.buildActivity(FragmentHistoryStatisticsActivity.class, intent).setup().get();
        assertEquals("小明的统计", ((TextView) stats.findViewById(R.id.tv_title)).getText().toString());
        // The fragment is declared in the activity's layout, so it is found by id rather than
        // through a pager.
        FragmentHistoryStatistics2 f = (FragmentHistoryStatistics2) stats.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_history_statistics);
        TestBackend.await(() -> f.listAdapter.getCount() == 1);
        TaskStatisticsInfo task = (TaskStatisticsInfo) f.listAdapter.getItem(0);
        assertEquals("刷牙", task.getName());
        assertEquals(3, task.getTotalAdd());
        assertEquals("生活", ((TextView) f.getView().findViewById(R.id.tv_historystatistics_life_name)).getText().toString());
        // With the single seeded mission, the first bar value is 100 and the second 0.
        assertEquals("100", f.valueViews[0].getText().toString());
        assertEquals("0", f.valueViews[1].getText().toString());
    }

    /** Opens the weekly editor's popup on this week's mission at the index; returns the popup. */
    private static EditMissionPopup editPopup(MissionEdit edit, int index, String name) throws InterruptedException {
        // Both weeks must be loaded and page 0 must have a view before its list can be clicked.
        TestBackend.await(() -> edit.pagerAdapter.getCount() == 2 && edit.pagerAdapter.getItem(0).getView() != null);
        EditMissionFragment week = (EditMissionFragment) edit.pagerAdapter.getItem(0);
        ListView list = ((PullToRefreshListView) week.getView().findViewById(R.id.listview)).getRefreshableView();
        // The position counts the list's header views, so the index is offset by
        // getHeaderViewsCount while the id stays the plain index; the view argument may be null
        // because only the listener is exercised.
        list.performItemClick(null, list.getHeaderViewsCount() + index, index);
        // The popup's name is checked before returning, so a click on the wrong row fails here
        // rather than later.
        assertEquals(name, ((TextView) week.editPopup.findViewById(R.id.tv_name)).getText().toString());
        return week.editPopup;
    }

    @Test
    public void anAdminEditsAWeeklyMissionInThePopup() throws Exception {
        TestBackend.addMission(child.getChildId(), "刷牙", 0);
        TestBackend.addMission(child.getChildId(), "洗脸", 0);
        MissionEdit edit = Robolectric.buildActivity(MissionEdit.class).setup().get();
        EditMissionPopup popup = editPopup(edit, 0, "刷牙");
        // Picking the second flower selects it and must leave the third unselected.
        popup.findViewById(R.id.iv_flower_2).performClick();
        assertEquals(R.drawable.ic_mission_setting_flower_selected,
                shadowOf(((ImageView) popup.findViewById(R.id.iv_flower_2)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_mission_setting_flower_unselected,
                shadowOf(((ImageView) popup.findViewById(R.id.iv_flower_3)).getDrawable()).getCreatedFromResId());
        // this week only: unchecks "每周重复"
        popup.findViewById(R.id.tv_week_repeat).performClick();
        // The latest dialog is taken before confirming, so the wait below can see that same dialog
        // close.
        Dialog dialog = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.btn_confirm).performClick();
        TestBackend.await(() -> !dialog.isShowing());

        // the edit reloads the weeks
        TestBackend.await(() -> edit.pagerAdapter.getCount() == 2
                && ((EditMissionFragment) edit.pagerAdapter.getItem(0)).editPopup != popup);
        // The first mission's popup is dismissed; the second mission, left untouched, must still
        // show the repeat radio selected, so unchecking applied to one mission only.
        editPopup(edit, 0, "刷牙").dismiss();
        TextView repeat = (TextView) editPopup(edit, 1, "洗脸").findViewById(R.id.tv_week_repeat);
        assertEquals(R.drawable.ic_radio_selected, shadowOf(repeat.getCompoundDrawables()[0]).getCreatedFromResId());
    }
}
