/*
 * Opens the picture browser for a thumbnail tapped in the dated layout. It passes the blog's
 * picture URLs, its id and the tapped position.
 */
package com.telvotra.carthami.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.telvotra.carthami.po.BlogInfo;

import java.util.ArrayList;

class DateBlogItemClickListener implements AdapterView.OnItemClickListener {
	
	final DateBlogAdapter owner;
	
	DateBlogItemClickListener(DateBlogAdapter owner){
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		BlogInfo blog = (BlogInfo) parent.getTag();
		
		ArrayList<String> pictureList = new ArrayList<String>();
		for(BlogInfo.BlogPictureResource pic : blog.getBlogPictureResources()){
			pictureList.add(pic.url);
		}
		Intent intent = new Intent(owner.activity.getApplicationContext(), HDPictureBrowse2.class);
		intent.putStringArrayListExtra("picture", pictureList);
		intent.putExtra("blogId", blog.getBlogId());
		intent.putExtra("position", position);
		// Unlike the list listener, this one also records the blog id on the activity's own
		// intent. The id can then be read there when the browser returns under request code 5.
		owner.activity.getIntent().putExtra("blogId", blog.getBlogId());
		owner.activity.startActivityForResult(intent, 5);
	}

}
