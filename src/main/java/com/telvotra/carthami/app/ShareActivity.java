/*
 * Shows the image at the "url" extra and shares that URL when one of two rows is tapped. Each row
 * maps to a SharePlatform value. share builds a ShareContent with the URL as both url and link and
 * hands it to a single ShareManager with a ShareCallback for this activity.
 */
package com.telvotra.carthami.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvotra.carthami.R;
import com.telvotra.carthami.share.ShareManager;
import com.telvotra.carthami.share.ShareContent;
import com.telvotra.carthami.share.SharePlatform;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.ImageOptions;
import com.telvotra.carthami.widget.NavigationBar;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
	
	private static final String TAG=ShareActivity.class.getSimpleName();
	private ImageView imageView;
	private RelativeLayout timelineRow;
	private NavigationBar navigationBar;
	private RelativeLayout wechatRow;
	private String shareUrl;
	private ShareManager shareManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		navigationBar=(NavigationBar)findViewById(R.id.navigation_bar);
		navigationBar.setHomeButtonEnabled(true);
		navigationBar.setOnMenuItemClickListener(this);
		navigationBar.setTitle("分享");
		imageView=(ImageView)findViewById(R.id.iv_share_pic);
		timelineRow=(RelativeLayout)findViewById(R.id.rl_share_firentsircal);
		wechatRow=(RelativeLayout)findViewById(R.id.rl_share_weixin);
		timelineRow.setOnClickListener(this);
		wechatRow.setOnClickListener(this);
		RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) imageView.getLayoutParams();
		//设置显示的高度
		lp.height=AppUtils.getScreenWidth(getApplicationContext())-AppUtils.dpToPx(getApplicationContext(), 44.0F);
		shareUrl=getIntent().getStringExtra("url");
		// The image loads asynchronously into the view, using the options ImageOptions returns for
		// 0.
		ImageLoader.getInstance().displayImage(shareUrl, imageView,ImageOptions.getOptions(0));
		// Created once and reused for both share rows.
		shareManager=new ShareManager(getApplicationContext());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_share_firentsircal:
			share(SharePlatform.WECHAT_TIMELINE);
			break;
		case R.id.rl_share_weixin:
			share(SharePlatform.WECHAT_SESSION);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Every share sends the same URL as both the content's url and its link. Only the platform
	 * differs.
	 */
	private void share(SharePlatform platform){
		ShareContent content=new ShareContent();
		content.setUrl(shareUrl);
		content.setLink(shareUrl);
		shareManager.share(platform, content, new ShareCallback(this));
	}

}
