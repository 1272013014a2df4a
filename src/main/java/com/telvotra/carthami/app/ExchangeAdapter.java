/*
 * Binds each ExchangeInfo to a row of the exchange list, showing its picture, title, intro, flower
 * count and price. The price views are hidden unless the money is positive. The delete icon
 * appears only for items with ptype 1 and only while the fragment reports the current child as
 * admin. The icon's tag carries the item, and its clicks go to ExchangeFragment.onClick.
 */
package com.telvotra.carthami.app;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.telvotra.carthami.R;
import com.telvotra.carthami.adapter.ViewHolder;
import com.telvotra.carthami.adapter.ViewHolderListAdapter;
import com.telvotra.carthami.po.ExchangeInfo;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.ImageOptions;

import java.util.List;

class ExchangeAdapter extends ViewHolderListAdapter<ExchangeInfo> {
  final ExchangeFragment fragment;

  ExchangeAdapter(ExchangeFragment fragment, Context context, int layout, List data) {
    super(context, layout, data);
    this.fragment = fragment;
  }

  @Override
  protected void convert(ViewHolder viewHolder, ExchangeInfo item) {
    bindView(viewHolder, item);
  }

  protected void bindView(ViewHolder viewHolder, ExchangeInfo item) {
    // A corner radius of 0 dp gives the picture square corners.
    viewHolder.setImageUrlWithOptions(R.id.iv_picture, item.getPicture(), ImageOptions.getRoundedOptions(AppUtils.dpToPx(fragment.context, 0.0F)));
    // The money is cast to int, so 12.9 is shown as 12.
    viewHolder.setText(R.id.tv_title, item.getTitle())
              .setText(R.id.tv_intro, item.getIntro())
              .setText(R.id.tv_flower, item.getFlowers() + "")
              .setText(R.id.tv_money, "￥" + (int) item.getMoney());
    // Both price views always share one visibility, so an item with zero money shows neither the
    // plus sign nor the amount.
    if(item.getMoney() > 0.0){
    	viewHolder.setVisible(R.id.tv_money_plus,true)
    	.setVisible(R.id.tv_money, true);
    }else{
    	viewHolder.setVisible(R.id.tv_money_plus,false)
    	.setVisible(R.id.tv_money, false);
    }

    // Rows are recycled, so every branch below sets both visibility and listener; otherwise a
    // reused row could keep the delete button of an earlier item.
    ImageView deleteView = (ImageView) viewHolder.getView(R.id.iv_delete);
    // 只有自建的兑换项才可删除
    if (item.getPtype() == 1) {
      if (fragment.isAdmin()) {
        deleteView.setVisibility(View.VISIBLE);
        // onClick reads this tag to learn which item the user wants to delete.
        deleteView.setTag(item);
        deleteView.setOnClickListener(fragment);
      } else {
        deleteView.setVisibility(View.GONE);
        deleteView.setOnClickListener(null);
      }
    } else {
      deleteView.setVisibility(View.GONE);
      deleteView.setOnClickListener(null);
    }
  }
}
