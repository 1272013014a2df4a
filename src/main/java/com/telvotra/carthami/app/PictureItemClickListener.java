/*
 * Opens the full-size picture browser when a thumbnail in an image-text row's grid is tapped,
 * sending all of that blog's picture URLs.
 */
package com.telvotra.carthami.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.telvotra.carthami.po.BlogInfo;

import java.util.ArrayList;

class PictureItemClickListener implements AdapterView.OnItemClickListener {

    final ImageTextModeAdapter adapter;

    PictureItemClickListener(ImageTextModeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The grid's tag is the BlogInfo set in bindBlog. The tapped index goes as "position", and
        // request code 5 routes the result to DynamicFragment.onActivityResult.
        BlogInfo info = (BlogInfo) parent.getTag();
        ArrayList<String> urls = new ArrayList<String>();
        for (BlogInfo.BlogPictureResource picture : info.getBlogPictureResources()) {
            urls.add(picture.url);
        }
        Intent intent = new Intent(adapter.fragment.context, HDPictureBrowse2.class);
        intent.putStringArrayListExtra("picture", urls);
        intent.putExtra("blogId", info.getBlogId());
        intent.putExtra("position", position);
        adapter.fragment.startActivityForResult(intent, 5);
    }
}
