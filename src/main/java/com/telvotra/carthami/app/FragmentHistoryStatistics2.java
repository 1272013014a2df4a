/*
 * Shows task statistics as a header of four coloured category bars and a total score, above a
 * pull-to-refresh task list. Each load reads the id stored under "key_cid" and calls
 * ApiClient.getTaskStat with a StatisticsRequestCallbackImpl built on this fragment, so that
 * callback can reach the package-visible lists, views and arrays. updateClassifyViews paints each
 * bar and works out a target bar height, a target label margin and a per-frame step for each. It
 * then posts the StatisticsAnimator runnable on the handler, and onDestroyView removes it again.
 */
package com.telvotra.carthami.app;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.R;
import com.telvotra.carthami.adapter.ViewHolderListAdapter;
import com.telvotra.carthami.callback.TodayMissionStatHandler;
import com.telvotra.carthami.po.ClassifyStatisticsInfo;
import com.telvotra.carthami.po.TodayMissionChildInfo;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.Prefs;
import com.telvotra.carthami.widget.LoadingCover;
import com.telvotra.carthami.widget.LoadingPopupDialog;
import com.telvotra.carthami.widget.OfflineDialog;

import java.util.ArrayList;
import java.util.List;

public class FragmentHistoryStatistics2 extends Fragment implements PullToRefreshBase.OnRefreshListener,
		LoadingCover.OnLoadingCoverRefreshListener {
	/**
	 * Four slots each, indexed alike: slot i of every view and number array belongs to the i-th
	 * ClassifyStatisticsInfo in infoList, in the order life, learn, sociality, sports fixed in
	 * initViews.
	 */
	private RelativeLayout[] classifyRows;
	/**
	 * Per-frame pixel steps and final pixel values for bar heights and label top margins, filled
	 * by updateClassifyViews; a step's sign follows the direction still to travel, and zero means
	 * already there.
	 */
	int[] imageDeltas;
	int[] textDeltas;
	int[] imageTargets;
	int[] textTargets;
	ImageView[] percentageImages;
	private TextView[] nameViews;
	LoadingCover loadingCover;
	TextView[] valueViews;
	/**
	 * Delay before each animation frame is posted.
	 */
	long frameDelayMillis = 30;
	/**
	 * Pixel sizes read from dimension resources in onCreateView; barMaxHeight and barRange both
	 * hold row height minus percentageHeight.
	 */
	private int percentageHeight;
	private int barMaxHeight;
	private int barRange;
	/**
	 * Label height plus its 6 dp gap, as a percentage of barRange; a 40 px label over a 200 px
	 * range gives 20.
	 */
	private float percentageBase;

	private LayoutInflater inflater;
	PullToRefreshListView listView;
	private View headerView;
	private LinearLayout classifyLayout;
	TextView totalScoreView;
	private TextView totalTitleView;
	/**
	 * infoList holds the ClassifyStatisticsInfo entries for the header bars; taskList is the list
	 * handed to listAdapter.
	 */
	List infoList;
	List taskList;
	String title;
	TodayMissionChildInfo childInfo;
	protected OfflineDialog offlineDialog;
	protected LoadingPopupDialog loadingDialog;
	ViewHolderListAdapter listAdapter;
	Runnable animationStep = new StatisticsAnimator(this);
	/**
	 * Created with the fragment, so it posts to the looper of the thread that constructs it, where
	 * every animation frame then runs.
	 */
	final Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.fragment_historystatistics2, null);
		// Title comes from the host activity's "name" extra and is null when that extra is absent.
		title = getActivity().getIntent().getStringExtra("name");
		this.inflater = inflater;
		infoList = new ArrayList();
		taskList = new ArrayList();
		percentageHeight = getResources().getDimensionPixelSize(R.dimen.home_history_statistics_classiy_percentage_height);
		int textHeight = getResources().getDimensionPixelSize(R.dimen.home_history_statistics_classiy_value_height) + AppUtils.dpToPx(getActivity(), 6.0F);
		int rowHeight = getResources().getDimensionPixelSize(R.dimen.home_history_statistics_classiy_height);
		this.barMaxHeight = rowHeight - this.percentageHeight;
		this.barRange = rowHeight - this.percentageHeight;
		// Computed in double arithmetic and then narrowed to float.
		this.percentageBase = (float) (textHeight * 100.0 / barRange);
		initViews(result);
		return result;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops any pending animation frame so none runs after the views are gone.
		handler.removeCallbacks(animationStep);

	}

	private void initViews(View v) {
		this.listView = (PullToRefreshListView) v.findViewById(R.id.listview);
		headerView = inflater.inflate(R.layout.fragment_historystatistics_header, null);
		// The header is added before the adapter is set, which older ListView versions require.
		listView.getRefreshableView().addHeaderView(headerView);
		listAdapter = createAdapter();
		listView.setAdapter(listAdapter);
		listView.setOnRefreshListener(this);
		classifyLayout = (LinearLayout) headerView.findViewById(R.id.ll_historystatistics_classify);
		this.totalScoreView = (TextView) headerView.findViewById(R.id.tv_total_score);
		this.totalTitleView = (TextView) headerView.findViewById(R.id.tv_total_title);
		loadingCover = (LoadingCover) v.findViewById(R.id.layout_loading_cover);
		loadingCover.setOnLoadingCoverRefreshListener(this);
		// The host must be a BaseActivity or this cast throws ClassCastException; the dialogs are
		// the host's own instances, not copies.
		loadingDialog = ((BaseActivity) getActivity()).loadingDialog;
		offlineDialog = ((BaseActivity) getActivity()).offlineDialog;

		classifyRows = new RelativeLayout[] {
				(RelativeLayout) headerView.findViewById(R.id.rl_historystatistics_life),
				(RelativeLayout) headerView.findViewById(R.id.rl_historystatistics_learn),
				(RelativeLayout) headerView.findViewById(R.id.rl_historystatistics_sociality),
				(RelativeLayout) headerView.findViewById(R.id.rl_historystatistics_sports)
		};
		percentageImages = new ImageView[] {
				(ImageView) headerView.findViewById(R.id.iv_historystatistics_life_percentage),
				(ImageView) headerView.findViewById(R.id.iv_historystatistics_learn_percentage),
				(ImageView) headerView.findViewById(R.id.iv_historystatistics_sociality_percentage),
				(ImageView) headerView.findViewById(R.id.iv_historystatistics_sports_percentage)
		};
		this.nameViews = new TextView[] {
				(TextView) headerView.findViewById(R.id.tv_historystatistics_life_name),
				(TextView) headerView.findViewById(R.id.tv_historystatistics_learn_name),
				(TextView) headerView.findViewById(R.id.tv_historystatistics_sociality_name),
				(TextView) headerView.findViewById(R.id.tv_historystatistics_sports_name)
		};
		valueViews = new TextView[] {
				(TextView) headerView.findViewById(R.id.tv_historystatistics_life_value),
				(TextView) headerView.findViewById(R.id.tv_historystatistics_learn_value),
				(TextView) headerView.findViewById(R.id.tv_historystatistics_sociality_value),
				(TextView) headerView.findViewById(R.id.tv_historystatistics_sports_value)
		};
		imageDeltas = new int[4];
		textDeltas = new int[4];
		imageTargets = new int[4];
		textTargets = new int[4];
		// The first request is sent last, once every view and array above exists.
		onLoadingCoverRefresh();
	}

	private ViewHolderListAdapter createAdapter() {
		return new StatisticsAdapter(this, this.getActivity(), R.layout.fragmenthistorystatistics_task_item, taskList);
	}

	/**
	 * Package-visible way in to updateClassifyViews.
	 */
	final void refreshClassify() {
		this.updateClassifyViews();
	}

	private void updateClassifyViews() {
		ClassifyStatisticsInfo info;
		// infoList may hold at most four entries, because each index addresses the four-slot
		// arrays. getColor must give hex digits that parseColor accepts, and getValue must give a
		// decimal string, or parseColor or parseFloat throws.
		for (int i = 0; i < infoList.size(); i++) {
			info = (ClassifyStatisticsInfo) infoList.get(i);
			// The "33" is the alpha byte in Android's #AARRGGBB form, so the row becomes a
			// translucent tint of the bar's opaque colour.
			classifyRows[i].setBackgroundColor(Color.parseColor("#33" + info.getColor()));
			percentageImages[i].setBackgroundColor(Color.parseColor("#" + info.getColor()));
			nameViews[i].setText(info.getTitle());
			float value = Float.parseFloat(info.getValue());
			this.imageTargets[i] = computeImageTarget(value);
			this.textTargets[i] = computeTextTarget(value);
			// Steps are measured from the views' current layout params, so a refresh animates from
			// wherever the bars stand now.
			this.imageDeltas[i] = computeImageStep(this.percentageImages[i], value);
			this.textDeltas[i] = computeTextStep(this.valueViews[i], this.textTargets[i]);
			valueViews[i].setText(info.getValue());
		}
		if (infoList.size() > 0) {
			classifyLayout.setVisibility(View.VISIBLE);
			// Only the first frame is posted here; with an empty list the block is hidden and no
			// animation starts.
			handler.postDelayed(animationStep, frameDelayMillis);
		} else {
			classifyLayout.setVisibility(View.GONE);
		}
	}

	private int computeImageTarget(float value) {
		// With percentageHeight 30 and barMaxHeight 200, a value of 50 gives 30 + 100 = 130 px.
		return percentageHeight + computeBarHeight(value);
	}

	// top margin of the value label; 0 once the label would not fit above the bar
	private int computeTextTarget(float value) {
		// With barRange 200 and percentageBase 20, a value of 50 gives 200 * 30 / 100 = 60, while
		// 85 reaches the 80 threshold and gives 0.
		return value >= 100 - percentageBase ? 0 : (int) (barRange * (100 - percentageBase - value) / 100);
	}

	private int computeImageStep(ImageView view, float value) {
		int height = ((RelativeLayout.LayoutParams) view.getLayoutParams()).height;
		int targetHeight = computeImageTarget(value);
		int diff = targetHeight - height;
		// Roughly one thirtieth of the distance per frame, at least 1 px: a diff of 60 gives 2, 10
		// gives 1, -45 gives -1, and 0 gives 0.
		int base = Math.abs(diff) / 30;
		if (base == 0) {
			base = 1;
		}
		return diff > 0 ? base : (diff < 0 ? -base : 0);
	}

	private int computeTextStep(TextView view, int target) {
		int top = ((RelativeLayout.LayoutParams) view.getLayoutParams()).topMargin;
		// Same step rule as computeImageStep, applied to the label's top margin.
		int diff = target - top;
		int base = Math.abs(diff) / 30;
		if (base == 0) {
			base = 1;
		}
		return diff > 0 ? base : (diff < 0 ? -base : 0);
	}

	private int computeBarHeight(float value) {
		// The cast truncates toward zero, and values are not clamped, so a value above 100 exceeds
		// barMaxHeight.
		return (int) (this.barMaxHeight * value / 100);
	}

	private TodayMissionStatHandler createDataCallback() {
		return new StatisticsRequestCallbackImpl(this);
	}

	@Override
	public void onLoadingCoverRefresh() {
		// Falls back to 0 when no id is stored.
		int cId = Prefs.getInt("key_cid", 0);
		ApiClient.getInstance().getTaskStat(cId, createDataCallback());
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// The pull gesture sends the same request as the loading cover's retry.
		onLoadingCoverRefresh();
	}
}
