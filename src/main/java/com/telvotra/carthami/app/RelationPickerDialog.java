/*
 * Shows a modal list of family relations and reports the picked one to a listener. The constructor
 * builds the dialog, wires the list, the return link and the loading cover, then starts the first
 * fetch through RelationshipLoadCallback, which is expected to call refreshList. The relationships
 * list backs the adapter and serves as the cache. show() fetches again only while it is empty.
 * Tapping the loading cover retries the same request with the same callback.
 */
package com.telvotra.carthami.app;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.R;
import com.telvotra.carthami.adapter.ViewHolderListAdapter;
import com.telvotra.carthami.callback.FamilyRelationCallback;
import com.telvotra.carthami.po.FamilyRelationShipInfo;
import com.telvotra.carthami.widget.LoadingCover;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog for choosing a family relation. Relations load once on construction and the cached list
 * is reused on later shows.
 */
public class RelationPickerDialog implements LoadingCover.OnLoadingCoverRefreshListener {

	@Override
	public void onLoadingCoverRefresh() {
		// Each refresh reuses the single refreshCallback, so the reply always arrives through
		// refreshList.
		ApiClient.getInstance().getFamilyRelatives(refreshCallback);
	}

	private void initCallback() {
		refreshCallback = new RelationshipLoadCallback(this);
	}

	/**
	 * Replaces the adapter's rows with the given relations, then reports success to the loading
	 * cover so the list becomes visible.
	 */
	void refreshList(List<FamilyRelationShipInfo> familyRelationShipInfos) {
		adapter.clear();
		adapter.addAll(familyRelationShipInfos);

		// Hiding the return view puts the dialog back to the full relation list.
		returnView.setVisibility(View.GONE);
		loadingCover.onRefreshSuccess();
	}

	/**
	 * refreshCallback must exist before the first load, so initCallback runs before
	 * onLoadingCoverRefresh.
	 */
	public RelationPickerDialog(Activity activity) {
		this.activity = activity;

		relationships = new ArrayList<FamilyRelationShipInfo>();
		// The adapter is given the relationships list, which show() later checks to decide whether
		// a fetch is still needed.
		adapter = new RelationshipAdapter(this, activity, R.layout.invitefamilymember_dailog_item, relationships);

		dialog = new Dialog(activity, R.style.DialogTheme);
		dialog.setContentView(R.layout.invitefamilymember_dialog_layout);
		// Touches outside the dialog do not close it.
		dialog.setCanceledOnTouchOutside(false);

		// 初始化列表
		listView = (ListView) dialog.findViewById(R.id.list);
		listView.setAdapter(adapter);
		// Item taps go to RelationshipItemClickListener, which holds this dialog and can reach
		// listener and dialog.
		listView.setOnItemClickListener(new RelationshipItemClickListener(this));

		// 重填关系列表
		returnView = (TextView) dialog.findViewById(R.id.tv_sun_relationship_return);
		// The return link has its own listener, which resets the list.
		returnView.setOnClickListener(new ResetListClickListener(this));

		loadingCover = (LoadingCover) dialog.findViewById(R.id.layout_loading_cover);
		loadingCover.setOnLoadingCoverRefreshListener(this);

		initCallback();
		onLoadingCoverRefresh();
	}

	public void show() {
		dialog.show();

		// 如果是第一次显示, 填充显示对话框 , 以后预加载
		if (relationships.size() <= 0) onLoadingCoverRefresh();
		// The cached list shows at once and the cover is marked successful, even while a first
		// fetch is still pending.
		refreshList(relationships); // 刷新显示对话框
	}

	/**
	 * 选择了关系的回调函数
	 * 
	 */
	public interface OnRelationSelectedListener {
		public void onRelationSelected(FamilyRelationShipInfo relationShipInfo);
	}

	public void setListener(OnRelationSelectedListener listener) {
		this.listener = listener;
	}

	private FamilyRelationCallback refreshCallback;

	/**
	 * May be null until setListener is called.
	 */
	OnRelationSelectedListener listener;

	/**
	 * Holds the loaded relations; it is empty until the first successful fetch.
	 */
	List<FamilyRelationShipInfo> relationships;
	TextView returnView;
	ListView listView;
	ViewHolderListAdapter<FamilyRelationShipInfo> adapter;
	LoadingCover loadingCover;

	Dialog dialog;
	Activity activity;

}
