/*
 * Parses the extra part of a fulfil-mission reply. share_picture is required, and parse throws
 * JSONException when it is missing.
 */
package com.telvotra.carthami.po;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a fulfilled mission earned beyond its flowers: a picture to share, and whether the child can
 * now afford a reward (action type 1).
 */
public class FulfilMissionExtraInfo {

	private String sharePicture;// 分享图片地址
	private int actionType;// 1：可以去兑换

	public String getSharePicture() {
		return sharePicture;
	}

	public int getActionType() {
		return actionType;
	}

	public static FulfilMissionExtraInfo parse(JSONObject obj) throws JSONException {
		FulfilMissionExtraInfo info = new FulfilMissionExtraInfo();
		info.sharePicture = obj.getString("share_picture");
		// A missing action_type reads as 0, so only an explicit 1 offers the exchange.
		info.actionType = obj.optInt("action_type");
		return info;
	}
}
