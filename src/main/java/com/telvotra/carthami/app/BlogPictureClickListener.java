/*
 * Opens HDPictureBrowse2 on the tapped picture of a blog, passing every full-size url, the blog id
 * and the tapped index. The blog comes from the grid's tag, so each grid must carry its BlogInfo
 * as its tag before a click.
 */
package com.telvotra.carthami.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.telvotra.carthami.po.BlogInfo;

import java.util.ArrayList;
import java.util.List;

class BlogPictureClickListener implements AdapterView.OnItemClickListener
{
	final DynamicImageModeAdapter	adapter;

	BlogPictureClickListener(DynamicImageModeAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		BlogInfo info = (BlogInfo) parent.getTag();
		ArrayList<String> urls = new ArrayList<String>();
		List<BlogInfo.BlogPictureResource> resources = info.getBlogPictureResources();
		for (BlogInfo.BlogPictureResource resource : resources)
		{
			urls.add(resource.url);
		}
		Intent intent = new Intent(adapter.fragment.context, HDPictureBrowse2.class);
		intent.putStringArrayListExtra("picture", urls);
		intent.putExtra("blogId", info.getBlogId());
		// The id is put as a long extra, so the receiver must read it back as a long.
		intent.putExtra("position", id);
		// Request code 5 routes the result back to the fragment.
		adapter.fragment.startActivityForResult(intent, 5);
	}
}
