/*
 * Holds the id the server returned for a created or edited mission; parse throws JSONException
 * when the reply has no id field.
 */
package com.telvotra.carthami.po;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mission the server created or edited.
 */
public class CreateMissionInfo {

	private int missionId;// 任务id

	public static CreateMissionInfo parse(JSONObject obj) throws JSONException {
		CreateMissionInfo info = new CreateMissionInfo();
		info.missionId = obj.getInt("id");
		return info;
	}
}
