/*
 * Parses a week's summary array into WeeklyStatisticsInfo bars, one per item, with a colour ready
 * for colour parsing.
 */
package com.telvotra.carthami.po;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One bar of a week's summary: a name, a progress from 0 to 100 and its colour.
 */
public class WeeklyStatisticsInfo {

	private String name;// 名称
	private int progress;// 进度 0-100
	private String backgroundColor;// 颜色（带#）

	public String getName() {
		return name;
	}

	public int getProgress() {
		return progress;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * The server sends colours without '#'; it is added here, since callers parse the colour as
	 * it is.
	 */
	public static List parse(JSONArray arr) throws JSONException {
		List infos = new ArrayList();
		for (int i = 0; arr != null && i < arr.length(); i++) {
			JSONObject obj = arr.getJSONObject(i);
			WeeklyStatisticsInfo info = new WeeklyStatisticsInfo();
			info.name = obj.getString("name");
			// progress is required and kept as sent; no check here holds it to 0..100.
			info.progress = obj.getInt("progress");
			// The prefix is always added: "a1b2c3" becomes "#a1b2c3".
			info.backgroundColor = "#" + obj.getString("color");
			infos.add(info);
		}
		return infos;
	}
}
