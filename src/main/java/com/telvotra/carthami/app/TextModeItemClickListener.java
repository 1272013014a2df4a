/*
 * Opens the picture browser when a picture in a text-mode row is tapped. It collects every picture
 * url of the post stored as the grid's tag and starts HDPictureBrowse2 through the fragment with
 * request code 5, which HomeFragment.onActivityResult then handles.
 */
package com.telvotra.carthami.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.telvotra.carthami.po.BlogInfo;
import com.telvotra.carthami.po.BlogInfo.BlogPictureResource;

import java.util.ArrayList;

class TextModeItemClickListener implements
AdapterView.OnItemClickListener {

    final TextModeAdapter adapter;

	TextModeItemClickListener(TextModeAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// parent is the GridView that TextModeAdapter tags with its post at every bind.
		BlogInfo blog = (BlogInfo) parent.getTag();
		ArrayList<String> resourceList = new ArrayList<String>();
		for (BlogPictureResource res : blog
				.getBlogPictureResources()) {
			resourceList.add(res.url);
		}

		Intent launchIntent = new Intent(
                adapter.fragment.appContext,
				HDPictureBrowse2.class);
		launchIntent.putStringArrayListExtra(
				"picture",
				resourceList);
		launchIntent.putExtra("blogId",
				blog.getBlogId());
		// The tapped item's int position is sent under "position", together with the full url list
		// and the blogId.
		launchIntent.putExtra(
				"position", position);
		adapter.fragment.startActivityForResult(launchIntent,
				5);
	}
}
