/*
 * Wraps the identifier the server returns for an uploaded mission icon.
 */
package com.telvotra.carthami.po;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An uploaded mission icon. Its upload string becomes the icon of the mission created with it.
 */
public class MissionIconUploadInfo {

	private String uploadString;// 上传后的图标标识

	public String getUploadString() {
		return uploadString;
	}

	public static MissionIconUploadInfo parse(JSONObject obj) throws JSONException {
		MissionIconUploadInfo info = new MissionIconUploadInfo();
		// upload_string is required; without it parse throws JSONException.
		info.uploadString = obj.getString("upload_string");
		return info;
	}
}
