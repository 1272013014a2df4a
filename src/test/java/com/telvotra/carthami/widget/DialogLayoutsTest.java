package com.telvotra.carthami.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvotra.carthami.R;
import com.telvotra.carthami.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The dialogs every BaseActivity builds, from their layouts and DialogTheme. */
@RunWith(RobolectricTestRunner.class)
public class DialogLayoutsTest {
    private Activity activity;
    private LayoutInflater inflater;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        inflater = activity.getLayoutInflater();
    }

    @After
    public void tearDown() throws Exception {
        TestBackend.stop();
    }

    @Test
    public void loadingDialogAnimatesWhileShownAndStopsOnDismiss() {
        LoadingPopupDialog loading = (LoadingPopupDialog) inflater.inflate(R.layout.loading_popup_dialog, null);
        loading.setMessage("操作处理中");

        loading.show();

        assertTrue(loading.isShowing());
        ImageView icon = (ImageView) loading.findViewById(R.id.iv_loading);
        assertTrue(((AnimationDrawable) icon.getDrawable()).isRunning());
        assertEquals("操作处理中", ((TextView) loading.findViewById(R.id.tv_message)).getText().toString());

        loading.dismiss();

        assertFalse(loading.isShowing());
        assertFalse(icon.getDrawable() instanceof AnimationDrawable);
    }

    @Test
    public void offlineAndNewMemberDialogsShowTheirTextAndButtons() {
        OfflineDialog offline = (OfflineDialog) inflater.inflate(R.layout.offline_dialog, null);
        offline.show();
        assertTrue(offline.isShowing());
        assertShown(offline.findViewById(R.id.btn_ok), "重新登录");

        // Built as FamilyJoinDialog builds it.
        Dialog member = new Dialog(activity, R.style.DialogTheme);
        member.setContentView(R.layout.dialog_newmember_layout);
        ((TextView) member.findViewById(R.id.tv_title)).setText("新成员加入");
        member.show();
        assertTrue(member.isShowing());
        assertTrue(member.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertShown(member.findViewById(R.id.tv_title), "新成员加入");
        assertShown(member.findViewById(R.id.btn_cancel), "取消");
        assertShown(member.findViewById(R.id.btn_confirm), "查看");
    }

    private static void assertShown(View view, String text) {
        assertTrue(view.isShown());
        assertEquals(text, ((TextView) view).getText().toString());
    }
}
