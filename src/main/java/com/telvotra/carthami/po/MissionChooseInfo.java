/*
 * Holds one mission category with its title, description and recommended tasks, parsed from JSON.
 * The object parse returns null for a null or empty object, and the array parse keeps only the
 * non-null results.
 */
package com.telvotra.carthami.po;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MissionChooseInfo {
	private int classify;// | int | 任务分类id | |
	private String intro;// | string | 分类描述 | |
	private String title;// | string | 分类昵称 | |
	private List recommendTaskInfos;// | | recommendTaskInfo |

	public int getClassify() {
		return classify;
	}

	public void setClassify(int classify) {
		this.classify = classify;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List getRecommendTaskInfos() {
		return recommendTaskInfos;
	}

	public void setRecommendTaskInfos(List recommendTaskInfos) {
		this.recommendTaskInfos = recommendTaskInfos;
	}

	/**
	 * lists is read first and handed to RecommendTaskInfo.parse. lists, title, intros and classify
	 * are all required, so any missing key throws JSONException.
	 */
	public static MissionChooseInfo parse(JSONObject obj) throws JSONException {
		MissionChooseInfo missionChooseInfo = null;
		if (obj != null && obj.length() > 0) {
			missionChooseInfo = new MissionChooseInfo();
			missionChooseInfo.recommendTaskInfos = RecommendTaskInfo.parse(obj.getJSONArray("lists"));
			missionChooseInfo.title = obj.getString("title");
			// The JSON key is intros, plural, while the field is intro.
			missionChooseInfo.intro = obj.getString("intros");
			missionChooseInfo.classify = obj.getInt("classify");
		}
		return missionChooseInfo;
	}

	/**
	 * Returns an empty list, not null, when arr is null.
	 */
	public static List parse(JSONArray arr) throws JSONException {
		List missionChooseInfos = new ArrayList();
		for (int i = 0; arr != null && i < arr.length(); ++i) {
			MissionChooseInfo missionChooseInfo = parse(arr.getJSONObject(i));
			if (missionChooseInfo != null) {
				missionChooseInfos.add(missionChooseInfo);
			}
		}
		return missionChooseInfos;
	}

}
