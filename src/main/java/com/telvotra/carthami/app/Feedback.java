/*
 * Collects feedback text and an optional contact, and submits both through ApiClient when the
 * navigation bar's post item is tapped. A local callback object created with this activity
 * receives the reply.
 */
package com.telvotra.carthami.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.widget.EditText;

import com.telvotra.carthami.ApiClient;
import com.telvotra.carthami.R;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.ToastUtil;
import com.telvotra.carthami.widget.NavigationBar;

public class Feedback extends BaseActivity {
	private EditText contactEdit;
	private EditText contentEdit;
	private NavigationBar navigationBar;
	/**
	 * The field type is the callback package's FeedbackCallback, while initCallback's unqualified
	 * name resolves to this package's class.
	 */
	private com.telvotra.carthami.callback.FeedbackCallback feedbackCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		// The callback exists before any tap can submit.
		initCallback();
		contactEdit = (EditText) findViewById(R.id.et_contact);
		contentEdit = (EditText) findViewById(R.id.et_feedback);
		navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		navigationBar.addNavigationTextMenu(R.id.action_post, "提交");
		navigationBar.setHomeButtonEnabled(true);
		navigationBar.setOnMenuItemClickListener(this);
		navigationBar.setTitle("意见反馈");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onMenuItemClick(int menuId) {
		switch (menuId) {
		case R.id.action_post: {
			AppUtils.hideKeyboard(this);
			// Only the content is required; an empty contact is still sent.
			if (TextUtils.isEmpty(contentEdit.getText().toString())) {
				ToastUtil.showToast(getApplicationContext(), "请输入反馈内容");
			} else {
				// The loading dialog is shown before the request starts.
				loadingDialog.show();
				ApiClient.getInstance()
						.sendFeedback(contentEdit.getText().toString(),
								contactEdit.getText().toString(),
								feedbackCallback);
			}
			break;
		}
		default:
			// Other items, such as the home button, fall through to BaseActivity's handling.
			super.onMenuItemClick(menuId);
		}
	}

	private void initCallback() {
		feedbackCallback = new FeedbackCallback(this);
	}
}
