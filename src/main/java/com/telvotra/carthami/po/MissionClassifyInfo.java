/*
 * Parses the server's classify array into MissionClassifyInfo items whose colours are ready for
 * colour parsing.
 */
package com.telvotra.carthami.po;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A mission classify (life, study, social, sports) with its colour.
 */
public class MissionClassifyInfo {

	private int classifyId;// 分类id
	private String classifyName;// 分类名称
	private String classifyColor;// 颜色（带#）

	public int getClassifyId() {
		return classifyId;
	}

	public String getClassifyName() {
		return classifyName;
	}

	public String getClassifyColor() {
		return classifyColor;
	}

	/**
	 * The server sends colours without '#'; it is added here, since callers parse the colour as
	 * it is.
	 */
	public static List parse(JSONArray arr) throws JSONException {
		List infos = new ArrayList();
		for (int i = 0; arr != null && i < arr.length(); i++) {
			JSONObject obj = arr.getJSONObject(i);
			MissionClassifyInfo info = new MissionClassifyInfo();
			info.classifyId = obj.getInt("id");
			info.classifyName = obj.getString("name");
			// The prefix is added to whatever is sent: "a1b2c3" becomes "#a1b2c3".
			info.classifyColor = "#" + obj.getString("color");
			infos.add(info);
		}
		return infos;
	}
}
