/*
 * Wraps the identifier the server returns for an uploaded picture.
 */
package com.telvotra.carthami.po;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An uploaded picture. Its upload string is what later requests send to refer to it.
 */
public class UploadResourceInfo {

	private String uploadString;// 上传后的资源标识

	public String getUploadString() {
		return uploadString;
	}

	public static UploadResourceInfo parse(JSONObject obj) throws JSONException {
		UploadResourceInfo info = new UploadResourceInfo();
		// upload_string is required; without it parse throws JSONException.
		info.uploadString = obj.getString("upload_string");
		return info;
	}
}
