/*
 * Drives the family journeys end to end against the test backend. Each test builds real activities
 * with Robolectric, clicks their views, and feeds each started intent into the next screen. It
 * then checks the toasts shown and what the server reports afterwards. The tests rely on the
 * latest TestBackend signUp, login or parentWithChild call to decide which account later requests
 * run as. The helpers at the bottom pick relations in the picker dialog, read FamilyDetail's
 * member rows and fetch the server's family list, each waiting with TestBackend.await for
 * asynchronous answers.
 */
package com.telvotra.carthami.app;

import static com.telvotra.carthami.TestBackend.next;
import static com.telvotra.carthami.TestBackend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.R;
import com.telvotra.carthami.TestBackend;
import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.callback.FamilyListCallback;
import com.telvotra.carthami.callback.FamilyMomentPublishHandler;
import com.telvotra.carthami.dao.ChildInfoDao;
import com.telvotra.carthami.po.BlogInfo;
import com.telvotra.carthami.po.ChildInfo;
import com.telvotra.carthami.po.FamilyInfo;
import com.telvotra.carthami.po.FamilyMemberInfo;
import com.telvotra.carthami.po.FamilyRelationShipInfo;
import com.telvotra.carthami.scanner.CaptureActivity;
import com.telvotra.carthami.util.Prefs;
import com.telvotra.carthami.widget.ScrollDeleteHorizontalScrollView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/**
 * J5 (finish the profile, then create a family with its first child or join one), J14 (family
 * management) and J13 (switching the child or the family on NewPlaza's header).
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyTest {

    /**
     * The action the first-run profile screen is started with in these tests, both for creating a
     * family and for joining one.
     */
    private static final String NO_INFO = "com.telvotra.carthami.action.ACTION_PERFECT_PROFILE_HAVE_NO_INFO";

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // Reports external storage as mounted. joinDialogOfNewUser writes the picked portrait to a
        // file path taken from the album intent's output URI.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() throws Exception {
        TestBackend.stop();
    }

    @Test
    public void aNewParentCreatesAFamilyWithTheFirstChild() throws Exception {
        // Leaves a fresh account with no nickname, gender or family.
        TestBackend.signUp("13800000001", "secret");
        PerfectPersonalInfo profile = Robolectric.buildActivity(PerfectPersonalInfo.class, new Intent(NO_INFO)).setup().get();
        profile.findViewById(R.id.btn_create_family).performClick();
        // Each refusal is checked before the field it names is filled, so the toasts show the
        // order in which the screen validates.
        assertEquals("请设置昵称", ShadowToast.getTextOfLatestToast());
        type(profile, R.id.et_nickname, "小明妈妈");
        profile.findViewById(R.id.tv_female).performClick();
        profile.findViewById(R.id.btn_create_family).performClick();

        Intent next = next(profile);
        assertEquals(BabyInformationEdit.class.getName(), next.getComponent().getClassName());
        assertEquals("com.telvotra.carthami.action.ACTION_START_WELCOME", next.getAction());
        assertEquals("小明妈妈", AccountManager.getInstance().getUserInfo().getNickname());
        // Choosing tv_female stores gender 2 on the signed-in user.
        assertEquals(2, AccountManager.getInstance().getUserInfo().getGender());

        BabyInformationEdit edit = Robolectric.buildActivity(BabyInformationEdit.class, next).setup().get();
        // A name made of one space is kept through the relation check. The first submit is refused
        // for the missing relation, and the next for the blank name.
        type(edit, R.id.et_baby_name, " ");
        edit.findViewById(R.id.btn_submit).performClick();
        assertEquals("请设置于孩子的关系", ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.btn_type).performClick();
        pickRelation("父母", "妈妈");
        // The family is made, the blank name refused; the retry adds the child to that family.
        edit.findViewById(R.id.btn_submit).performClick();
        TestBackend.await(() -> "请填写孩子昵称".equals(ShadowToast.getTextOfLatestToast()));
        // The refused submit must not leave the loading dialog showing over the form.
        assertFalse(edit.loadingDialog.isShowing());
        type(edit, R.id.et_baby_name, "小明");
        edit.findViewById(R.id.btn_submit).performClick();
        assertEquals(NewPlaza.class.getName(), next(edit).getComponent().getClassName());

        // Exactly one family exists, so the retry reused the family made by the first submit
        // instead of creating another.
        assertEquals(1, familiesOnServer().size());
        FamilyInfo family = familiesOnServer().get(0);
        assertEquals("小明", family.getChildInfos().get(0).getNickname());
        // getFamilyMemberInfos() is read as plain objects, hence the cast to FamilyMemberInfo.
        assertEquals("妈妈", ((FamilyMemberInfo) family.getFamilyMemberInfos().get(0)).getRelationName());
    }

    @Test
    public void anInvitedRelativeJoinsByTheCodeSentBySms() throws Exception {
        FamilyDetail detail = openFamilyDetail(TestBackend.parentWithChild("13800000001", "小明").getFamilyId());
        detail.findViewById(R.id.tv_invite_family_member).performClick();
        // The invite screen is built from the intent FamilyDetail started when the invite row was
        // clicked.
        InviteFamilyMemberActivity invite = Robolectric.buildActivity(InviteFamilyMemberActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        invite.findViewById(R.id.btn_invite).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        type(invite, R.id.et_phone, "13800000002");
        invite.findViewById(R.id.btn_invite).performClick();
        // The phone number is checked before the relation.
        assertEquals("请选择TA和孩子的关系", ShadowToast.getTextOfLatestToast());
        invite.findViewById(R.id.layout_relation).performClick();
        pickRelation("祖父母", "奶奶");
        invite.findViewById(R.id.btn_invite).performClick();
        // The screen finishing is the sign that the invitation request succeeded.
        TestBackend.await(invite::isFinishing);
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("13800000002", sent.getDestinationAddress());
        String sms = sent.getText();
        assertTrue(sms, sms.contains("小明的家庭"));
        // The marker before the code is five characters long, so adding 5 skips it and the code
        // runs to the end of the message.
        String code = sms.substring(sms.indexOf("验证码是：") + 5);

        // Signs up the invited relative, so every later request runs as them. The join dialog is
        // kept now because NewPlaza's dialogs replace the latest one.
        PerfectPersonalInfo profile = joinDialogOfNewUser("13800000002");
        Dialog join = ShadowDialog.getLatestDialog();
        // Without a family, NewPlaza offers its own code dialog once a scanned family is declined.
        NewPlaza plaza = Robolectric.buildActivity(NewPlaza.class).setup().get();
        // needRefresh being set shows that NewPlaza has finished its first load for this account,
        // which has no family yet.
        TestBackend.await(() -> plaza.needRefresh);
        plaza.findViewById(R.id.tv_familyname).performClick();
        plaza.findViewById(R.id.btn_join_family).performClick();
        // Feeds back the scanner result the plaza asked for, with the same result code, type and
        // payload shape that the scanning test uses.
        shadowOf(plaza).receiveResult(forResult(plaza), 200, new Intent().putExtra("type", 0)
                .putExtra("data", "{\"family_id\":1,\"family_name\":\"小明的家庭\",\"create_uid\":1}"));
        // Declining the scanned family is what makes NewPlaza open its own invite-code dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_scan_join_cancel).performClick();
        Dialog plazaJoin = ShadowDialog.getLatestDialog();
        ((EditText) plazaJoin.findViewById(R.id.et_invite_code)).setText("12345");
        plazaJoin.findViewById(R.id.btn_next).performClick();
        // A code the server does not know is refused with a toast, and the user stays without a
        // family.
        TestBackend.await(() -> "邀请码无效".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) join.findViewById(R.id.et_invite_code)).setText(code);
        // The real code from the SMS goes into the profile screen's dialog, which was kept from
        // before the plaza opened.
        join.findViewById(R.id.btn_next).performClick();
        assertEquals(NewPlaza.class.getName(), next(profile).getComponent().getClassName());
        assertJoinedAs("奶奶");
    }

    @Test
    public void aRelativeJoinsByScanningTheFamilyCode() throws Exception {
        ChildInfo child = TestBackend.parentWithChild("13800000001", "小明");
        // The creator's uid is read now, while the first parent is still signed in, because
        // joinDialogOfNewUser switches to a new account.
        int creator = AccountManager.getInstance().getUserInfo().getUid();
        PerfectPersonalInfo profile = joinDialogOfNewUser("13800000002");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_scan).performClick();
        Intent scan = forResult(profile);
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // Hands back a scanned family code built from the real family id and creator uid, as the
        // scanner would return it.
        shadowOf(profile).receiveResult(scan, 200, new Intent().putExtra("type", 0).putExtra("data",
                "{\"family_id\":" + child.getFamilyId() + ",\"family_name\":\"小明的家庭\",\"create_uid\":" + creator + "}"));

        Dialog apply = ShadowDialog.getLatestDialog();
        assertEquals("您将申请加入\"小明的家庭\"", text(apply.findViewById(R.id.tv_scan_join_family_name)));
        apply.findViewById(R.id.btn_scan_join_confirm).performClick();
        // Confirming before a relation is chosen is refused, and the dialog stays open.
        assertEquals("请先选择您和这个家庭的孩子的关系", ShadowToast.getTextOfLatestToast());
        apply.findViewById(R.id.btn_scan_join_select_relationship).performClick();
        pickRelation("父母", "爸爸");
        // The chosen relation is shown in the dialog before it is confirmed.
        assertEquals("爸爸", text(apply.findViewById(R.id.tv_scan_join_relationship)));
        apply.findViewById(R.id.btn_scan_join_confirm).performClick();
        assertEquals(NewPlaza.class.getName(), next(profile).getComponent().getClassName());
        assertJoinedAs("爸爸");
    }

    @Test
    public void theAdminRemovesAMemberAndHandsOverTheFamily() throws Exception {
        int familyId = TestBackend.parentWithChild("13800000001", "小明").getFamilyId();
        for (String phone : new String[] {"13800000002", "13800000003", "13800000004"}) {
            TestBackend.signUp(phone, "secret");
            // Each new account joins the admin's family right after signing up. After the loop the
            // last of them is still signed in.
            TestBackend.joinFamily(familyId, 4);
        }
        // Signs the admin back in so the screens below act with admin rights.
        TestBackend.login("13800000001", "secret");

        FamilyBaby families = Robolectric.buildActivity(FamilyBaby.class).setup().get();
        // With a single family in the list, FamilyBaby starts FamilyDetail on its own, passing the
        // family's name along.
        Intent opened = next(families);
        assertEquals(1, families.adapter.getCount());
        assertEquals(FamilyDetail.class.getName(), opened.getComponent().getClassName());
        assertEquals("小明的家庭", opened.getStringExtra("familyName"));
        FamilyDetail detail = Robolectric.buildActivity(FamilyDetail.class, opened).setup().get();
        // Four member rows are expected: the admin plus the three relatives.
        TestBackend.await(() -> memberNames(detail).size() == 4);
        assertEquals("小明", text(detail.findViewById(R.id.tv_child_name)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_transfer_manager).getVisibility());

        // Removes the last relative by swiping the row's delete button.
        deleteButton(detail, "13800000004").performClick();
        TestBackend.await(() -> memberNames(detail).size() == 3);

        detail.findViewById(R.id.tv_transfer_manager).performClick();
        ListView candidates = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // After the removal, three members remain; the admin is not offered as a candidate, which
        // leaves two.
        assertEquals(2, candidates.getAdapter().getCount());
        // The candidate order is not fixed, so this finds the row whose nickname equals the second
        // phone number; the new accounts carry their phone number as nickname.
        int b = ((FamilyMemberInfo) candidates.getAdapter().getItem(0)).getNickname().equals("13800000002") ? 0 : 1;
        candidates.performItemClick(null, b, b);
        TestBackend.await(() -> "移交管理权限成功".equals(ShadowToast.getTextOfLatestToast()));
        // After handing over, the former admin no longer sees the transfer entry.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_transfer_manager).getVisibility());

        // The screen still offers delete; the server refuses it to the former admin.
        View delete = deleteButton(detail, "13800000003");
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        TestBackend.await(() -> "无权限".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves both the screen and the server at three members.
        assertEquals(3, memberNames(detail).size());
        assertEquals(3, familiesOnServer().get(0).getFamilyMemberInfos().size());
    }

    @Test
    public void theAdminRenamesAChild() throws Exception {
        int familyId = TestBackend.parentWithChild("13800000001", "小明").getFamilyId();
        FamilyDetail detail = openFamilyDetail(familyId);
        // Clicking the child row starts BabyInformationPreview, which is built from that started
        // intent.
        detail.findViewById(R.id.layout_child_item).performClick();
        BabyInformationPreview preview = Robolectric.buildActivity(BabyInformationPreview.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("小明", text(preview.findViewById(R.id.tv_child_nickname)));
        preview.findViewById(R.id.layout_nickname).performClick();
        ModifyBabyNickname modify = Robolectric.buildActivity(ModifyBabyNickname.class,
                shadowOf(preview).getNextStartedActivity()).setup().get();
        // The rename screen opens prefilled with the current nickname.
        assertEquals("小明", text(modify.findViewById(R.id.et_nickname)));

        // A nickname of one space is refused, just like an empty one.
        type(modify, R.id.et_nickname, " ");
        // The save action is found by its tag inside the navigation bar, not by its view id.
        modify.findViewById(R.id.navigation_bar).findViewWithTag(R.id.action_save).performClick();
        assertEquals("请输入宝宝的昵称", ShadowToast.getTextOfLatestToast());
        type(modify, R.id.et_nickname, "大明");
        modify.findViewById(R.id.navigation_bar).findViewWithTag(R.id.action_save).performClick();
        // Finishing is the sign that the server accepted the new nickname.
        TestBackend.await(modify::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The preview, still alive underneath, already shows the new name without being rebuilt.
        assertEquals("大明", text(preview.findViewById(R.id.tv_child_nickname)));
        // FamilyDetail picks up the new name asynchronously, hence the await.
        TestBackend.await(() -> "大明".equals(text(detail.findViewById(R.id.tv_child_name))));
        assertEquals("大明", familiesOnServer().get(0).getChildInfos().get(0).getNickname());
    }

    @Test
    public void aJoinedFamilysChildOpensBeforeTheNextSignIn() throws Exception {
        int familyId = TestBackend.parentWithChild("13800000002", "小红").getFamilyId();
        TestBackend.parentWithChild("13800000001", "小明");
        // The second parent, signed in since the previous line, joins the first parent's family
        // and then opens it.
        TestBackend.joinFamily(familyId, 4);
        FamilyDetail detail = openFamilyDetail(familyId);
        detail.findViewById(R.id.layout_child_item).performClick();
        BabyInformationPreview preview = Robolectric.buildActivity(BabyInformationPreview.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // The preview finds the joined family's child right after joining, without signing in
        // again, and so stays open.
        assertFalse(preview.isFinishing());
    }

    @Test
    public void theChildChooserScrolledPastTheCurrentChildReturnsNoOther() throws Exception {
        int cid = TestBackend.parentWithChild("13800000001", "小明").getChildId();
        List<ChildInfo> more = new ArrayList<ChildInfo>();
        // Thirty extra children with ids cid+1 to cid+30 are saved only in the local database, so
        // the grid lists 31.
        for (int i = 1; i <= 30; i++) {
            ChildInfo c = new ChildInfo();
            c.setChildId(cid + i);
            c.setNickname("孩子" + i);
            more.add(c);
        }
        new ChildInfoDao(RuntimeEnvironment.getApplication()).saveChildInfos(more);
        ChooseChild choose = Robolectric.buildActivity(ChooseChild.class).setup().get();
        GridView grid = ((PullToRefreshGridView) choose.findViewById(R.id.gridview)).getRefreshableView();
        TestBackend.await(() -> grid.getCount() == 31);
        // Position 30 is the last row, far from the current child, which scrolls that child out of
        // view.
        grid.setSelection(30);
        shadowOf(Looper.getMainLooper()).idle();
        // Both ways of leaving, the back key and the home item, are tried in turn.
        choose.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        choose.onMenuItemClick(R.id.home);
        assertTrue(choose.isFinishing());
        Intent result = shadowOf(choose).getResultIntent();
        // Leaving may return nothing or the current child, but never one of the children scrolled
        // to.
        assertTrue(result == null || ((ChildInfo) result.getParcelableExtra("child")).getChildId() == cid);
    }

    @Test
    public void theHeaderSwitchesTheCurrentChildAndFamily() throws Exception {
        ChildInfo other = TestBackend.parentWithChild("13800000002", "小红");
        // Posted while 小红's parent is signed in, so the moment lands in that family.
        postMoment(other.getFamilyId(), "小红家的动态");
        ChildInfo own = TestBackend.parentWithChild("13800000001", "小明");
        postMoment(own.getFamilyId(), "小明家的动态");
        // 小明's parent, signed in by the previous parentWithChild call, joins the other family.
        TestBackend.joinFamily(other.getFamilyId(), 4);
        TestBackend.login("13800000001", "secret"); // keeps 小明的家庭 current
        NewPlaza plaza = Robolectric.buildActivity(NewPlaza.class).setup().get();
        TextView familyName = (TextView) plaza.findViewById(R.id.tv_familyname);
        TestBackend.await(() -> "小明的家庭".equals(familyName.getText().toString())
                && plaza.pagerAdapter.getFragments().get(2) != null);
        DynamicFragment moments = (DynamicFragment) plaza.pagerAdapter.getFragments().get(2);
        TestBackend.await(() -> "小明家的动态".equals(firstMoment(moments)));

        chooseFamily(plaza, "小红的家庭");
        // Choosing a family in the header stores its id in Prefs and renames the header.
        assertEquals(other.getFamilyId(), Prefs.getInt("key_family_id", 0));
        assertEquals("小红的家庭", familyName.getText().toString());
        TestBackend.await(() -> "小红家的动态".equals(firstMoment(moments)));

        // NewPlaza made the first child (小红) the current one; the panel switches to 小明.
        assertEquals(other.getChildId(), Prefs.getInt("key_cid", 0));
        plaza.findViewById(R.id.iv_child_face).performClick();
        GridView grid = ((PullToRefreshGridView) plaza.findViewById(R.id.choose_child_panel)
                .findViewById(R.id.gridview)).getRefreshableView();
        // The panel lists the two children of the two families the parent belongs to.
        assertEquals(2, grid.getAdapter().getCount());
        // The grid's order is not fixed, so the index of the parent's own child is looked up
        // first.
        int i = ((ChildInfo) grid.getAdapter().getItem(0)).getChildId() == own.getChildId() ? 0 : 1;
        grid.getAdapter().getView(i, null, grid).findViewById(R.id.layout_portrait).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the panel slides away
        assertEquals(own.getChildId(), Prefs.getInt("key_cid", 0));
        // Switching the child leaves the current family unchanged.
        assertEquals(other.getFamilyId(), Prefs.getInt("key_family_id", 0));

        chooseFamily(plaza, "小明的家庭");
        TestBackend.await(() -> "小明家的动态".equals(firstMoment(moments)));
    }

    /** Picks the family by name in the header's family panel. */
    private static void chooseFamily(NewPlaza plaza, String name) {
        // Clicking the family name opens the panel whose rows are read below.
        plaza.findViewById(R.id.tv_familyname).performClick();
        ViewGroup rows = (ViewGroup) plaza.findViewById(R.id.layout_family_item);
        // The parent in these tests belongs to exactly two families.
        assertEquals(2, rows.getChildCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Rows whose text does not match are left alone; if no row matches, nothing is
            // clicked.
            if (name.equals(text(rows.getChildAt(i)))) {
                rows.getChildAt(i).performClick();
            }
        }
    }

    private static String firstMoment(DynamicFragment moments) {
        // Returns null for an empty list, so the awaits comparing against a text keep waiting
        // until the moments load.
        return moments.imageTextAdapter.getCount() == 0 ? null
                : ((BlogInfo) moments.imageTextAdapter.getItem(0)).getContent();
    }

    /** The logged-in user posts a text moment to the family, as Topic does. */
    private static void postMoment(int familyId, String text) throws InterruptedException {
        // A one-element array so the anonymous callback can set the flag that the await reads.
        final boolean[] done = new boolean[1];
        ApiClient.getInstance().addFamilyBlog(familyId, 0, 1, 1, "", text, "", new FamilyMomentPublishHandler() {
            @Override public void onOk() { done[0] = true; }
            @Override public void onError() { fail("blog"); }
            @Override public void onRejected() { fail("rejected"); }
            @Override public void onErrorMessage(String m) { fail(m); }
            @Override public void onCancel() { fail("offline"); }
            @Override public void onSessionInvalid() { fail("session"); }
        });
        TestBackend.await(() -> done[0]);
    }

    // ---- steps shared by the tests

    /** The screen started for a result (it also leaves the list of started screens). */
    private static Intent forResult(Activity a) {
        // The first call drains the plain queue, so a later getNextStartedActivity on this
        // activity does not return the same intent again.
        shadowOf(a).getNextStartedActivity();
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    private static String text(View v) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) v).getText().toString();
    }

    /** Picks a relation in the picker dialog on top: its group, then the relation itself. */
    private static void pickRelation(String group, String relation) throws InterruptedException {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // The relations are loaded asynchronously, so the list is empty until the first answer
        // arrives.
        TestBackend.await(() -> list.getAdapter().getCount() > 0);
        for (String name : new String[] {group, relation}) {
            int i = 0;
            // The adapter is read again on each pass because the same list shows the group's
            // relations after the group is clicked.
            while (!name.equals(((FamilyRelationShipInfo) list.getAdapter().getItem(i)).getName())) {
                i++;
            }
            list.performItemClick(null, i, i);
        }
    }

    /** A new user on the first-run profile screen with a nickname and a portrait, at the join dialog. */
    private static PerfectPersonalInfo joinDialogOfNewUser(String phone) throws Exception {
        TestBackend.signUp(phone, "secret");
        PerfectPersonalInfo profile = Robolectric.buildActivity(PerfectPersonalInfo.class, new Intent(NO_INFO)).setup().get();
        // The nickname is filled, so the first join click is refused only for the missing
        // portrait.
        type(profile, R.id.et_nickname, "家人");
        profile.findViewById(R.id.btn_join_family).performClick();
        assertEquals("请设置头像", ShadowToast.getTextOfLatestToast());
        profile.findViewById(R.id.iv_portrait).performClick();
        profile.findViewById(R.id.btn_pic_from_album).performClick();
        Intent pick = forResult(profile);
        // The album pick goes through the media store and names an output file, which the test
        // writes the picture into.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        File picture = new File(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The output path's folder may not exist yet in the test file system.
        picture.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);
        // Returns RESULT_OK with no data intent; the screen reads the picture from the output file
        // it asked for.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, null);
        profile.findViewById(R.id.btn_join_family).performClick();
        // Waits until the latest dialog is the one with the invite-code field and it is showing.
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.et_invite_code) != null
                && ShadowDialog.getLatestDialog().isShowing());
        // The portrait has been uploaded, so the user's face is now a web address rather than a
        // local path.
        assertTrue(AccountManager.getInstance().getUserInfo().getFace().startsWith("http"));
        return profile;
    }

    /** The joined family is the current one and the server lists the user with the relation. */
    private static void assertJoinedAs(String relation) throws InterruptedException {
        // Reads the first family only; the tests call this when the user belongs to just the
        // family they joined.
        FamilyInfo family = familiesOnServer().get(0);
        assertEquals(family.getFamilyId(), Prefs.getInt("key_family_id", 0));
        int uid = AccountManager.getInstance().getUserInfo().getUid();
        for (Object m : family.getFamilyMemberInfos()) {
            if (((FamilyMemberInfo) m).getUid() == uid) {
                assertEquals(relation, ((FamilyMemberInfo) m).getRelationName());
                return;
            }
        }
        // Reached only when no member of that family has the signed-in user's uid.
        fail("not a member");
    }

    private static FamilyDetail openFamilyDetail(int familyId) throws InterruptedException {
        Intent intent = new Intent().putExtra("familyId", familyId).putExtra("familyName", "小明的家庭");
        // Sets the component by package name and class, so the intent matches how the app starts
        // FamilyDetail.
        intent.setClassName("com.telvotra.carthami", FamilyDetail.class.getName());
        FamilyDetail detail = Robolectric.buildActivity(FamilyDetail.class, intent).setup().get();
        // The screen loads the family asynchronously; callers need familyInfo loaded before
        // reading member rows.
        TestBackend.await(() -> detail.familyInfo != null);
        return detail;
    }

    private static List<String> memberNames(FamilyDetail detail) {
        List<String> names = new ArrayList<String>();
        ViewGroup rows = (ViewGroup) detail.findViewById(R.id.layout_member);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Only ScrollDeleteHorizontalScrollView children are member rows; the other children
            // of layout_member are skipped.
            if (rows.getChildAt(i) instanceof ScrollDeleteHorizontalScrollView) {
                names.add(text(rows.getChildAt(i).findViewById(R.id.tv_member_name)));
            }
        }
        return names;
    }

    private static View deleteButton(FamilyDetail detail, String name) {
        ViewGroup rows = (ViewGroup) detail.findViewById(R.id.layout_member);
        // Doubling the member index assumes member rows sit at every other position of
        // layout_member, with one other view after each of them.
        return rows.getChildAt(memberNames(detail).indexOf(name) * 2).findViewById(R.id.rl_today_mission_delete);
    }

    /** The logged-in user's families as the server lists them. */
    private static List<FamilyInfo> familiesOnServer() throws InterruptedException {
        final List<FamilyInfo> got = new ArrayList<FamilyInfo>();
        ApiClient.getInstance().getMyFamily(new FamilyListCallback() {
            // Any failure ends the test, and the method returns only once at least one family has
            // arrived.
            @Override public void onFamilyLoaded(List<FamilyInfo> families) { got.addAll(families); }
            @Override public void onError() { fail("families"); }
            @Override public void onRejected() { fail("no family"); }
            @Override public void onErrorMessage(String m) { fail(m); }
            @Override public void onCancel() { fail("offline"); }
            @Override public void onSessionInvalid() { fail("session"); }
        });
        TestBackend.await(() -> !got.isEmpty());
        return got;
    }
}
