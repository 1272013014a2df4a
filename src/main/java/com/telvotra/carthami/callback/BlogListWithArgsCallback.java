/*
 * A blog-list handler whose constructor also accepts int varargs; its success and failure
 * overrides delegate straight to BlogListCallback, so replies are parsed and dispatched exactly as
 * there.
 */
package com.telvotra.carthami.callback;

import org.apache.http.Header;
import org.json.JSONObject;

public abstract class BlogListWithArgsCallback extends BlogListCallback {
	public BlogListWithArgsCallback(LoadMode mode, int... args) {
		super(mode);
	}	

    @Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    	super.onSuccess(statusCode, headers, response);
    }      
    

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
	}

}
