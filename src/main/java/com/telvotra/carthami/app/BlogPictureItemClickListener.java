/*
 * Opens the full-size picture browser for a tapped thumbnail. It passes all picture URLs of the
 * blog, the blog id and the tapped position.
 */
package com.telvotra.carthami.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.telvotra.carthami.po.BlogInfo;

import java.util.ArrayList;

class BlogPictureItemClickListener implements AdapterView.OnItemClickListener {
	
	final BlogAdapter owner;
	
	BlogPictureItemClickListener(BlogAdapter owner){
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The blog comes from the grid's tag, which BlogAdapter sets on each bind.
		BlogInfo blog = (BlogInfo) parent.getTag();
		
		ArrayList<String> pictureList = new ArrayList<String>();
		for(BlogInfo.BlogPictureResource pic : blog.getBlogPictureResources()){
			pictureList.add(pic.url);
		}
		Intent intent = new Intent(owner.activity.getApplicationContext(), HDPictureBrowse2.class);
		intent.putStringArrayListExtra("picture", pictureList);
		intent.putExtra("blogId", blog.getBlogId());
		intent.putExtra("position", position);
		// Request code 5 lets the activity recognise this browser's result.
		owner.activity.startActivityForResult(intent, 5);
	}

}
