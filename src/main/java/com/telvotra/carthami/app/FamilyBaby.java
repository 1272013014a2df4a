/*
 * Lists the user's families and drives the join and create flows. FamilySelectDialog offers the
 * two choices. Join opens JoinFamilyDialog, from which onBack returns to the chooser. Scan starts
 * CaptureActivity, whose result opens ScanJoinDialog, and a relationship must then be picked in
 * RelationPickerDialog before onConfirm sends scanJoinFamily. Create starts BabyInformationEdit,
 * and a result code of 6 dismisses the chooser and reloads the list. One FamilyBabyJoinCallback
 * serves both join paths, and its join mode decides which dialog it closes. pendingFamilyId and
 * relationValue carry the scan join from onActivityResult to onConfirm.
 */
package com.telvotra.carthami.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.R;
import com.telvotra.carthami.adapter.ViewHolderListAdapter;
import com.telvotra.carthami.callback.FamilyInfoHandler;
import com.telvotra.carthami.po.FamilyInfo;
import com.telvotra.carthami.po.FamilyMemberInfo;
import com.telvotra.carthami.po.FamilyRelationShipInfo;
import com.telvotra.carthami.scanner.CaptureActivity;
import com.telvotra.carthami.util.EventBus;
import com.telvotra.carthami.util.ToastUtil;
import com.telvotra.carthami.widget.LoadingCover;
import com.telvotra.carthami.widget.NavigationBar;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * "Family & baby": the user's families; a row opens FamilyDetail. With no family the create/join
 * chooser shows, and joining goes by invite code or by scanning a family QR code as on NewPlaza.
 * Reloads when an admin is transferred (EventBus 9).
 */
public class FamilyBaby extends BaseActivity implements PullToRefreshBase.OnRefreshListener,
		LoadingCover.OnLoadingCoverRefreshListener,
		AdapterView.OnItemClickListener,
		FamilySelectDialog.FamilySelectListener,
		JoinFamilyDialog.BackListener,
		JoinFamilyDialog.ScanListener,
		ScanJoinDialog.ScanJoinListener,
		RelationPickerDialog.OnRelationSelectedListener,
		Observer {

	PullToRefreshListView listView;
	LoadingCover loadingCover;
	ViewHolderListAdapter adapter;

	FamilySelectDialog familySelectDialog;
	JoinFamilyDialog joinFamilyDialog;
	ScanJoinDialog scanJoinDialog;
	private RelationPickerDialog relationDialog;
	/**
	 * Shared by the code dialog and the scan join; its mode is read by the callback to pick the
	 * dialog to close.
	 */
	FamilyInfoHandler joinRequest;
	/**
	 * -1 means no relationship has been picked; onConfirm sends nothing while it stays -1.
	 */
	private int relationValue = -1;
	/**
	 * Set from the scanned code in onActivityResult and sent by onConfirm.
	 */
	private int pendingFamilyId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_baby);
		NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		navigationBar.setHomeButtonEnabled(true);
		navigationBar.setOnMenuItemClickListener(this);
		navigationBar.setTitle("家庭和宝宝");

		adapter = new FamilyBabyAdapter(this, getApplicationContext(), R.layout.family_baby_item,
				new ArrayList<FamilyInfo>());
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		loadingCover = (LoadingCover) findViewById(R.id.layout_loading_cover);
		loadingCover.setOnLoadingCoverRefreshListener(this);

		// Created before the dialogs because joinFamilyDialog is given it below.
		joinRequest = new FamilyBabyJoinCallback(this);
		familySelectDialog = new FamilySelectDialog(this);
		familySelectDialog.setListener(this);
		joinFamilyDialog = new JoinFamilyDialog(this);
		joinFamilyDialog.setCallback(joinRequest);
		joinFamilyDialog.setBackListener(this);
		joinFamilyDialog.setScanListener(this);
		scanJoinDialog = new ScanJoinDialog(this);
		scanJoinDialog.setListener(this);
		relationDialog = new RelationPickerDialog(this);
		relationDialog.setListener(this);

		// Paired with the unsubscribe in onDestroy, so events stop reloading this screen once it
		// is destroyed.
		EventBus.getInstance().subscribe(9, this);
		onLoadingCoverRefresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getInstance().unsubscribe(9, this);
	}

	@Override
	public void onLoadingCoverRefresh() {
		ApiClient.getInstance().getMyFamily(new FamilyBabyLoadCallback(this));
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		onLoadingCoverRefresh();
	}

	@Override
	public void update(Observable observable, Object data) {
		// data must be an EventBus.Event; events other than 9 are ignored.
		if (((EventBus.Event) data).what == 9) {
			onLoadingCoverRefresh();
		}
	}

	/** The nickname of the first member flagged admin, or "" when there is none. */
	String findAdminNickname(List<FamilyMemberInfo> members) {
		// A null list and a list with no admin both give ""; with two admins the earlier one in
		// the list wins.
		if (members != null) {
			for (FamilyMemberInfo member : members) {
				if (member.getIsAdmin() == 1) {
					return member.getNickname();
				}
			}
		}
		return "";
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows hold FamilyInfo; its name and id go to FamilyDetail as extras.
		FamilyInfo familyInfo = (FamilyInfo) parent.getItemAtPosition(position);
		Intent intent = new Intent(getApplicationContext(), FamilyDetail.class);
		intent.putExtra("familyName", familyInfo.getFamilyName());
		intent.putExtra("familyId", familyInfo.getFamilyId());
		startActivity(intent);
	}

	@Override
	public void onJoinExistingFamily() {
		// Swaps the chooser for the code-entry dialog; onBack swaps them back.
		familySelectDialog.dismiss();
		joinFamilyDialog.show();
	}

	@Override
	public void onCreateFamily() {
		Intent intent = new Intent(getApplicationContext(), BabyInformationEdit.class);
		intent.setAction("com.telvotra.carthami.action.ACTION_CREATE_FAMILY");
		// The switch in onActivityResult tests the result code, so BabyInformationEdit has to
		// finish with result code 6 for the list to reload.
		startActivityForResult(intent, 6);
	}

	@Override
	public void onBack() {
		joinFamilyDialog.dismiss();
		familySelectDialog.show();
	}

	/** The scan result comes back in onActivityResult with result code 200. */
	@Override
	public void onScan() {
		startActivityForResult(new Intent(getApplicationContext(), CaptureActivity.class), 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode: 6 comes back from family creation and 200 from the scanner.
		switch (resultCode) {
		case 6:
			familySelectDialog.dismiss();
			onLoadingCoverRefresh();
			break;
		case 200:
			// Only type 0 is a family QR code.
			if (data.getIntExtra("type", 1) != 0) break;
			try {
				// The scanned text must be a JSON object with an int family_id and a family_name.
				// A JSONException from either key shows the failure toast, and the scan-join
				// dialog is not shown.
				JSONObject family = new JSONObject(data.getStringExtra("data"));
				pendingFamilyId = family.getInt("family_id");
				joinFamilyDialog.dismiss();
				scanJoinDialog.setName("您将申请加入\"" + family.getString("family_name") + "\"");
				// A new scan clears any relationship picked for an earlier one, so onConfirm asks
				// again.
				relationValue = -1;
				scanJoinDialog.setRelationship("");
				scanJoinDialog.show();
			} catch (JSONException e) {
				ToastUtil.showToast(getApplicationContext(), getString(R.string.scan_join_family_failed));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCancel() {
		// Cancelling the scan join goes back to the code-entry dialog, not to the chooser.
		scanJoinDialog.dismiss();
		joinFamilyDialog.show();
	}

	@Override
	public void onConfirm() {
		if (relationValue == -1) {
			ToastUtil.showToast(getApplicationContext(), "请先选择您和这个家庭的孩子的关系");
			return;
		}
		// Setting the mode before each send lets the shared callback close the scan-join dialog on
		// success or on session loss.
		joinRequest.setJoinMode(FamilyInfoHandler.JoinMode.SCAN_JOIN);
		ApiClient.getInstance().scanJoinFamily(pendingFamilyId, relationValue, joinRequest);
	}

	@Override
	public void onSelectRelationship() {
		relationDialog.show();
	}

	@Override
	public void onRelationSelected(FamilyRelationShipInfo relationShipInfo) {
		scanJoinDialog.setRelationship(relationShipInfo.getName());
		// Only the value is sent by onConfirm; the name just labels the dialog.
		relationValue = relationShipInfo.getValue();
	}
}
