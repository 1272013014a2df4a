/*
 * Keeps a process-wide map from endpoint names to URLs, filled from a JSON object stored in Prefs
 * under key_baseurl_jsonobject. getInstance creates the single instance under a ReentrantLock with
 * a second null check and loads the stored JSON once. getUrl re-reads the stored JSON whenever a
 * key is missing, so URLs saved to Prefs after startup are still found. parseBaseUrls copies a
 * fixed list of keys and can also be called directly with a fresh JSON object. The map is guarded
 * by the instance monitor, which is separate from the lock used for creation.
 */
package com.telvotra.carthami.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseUrlManager {

	private Map<String, String> baseUrls;

	/**
	 * volatile so that the unlocked first null check in getInstance sees the instance written
	 * under the lock.
	 */
	private static volatile BaseUrlManager instance;

	private static Lock instanceLock = new ReentrantLock();

	private BaseUrlManager() {
		baseUrls = new HashMap<String, String>();
	}

	public static BaseUrlManager getInstance() {
		// The first check skips the lock on every call after creation. The second check, made
		// under the lock, stops two racing threads from each building an instance.
		if (instance == null) {
			instanceLock.lock();
			try {
				if (instance == null) {
					instance = new BaseUrlManager();
					// Falls back to the text of an empty JSON object, which parseBaseUrls ignores
					// because it has no keys, so the map stays empty.
					String json = Prefs.getString("key_baseurl_jsonobject",
							new JSONObject().toString());
					try {
						instance.parseBaseUrls(new JSONObject(json));
					} catch (JSONException e) {
						e.printStackTrace();
						Logger.logError(e);
					}
				}
			} finally {
				instanceLock.unlock();
			}
		}
		return instance;
	}

	public synchronized String getUrl(String key) {
		String url = baseUrls.get(key);
		// Null and empty-string values both trigger the reload. For example, with an empty map,
		// getUrl("user_login") re-reads Prefs; if the stored JSON now holds all keys, the second
		// lookup returns its URL, and otherwise null is returned.
		if (TextUtils.isEmpty(url)) {
			// reload the urls from the stored json when the key is missing
			String json = Prefs.getString("key_baseurl_jsonobject",
					new JSONObject().toString());
			try {
				instance.parseBaseUrls(new JSONObject(json));
			} catch (JSONException e) {
				e.printStackTrace();
				Logger.logError(e);
			}
			url = baseUrls.get(key);
		}
		return url;
	}

	public synchronized void parseBaseUrls(JSONObject obj) throws JSONException {
		// A null or key-less object changes nothing. getString throws JSONException at the first
		// absent key, so keys copied before it stay in the map while the rest keep their old
		// values.
		if (obj != null && obj.length() > 0) {
			// Keys are grouped by prefix: base, user, child, task, mall, blog and family. A new
			// endpoint needs a line here and a matching key in the stored JSON, or every parse
			// fails at that key.
			baseUrls.put("base_crashlog", obj.getString("base_crashlog"));
			baseUrls.put("base_getAPI", obj.getString("base_getAPI"));
			baseUrls.put("base_version", obj.getString("base_version"));
			baseUrls.put("base_feedback", obj.getString("base_feedback"));
			baseUrls.put("base_aboutApp", obj.getString("base_aboutApp"));

			baseUrls.put("user_checkreg", obj.getString("user_checkreg"));
			baseUrls.put("user_edit", obj.getString("user_edit"));
			baseUrls.put("user_editPassword",
					obj.getString("user_editPassword"));
			baseUrls.put("user_login", obj.getString("user_login"));
			baseUrls.put("user_logout", obj.getString("user_logout"));
			baseUrls.put("user_qqauthlogin",
					obj.getString("user_qqauthlogin"));
			baseUrls.put("user_reg", obj.getString("user_reg"));
			baseUrls.put("user_updatepushid",
					obj.getString("user_updatepushid"));
			baseUrls.put("user_uploadface", obj.getString("user_uploadface"));
			baseUrls.put("user_deleteUser", obj.getString("user_deleteUser"));
			baseUrls.put("user_weixinauthlogin",
					obj.getString("user_weixinauthlogin"));
			baseUrls.put("user_getPasswordCode",
					obj.getString("user_getPasswordCode"));
			baseUrls.put("user_setNewPassword",
					obj.getString("user_setNewPassword"));

			baseUrls.put("child_regNewChild", obj.getString("child_regNewChild"));
			baseUrls.put("child_preview", obj.getString("child_preview"));
			baseUrls.put("child_edit", obj.getString("child_edit"));
			baseUrls.put("child_uploadface", obj.getString("child_uploadface"));
			baseUrls.put("child_createNewFamily", obj.getString("child_createNewFamily"));
			baseUrls.put("child_createInviteCode", obj.getString("child_createInviteCode"));

			baseUrls.put("task_recommendTask",
					obj.getString("task_recommendTask"));
			baseUrls.put("task_todayTask", obj.getString("task_todayTask"));
			baseUrls.put("task_createTask", obj.getString("task_createTask"));
			baseUrls.put("task_createTask", obj.getString("task_createTask"));
			baseUrls.put("task_fulfilTask", obj.getString("task_fulfilTask"));
			baseUrls.put("task_weeklyTask", obj.getString("task_weeklyTask"));
			baseUrls.put("task_taskStat", obj.getString("task_taskStat"));
			baseUrls.put("task_weeklyTaskStat",
					obj.getString("task_weeklyTaskStat"));
			baseUrls.put("task_recommendMore",
					obj.getString("task_recommendMore"));
			baseUrls.put("task_editTask", obj.getString("task_editTask"));
			baseUrls.put("task_deleteTask", obj.getString("task_deleteTask"));
			baseUrls.put("task_classifyList",
					obj.getString("task_classifyList"));

			baseUrls.put("mall_productList", obj.getString("mall_productList"));
			baseUrls.put("mall_createProduct", obj.getString("mall_createProduct"));
			baseUrls.put("mall_deleteProduct", obj.getString("mall_deleteProduct"));
			baseUrls.put("mall_orderDetail", obj.getString("mall_orderDetail"));
			baseUrls.put("mall_getChildBuyLog", obj.getString("mall_getChildBuyLog"));

			baseUrls.put("task_upload", obj.getString("task_upload"));

			baseUrls.put("blog_upload", obj.getString("blog_upload"));
			baseUrls.put("blog_addFamilyBlog", obj.getString("blog_addFamilyBlog"));
			baseUrls.put("blog_getFamilyBlog", obj.getString("blog_getFamilyBlog"));
			baseUrls.put("blog_getFamilyBlogBlock", obj.getString("blog_getFamilyBlogBlock"));

			baseUrls.put("family_myFamily", obj.getString("family_myFamily"));
			baseUrls.put("family_joinFamily", obj.getString("family_joinFamily"));
			baseUrls.put("family_scanJoinFamily", obj.getString("family_scanJoinFamily"));
			baseUrls.put("family_changeAdmin", obj.getString("family_changeAdmin"));
			baseUrls.put("family_familyDetail", obj.getString("family_familyDetail"));
			baseUrls.put("family_deleteMenber", obj.getString("family_deleteMenber"));
		}
	}

}
