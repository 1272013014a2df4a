/*
 * Shows one family's children and members, loaded from the API by the familyId extra, and lets the
 * family admin add children, invite members, hand over the admin role and swipe-delete members.
 * onCreate wires the views and callback objects, then calls onLoadingCoverRefresh to request the
 * family detail; those callbacks receive this activity, and the package-visible fields and render
 * methods are what they can reach. familyInfo is shared state read by almost every handler, so it
 * must be set before any click or render. The transfer button only shows adminDialog, so
 * showAdminDialog must have run first.
 */
package com.telvotra.carthami.app;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvotra.carthami.R;
import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.adapter.ViewHolderListAdapter;
import com.telvotra.carthami.callback.ChangeAdminHandler;
import com.telvotra.carthami.callback.FamilyListCallback;
import com.telvotra.carthami.callback.SimpleActionHandler;
import com.telvotra.carthami.po.ChildInfo;
import com.telvotra.carthami.po.FamilyInfo;
import com.telvotra.carthami.po.FamilyMemberInfo;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.Gender;
import com.telvotra.carthami.util.ImageOptions;
import com.telvotra.carthami.util.Relation;
import com.telvotra.carthami.util.ToastUtil;
import com.telvotra.carthami.widget.LoadingCover;
import com.telvotra.carthami.widget.NavigationBar;
import com.telvotra.carthami.widget.ScrollDeleteHorizontalScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FamilyDetail extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, LoadingCover.OnLoadingCoverRefreshListener,
		ScrollDeleteHorizontalScrollView.ScrollDeleteHorizontalScrollViewClickListener {

	/**
	 * One formatter, created in onCreate, turns each child's birthday into year-month-day text in
	 * renderChildren.
	 */
	private SimpleDateFormat dateFormat;
	private NavigationBar navigationBar;
	private LinearLayout childLayout;
	private LinearLayout memberLayout;
	private TextView transferManagerView;
	private TextView inviteMemberView;
	private TextView addChildView;
	ImageView familyImage;
	TextView familyCodeView;
	TextView familyNameView;
	private LayoutInflater inflater;
	/**
	 * The intent that started or last re-targeted this activity; onNewIntent replaces it, and its
	 * familyId extra drives every reload.
	 */
	private Intent intent;
	LoadingCover loadingCover;
	/**
	 * Nothing in this class assigns it; the handlers that read it need it set before they run.
	 */
	FamilyInfo familyInfo;
	/**
	 * Holds the member picked in the admin dialog while the changeAdmin request is in flight.
	 */
	FamilyMemberInfo selectedMember;
	/**
	 * Holds the member whose row was swiped to delete while the deleteMember request is in flight.
	 */
	FamilyMemberInfo deletingMember;
	private Dialog adminDialog;
	private ListView adminListView;
	private ViewHolderListAdapter<FamilyMemberInfo> adminAdapter;
	private FamilyListCallback familyInfoCallback;
	private ChangeAdminHandler changeAdminCallback;
	private SimpleActionHandler deleteMemberCallback;
	/**
	 * Recomputed by refreshAdminVisibility and forwarded to the child preview screen.
	 */
	private boolean isAdmin;
	/**
	 * Registered in onCreate for the refresh-child-info action and unregistered in onDestroy, so
	 * the two must stay paired.
	 */
	private BroadcastReceiver refreshReceiver = new FamilyDetailChildReceiver(
			this);
	/**
	 * The swipe rows currently on screen; renderMembers clears it and hands the same list to each
	 * new row.
	 */
	private List memberViews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_detail);
		registerReceiver(refreshReceiver, new IntentFilter(
				"com.telvotra.carthami.action.REFRESH_CHILD_INFO"));
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		inflater = getLayoutInflater();
		transferManagerView = (TextView) findViewById(R.id.tv_transfer_manager);
		transferManagerView.setOnClickListener(this);
		addChildView = (TextView) findViewById(R.id.tv_add_child);
		addChildView.setOnClickListener(this);
		inviteMemberView = (TextView) findViewById(R.id.tv_invite_family_member);
		inviteMemberView.setOnClickListener(this);
		navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		navigationBar.setHomeButtonEnabled(true);
		navigationBar.setOnMenuItemClickListener(this);
		intent = getIntent();
		navigationBar
				.setTitle(intent.getStringExtra("familyName"));
		familyImage = (ImageView) findViewById(R.id.iv_family);
		childLayout = (LinearLayout) findViewById(R.id.layout_child);
		memberLayout = (LinearLayout) findViewById(R.id.layout_member);
		familyCodeView = (TextView) findViewById(R.id.tv_family_code);
		familyNameView = (TextView) findViewById(R.id.tv_family_name);
		loadingCover = (LoadingCover) findViewById(R.id.layout_loading_cover);
		loadingCover.setOnLoadingCoverRefreshListener(this);
		// Callbacks are created before the first request below, since getFamilyDetail is passed
		// familyInfoCallback.
		initCallbacks();
		changeAdminCallback = createChangeAdminCallback();
		// Created before onLoadingCoverRefresh so a render triggered by the load has a list to
		// fill.
		memberViews = new ArrayList();
		onLoadingCoverRefresh();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The stored intent is replaced so the reload reads the new familyId, not the old one.
		this.intent = intent;
		navigationBar
				.setTitle(this.intent.getStringExtra("familyName"));
		onLoadingCoverRefresh();
	}

	private void initCallbacks() {
		familyInfoCallback = new FamilyDetailLoadCallback(this);
		deleteMemberCallback = new FamilyMemberRemoveCallback(this);
	}

	private ChangeAdminHandler createChangeAdminCallback() {
		return new TransferAdminCallback(this);
	}

	/**
	 * Builds the dialog, list and adapter, then fills it with non-admin members; it needs
	 * familyInfo loaded, because the adapter starts from its member list.
	 */
	final void showAdminDialog() {
		adminDialog = new Dialog(this, R.style.DialogTheme);
		adminDialog.setContentView(R.layout.dialog_change_admin_layout);
		adminListView = (ListView) adminDialog.findViewById(R.id.list);
		adminAdapter = createAdminAdapter();
		adminListView.setAdapter(adminAdapter);
		adminListView.setOnItemClickListener(this);
		loadAdminCandidates();
	}

	/**
	 * Keeps members whose isAdmin is not 1 and replaces the adapter contents; with A as admin and
	 * B, C as members, the dialog lists B and C.
	 */
	public void loadAdminCandidates() {
		List adminCandidates = new ArrayList();
		for (FamilyMemberInfo member : (List<FamilyMemberInfo>) familyInfo.getFamilyMemberInfos()) {
			if (member.getIsAdmin() != 1) {
				adminCandidates.add(member);
			}
		}
		adminAdapter.clear();
		adminAdapter.addAll(adminCandidates);
	}

	/**
	 * Sets isAdmin to 1 on the member with this uid and 0 on all others, then redraws rows and
	 * action buttons; if no uid matches, every member ends up at 0.
	 */
	public void setAdmin(int uid) {
		for (FamilyMemberInfo member : (List<FamilyMemberInfo>) familyInfo.getFamilyMemberInfos()) {
			if (member.getUid() != uid) {
				member.setIsAdmin(0);
			} else {
				member.setIsAdmin(1);
			}
		}
		renderMembers(familyInfo.getFamilyMemberInfos());
		refreshAdminVisibility();
	}

	/**
	 * The adapter starts with the full member list; loadAdminCandidates then narrows it.
	 */
	private ViewHolderListAdapter<FamilyMemberInfo> createAdminAdapter() {
		return new FamilyMemberAdapter(this, getApplicationContext(),
				R.layout.dialog_change_admin_item,
				familyInfo.getFamilyMemberInfos());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshReceiver);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, not requestCode, so any child screen that returns 6
		// triggers a reload.
		switch (resultCode) {
		case 6: {
			onLoadingCoverRefresh();
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_add_child: {
			Intent intent = new Intent(getApplicationContext(),
					BabyInformationEdit.class);
			intent.putExtra("hideRelation", true);
			// Relation is copied from the first member whose isAdmin is 1; with no such member, no
			// Relation extra is sent.
			for (FamilyMemberInfo m : (List<FamilyMemberInfo>) familyInfo.getFamilyMemberInfos()) {
				if (m.getIsAdmin() == 1) {
					intent.putExtra("Relation", m.getRelation());
					break;
				}
			}
			// familyId comes from the launching intent here, defaulting to 0, whereas the invite
			// case uses familyInfo.
			intent.putExtra("familyId",
					this.intent.getIntExtra("familyId", 0));
			startActivityForResult(intent, 6);
			break;
		}
		case R.id.tv_invite_family_member: {
			Intent intent = new Intent(getApplicationContext(),
					InviteFamilyMemberActivity.class);
			intent.putExtra("familyId",
					familyInfo.getFamilyId());
			intent.putExtra("familyName",
					familyInfo.getFamilyName());
			startActivity(intent);
			break;
		}
		case R.id.tv_transfer_manager: {
			// With one member or none there is nobody to hand the role to, so a toast replaces the
			// dialog.
			if (familyInfo.getFamilyMemberInfos().size() <= 1) {
				ToastUtil.showToast(getApplicationContext(),
						"请先邀请家庭成员");
			} else {
				adminDialog.show();
			}
			break;
		}
		case R.id.layout_child_item: {
			// The tag is the ChildInfo set on the row in renderChildren.
			ChildInfo child = (ChildInfo) v.getTag();
			Intent intent = new Intent(getApplicationContext(),
					BabyInformationPreview.class);
			intent.putExtra("childId", child.getChildId());
			intent.putExtra("familyId", child.getFamilyId());
			intent.putExtra("isAdmin", isAdmin);
			startActivity(intent);
			break;
		}
		default: {
			break;
		}
		}
	}

	/**
	 * Finds the uid of the first member with isAdmin 1, or 0 if none, and compares it with the
	 * logged-in user's uid; only on a match are the three action views shown and isAdmin set true.
	 */
	final void refreshAdminVisibility() {
		List members = familyInfo.getFamilyMemberInfos();
		int uid = 0;
		for (int i = 0; i < members.size(); i++) {
			FamilyMemberInfo member = (FamilyMemberInfo) members.get(i);
			if (member.getIsAdmin() == 1) {
				uid = member.getUid();
				break;
			}
		}
		int userUid = AccountManager.getInstance().getUserInfo().getUid();
		if (uid == userUid) {
			transferManagerView.setVisibility(View.VISIBLE);
			inviteMemberView.setVisibility(View.VISIBLE);
			addChildView.setVisibility(View.VISIBLE);
			isAdmin = true;
		} else {
			transferManagerView.setVisibility(View.GONE);
			inviteMemberView.setVisibility(View.GONE);
			addChildView.setVisibility(View.GONE);
			isAdmin = false;
		}
	}

	/**
	 * Rebuilds the child rows from the given list; each row is tagged with its ChildInfo and
	 * routes clicks to onClick.
	 */
	void renderChildren(List<ChildInfo> children) {
		// The last child of the layout is kept; items are inserted before it
		View addView = childLayout.getChildAt(childLayout.getChildCount() - 1);
		childLayout.removeAllViews();
		childLayout.addView(addView);
		for (ChildInfo child : children) {
			View itemView = inflater.inflate(R.layout.family_detail_child_item,
					childLayout, false);
			itemView.setOnClickListener(this);
			itemView.setTag(child);
			ImageView portraitView = (ImageView) itemView
					.findViewById(R.id.iv_child_portrait);
			TextView nameView = (TextView) itemView
					.findViewById(R.id.tv_child_name);
			TextView genderView = (TextView) itemView.findViewById(R.id.tv_gender);
			TextView birthdayView = (TextView) itemView
					.findViewById(R.id.tv_birthday);
			TextView bornSinceView = (TextView) itemView
					.findViewById(R.id.tv_born_since);
			TextView flowerView = (TextView) itemView
					.findViewById(R.id.tv_existing_flower);
			ImageLoader.getInstance().displayImage(child.getFace(), portraitView,
					ImageOptions.getOptions(getApplicationContext(),
							child.getGender()));
			nameView.setText(child.getNickname());
			genderView.setText(child.getGender() == Gender.FEMALE.getCode() ? "女"
					: "男");
			// Birthday is in seconds; the long literal keeps the product in long, so 1000000000
			// becomes 1000000000000 ms without int overflow.
			birthdayView.setText(dateFormat.format(new Date(child.getBirthday() * 1000L)));
			long days = AppUtils.daysBetween(new Date(child.getBirthday() * 1000L), new Date());
			bornSinceView.setText("出生到今天共" + days + "天");
			flowerView.setText(child.getTotalFlower() + "");
			Drawable drawable = getResources().getDrawable(
					R.drawable.ic_mission_setting_flower_selected);
			// setCompoundDrawables draws with the bounds as given, so the icon is sized here to
			// 18dp square.
			drawable.setBounds(0, 0, AppUtils.dpToPx(getApplicationContext(),
					18f), AppUtils.dpToPx(getApplicationContext(), 18f));
			flowerView.setCompoundDrawables(null, null, drawable, null);
			// Inserting at count minus one keeps the preserved last view at the end.
			childLayout.addView(itemView, childLayout.getChildCount() - 1);
		}
	}

	/**
	 * Rebuilds member rows as swipe-to-delete views, each tagged with its FamilyMemberInfo, with a
	 * divider after each row.
	 */
	void renderMembers(List members) {
		// The last child of the layout is kept; items are inserted before it
		View addView = memberLayout.getChildAt(memberLayout.getChildCount() - 1);
		memberLayout.removeAllViews();
		memberLayout.addView(addView);
		memberViews.clear();
		for (Object obj : members) {
			FamilyMemberInfo member = (FamilyMemberInfo) obj;
			ScrollDeleteHorizontalScrollView itemView = (ScrollDeleteHorizontalScrollView) inflater
					.inflate(R.layout.scroll_delete_item, memberLayout, false);
			// The member layout goes inside the row's left view, beside the delete area.
			inflater.inflate(R.layout.family_detail_member_item, itemView.getLeftView());
			memberViews.add(itemView);
			itemView.setItemView(memberViews);
			itemView.setTag(member);
			itemView.setScrollDeleteHorizontalScrollViewClickListener(this);
			// The swipe-revealed delete area is 70dp wide.
			itemView.setDeleteViewWidth(AppUtils.dpToPx(
					getApplicationContext(), 70f));
			TextView nameView = (TextView) itemView
					.findViewById(R.id.tv_member_name);
			TextView relationView = (TextView) itemView
					.findViewById(R.id.tv_member_relation);
			TextView managerView = (TextView) itemView.findViewById(R.id.tv_manager);
			relationView.setText(member.getRelationName());
			nameView.setText(member.getNickname());
			// Row and then divider are both inserted before the kept last view, giving row,
			// divider, row, divider, then that view.
			memberLayout.addView(itemView, memberLayout.getChildCount() - 1);
			// The admin's row shows the manager label and cannot be deleted.
			if (member.getIsAdmin() == 1) {
				managerView.setVisibility(View.VISIBLE);
				itemView.hideDelete();
			} else {
				managerView.setVisibility(View.GONE);
			}
			// When familyInfo's isAdmin flag is not 1, every row's delete area is hidden.
			if (familyInfo.getIsAdmin() != 1) {
				itemView.hideDelete();
			}
			View divider = inflater.inflate(R.layout.horizontal_divider,
					memberLayout, false);
			memberLayout.addView(divider, memberLayout.getChildCount() - 1);
		}
	}

	/**
	 * Returns the label of the Relation whose code matches, or an empty string when none does.
	 */
	String getRelationDescription(int code) {
		for (Relation r : Relation.values()) {
			if (r.getCode() == code)
				return r.getLabel();
		}
		return "";
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		// The adapter item is looked up by the row id cast to int.
		selectedMember = adminAdapter.getItem((int) id);
		// The inherited loadingDialog is shown and the picker closed before the request;
		// changeAdminCallback handles the reply.
		loadingDialog.show();
		adminDialog.dismiss();
		ApiClient.getInstance().changeAdmin(familyInfo.getFamilyId(),
				selectedMember.getUid(), changeAdminCallback);
	}

	@Override
	public void onLoadingCoverRefresh() {
		// A missing familyId extra falls back to 0.
		ApiClient.getInstance().getFamilyDetail(
				intent.getIntExtra("familyId", 0),
				familyInfoCallback);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
			// Returning true consumes the key, so the default back handling does not run and
			// handleBack does the finishing.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * When this is the only activity left, it starts Login if there is no user info, otherwise
	 * NewPlaza; in every case it then finishes.
	 */
	private void handleBack() {
		int count = AppUtils.getActivityCount(getApplicationContext());
		if (count <= 1) {
			if (AccountManager.getInstance().getUserInfo() == null) {
				startActivity(new Intent(getApplicationContext(), Login.class));
			} else {
				startActivity(new Intent(getApplicationContext(),
						NewPlaza.class));
			}
		}
		finish();
	}

	@Override
	public void onMenuItemClick(int menuId) {
		switch (menuId) {
		case R.id.home: {
			handleBack();
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onDeleteClick(View v) {
		// The tag is the FamilyMemberInfo set on the row in renderMembers.
		deletingMember = (FamilyMemberInfo) v.getTag();
		loadingDialog.show();
		ApiClient.getInstance().deleteMember(familyInfo.getFamilyId(),
				deletingMember.getUid(), deleteMemberCallback);
	}

}
