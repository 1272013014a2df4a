/*
 * Top bar whose fixed children come from the inflated layout, while menu items are inflated at run
 * time into the menu layout. Every click, from the home button or a menu item, ends in one
 * listener call carrying an int: R.id.home for home, or the menuId given when the item was added.
 * Items are appended, so they appear in the order the add methods are called.
 */
package com.telvotra.carthami.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvotra.carthami.R;

/**
 * 顶部导航栏，包含home按钮、标题、副标题和右侧的menu
 */
public class NavigationBar extends RelativeLayout implements View.OnClickListener {
    private ImageView homeIcon;
    private LayoutInflater inflater;
    private LinearLayout menuLayout;
    private TextView subTitleText;
    private TextView titleText;
    private OnMenuItemClickListener menuItemClickListener;
    private View homeButton;

    public NavigationBar(Context context) {
        super(context);
        init(context);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NavigationBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        homeButton = findViewById(R.id.home);
        homeIcon = (ImageView) findViewById(R.id.iv_home);
        menuLayout = (LinearLayout) findViewById(R.id.layout_menu);
        titleText = (TextView) findViewById(R.id.tv_title);
        subTitleText = (TextView) findViewById(R.id.tv_sub_title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.home:// 处理返回按钮动作
            if (menuItemClickListener != null) {
                // Home reports its own view id, so menu ids chosen by the caller must differ from
                // R.id.home to be told apart.
                menuItemClickListener.onMenuItemClick(v.getId());
            }
            break;
        // Menu item layouts must have this root id, or their clicks match no case and are dropped;
        // the menuId is read back from the tag.
        case R.id.navigation_bar_menu:// 处理点击事件
            if (menuItemClickListener != null) {
                menuItemClickListener.onMenuItemClick((Integer) v.getTag());
            }
            break;
        }
    }

    private void init(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * 在navigationBar添加图标menu
     * @param menuId 添加menu的id，添加的menu的id是监听menuItem事件的id值
     */
    public void addNavigationBarIconMenu(int menuId, int resId) {
        // With attachToRoot false the item gets layout params from menuLayout but is not added
        // until addView below. The same menuId may be added twice, and both items then report it.
        View view = inflater.inflate(R.layout.navigationbar_icon_menu, menuLayout, false);
        view.setTag(menuId);
        view.setOnClickListener(this);
        ((ImageView) view.findViewById(R.id.iv_menu)).setImageResource(resId);
        menuLayout.addView(view);
    }

    /**
     * 在navigationBar添加文字menu
     * @param menuId 添加menu的id，添加的menu的id是监听menuItem事件的id值
     */
    public void addNavigationTextMenu(int menuId, String text) {
        View view = inflater.inflate(R.layout.navigationbar_text_menu, menuLayout, false);
        view.setTag(menuId);
        view.setOnClickListener(this);

        TextView textView = (TextView) view.findViewById(R.id.tv_menu);
        textView.setText(text);

        menuLayout.addView(view);
    }

    public void setHomeButtonEnabled(boolean enabled) {
        if (enabled) {
            homeButton.setOnClickListener(this);
            homeButton.setVisibility(View.VISIBLE);
        } else {
            // Clearing the listener stops clicks, and INVISIBLE, unlike GONE, keeps the button's
            // space so the rest of the bar stays in place.
            homeButton.setOnClickListener(null);
            homeButton.setVisibility(View.INVISIBLE);
        }
    }

    public void setHomeButtonIcon(int resId) {
        homeIcon.setImageResource(resId);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setSubTitle(String title) {
        subTitleText.setText(title);
    }

    public interface OnMenuItemClickListener {
        public void onMenuItemClick(int menuId);
    }
}
