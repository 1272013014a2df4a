/*
 * Parses the server's per-classify statistics array into a list of ClassifyStatisticsInfo, one
 * entry per array item, keeping the value and colour as the text the server sent.
 */
package com.telvotra.carthami.po;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The share of one mission classify in a child's history: a title, a percent value as text and a
 * colour without '#'.
 */
public class ClassifyStatisticsInfo {

	private String title;// 分类名称
	private String value;// 百分比
	private String color;// 颜色（无#）

	public String getTitle() {
		return title;
	}

	public String getValue() {
		return value;
	}

	public String getColor() {
		return color;
	}

	/**
	 * A null array yields an empty list. Every item needs title, value and color, or the whole
	 * call throws and no partial list is returned.
	 */
	public static List parseArray(JSONArray arr) throws JSONException {
		List infos = new ArrayList();
		for (int i = 0; arr != null && i < arr.length(); i++) {
			JSONObject obj = arr.getJSONObject(i);
			ClassifyStatisticsInfo info = new ClassifyStatisticsInfo();
			info.title = obj.getString("title");
			info.value = obj.getString("value");
			info.color = obj.getString("color");
			infos.add(info);
		}
		return infos;
	}
}
