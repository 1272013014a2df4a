/*
 * Opens the picture browser when a thumbnail in an image-mode row is tapped. It collects every
 * picture url of the post stored as the grid's tag and starts HDPictureBrowse2 through the
 * fragment with request code 5, so the result arrives in HomeFragment.onActivityResult.
 */
package com.telvotra.carthami.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.telvotra.carthami.po.BlogInfo;
import com.telvotra.carthami.po.BlogInfo.BlogPictureResource;

import java.util.ArrayList;

class ImageModeItemClickListener implements AdapterView.OnItemClickListener {

    final ImageModeAdapter adapter;

	ImageModeItemClickListener(ImageModeAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// parent is the GridView, whose tag ImageModeAdapter sets to the bound post at each bind.
		BlogInfo blog = (BlogInfo) parent.getTag();
		ArrayList<String> resourceList = new ArrayList<String>();
		for (BlogPictureResource res : blog.getBlogPictureResources()) {
			resourceList.add(res.url);
		}

		Intent launchIntent = new Intent(adapter.fragment.appContext,
				HDPictureBrowse2.class);
		launchIntent.putStringArrayListExtra(
				"picture", resourceList);
		launchIntent.putExtra("blogId", blog.getBlogId());
		// The tapped item's row id is sent as a long under "position".
		launchIntent.putExtra("position", id);
		adapter.fragment.startActivityForResult(launchIntent,
				5);
	}
}
