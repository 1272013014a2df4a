/*
 * Wraps a themed Dialog that offers an app update. The constructor fills the news and version text
 * from Prefs, and the setters can replace that text before showDialog. Confirm opens the URL
 * stored in Prefs with an ACTION_VIEW intent and closes the dialog, while cancel only closes it.
 */
package com.telvotra.carthami.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.telvotra.carthami.R;
import com.telvotra.carthami.util.Prefs;

public class VersionUpdateDialog implements View.OnClickListener {

    public Activity activity;
    public Dialog dialog;
    private TextView newsView;
    private TextView versionView;

    public VersionUpdateDialog(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(this.activity, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_new_version_layout);
        newsView = (TextView) dialog.findViewById(R.id.tv_ws_news);
        versionView = (TextView) dialog.findViewById(R.id.tv_new_version);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(this);
        dialog.findViewById(R.id.btn_confirm).setOnClickListener(this);
        // Empty defaults mean a missing pref shows blank news and a bare version label.
        newsView.setText(Prefs.getString("key_new_version_wsnew", ""));
        versionView.setText("最新版本：" + Prefs.getString("key_new_version_name", ""));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dialog.dismiss();
                break;
            case R.id.btn_confirm:
                // The URL always comes from Prefs, so setVersionText and setNewsText do not change
                // where confirm leads.
                String url = Prefs.getString("key_new_version_url", "");
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(i);
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    public void showDialog() {
        dialog.show();
    }

    public void setNewsText(String text) {
        newsView.setText(text);
    }

    public void setVersionText(String text) {
        versionView.setText(text);
    }
}
