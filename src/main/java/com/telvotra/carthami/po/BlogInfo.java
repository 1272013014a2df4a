/*
 * Turns a JSON array of blog posts from the server into BlogInfo objects. Each object carries its
 * author fields and a list of BlogPictureResource entries holding full-size and thumbnail sizes
 * and URLs. The outer parse reads each post and hands its resources array to the nested parse
 * along with the post id, so every picture records which blog it belongs to. Neither parse stores
 * anything; the lists are returned to the caller.
 */
package com.telvotra.carthami.po;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlogInfo {
	private int blogId;
	private int childId;
	private int uid;
	private int gender;
	private int blogType;
	private long createTime;
	private String nickname;
	private String face;
	private String content;
	private List blogPictureResources;

	public int getBlogId() {
		return blogId;
	}

	public void setBlogId(int blogId) {
		this.blogId = blogId;
	}

	public int getChildId() {
		return childId;
	}

	public void setChildId(int childId) {
		this.childId = childId;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getBlogType() {
		return blogType;
	}

	public void setBlogType(int blogType) {
		this.blogType = blogType;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<BlogPictureResource> getBlogPictureResources() {
		return blogPictureResources;
	}

	public void setBlogPictureResources(List blogPictureResources) {
		this.blogPictureResources = blogPictureResources;
	}

	/**
	 * One picture of a blog post: its full-size height, width and url, plus the height, width and
	 * url taken from its thumb object.
	 */
	public static class BlogPictureResource {
		public int blogId;
		public int height;
		public int width;
		public String url;
		public int thumbHeight;
		public int thumbWidth;
		public String thumbUrl;

		public static List parse(JSONArray resourceArray, int blogId)
				throws JSONException {
			List pictureResources = new ArrayList();
			// A null array yields an empty list, because the null test sits in the loop condition.
			for (int i = 0; resourceArray != null && i < resourceArray.length(); i++) {
				JSONObject resourceObj = resourceArray.getJSONObject(i);
				// Empty objects are skipped, so the returned list can be shorter than the array.
				if (resourceObj != null && resourceObj.length() > 0) {
					BlogPictureResource blogPictureResource = new BlogPictureResource();
					blogPictureResource.blogId = blogId;
					blogPictureResource.height = resourceObj.getInt("height");
					blogPictureResource.url = resourceObj.getString("url");
					blogPictureResource.width = resourceObj.getInt("width");
					// getJSONObject throws JSONException when thumb is absent, and that exception
					// leaves the whole parse. The thumb fields stay 0 and null only when thumb is
					// present but empty.
					JSONObject thumbObj = resourceObj.getJSONObject("thumb");
					if (thumbObj != null && thumbObj.length() > 0) {
						blogPictureResource.thumbHeight = thumbObj
								.getInt("height");
						blogPictureResource.thumbUrl = thumbObj
								.getString("url");
						blogPictureResource.thumbWidth = thumbObj
								.getInt("width");
					}
					pictureResources.add(blogPictureResource);
				}
			}
			return pictureResources;
		}
	}

	public static List parse(JSONArray blogsArray) throws JSONException {
		List blogInfos = new ArrayList();
		for (int i = 0; blogsArray != null && i < blogsArray.length(); i++) {
			JSONObject blogObj = blogsArray.getJSONObject(i);
			if (blogObj != null && blogObj.length() > 0) {
				BlogInfo blogInfo = new BlogInfo();
				// Server keys differ from field names: id becomes blogId, cid becomes childId and
				// createtime becomes createTime. Every key is read with a getter that throws, so
				// one missing key fails the whole array.
				blogInfo.blogId = blogObj.getInt("id");
				blogInfo.blogType = blogObj.getInt("blogType");
				blogInfo.childId = blogObj.getInt("cid");
				blogInfo.content = blogObj.getString("content");
				blogInfo.face = blogObj.getString("face");
				blogInfo.gender = blogObj.getInt("gender");
				blogInfo.nickname = blogObj.getString("nickname");
				// blogId is assigned before this call, so each picture gets the id of its post.
				blogInfo.blogPictureResources = BlogPictureResource.parse(
						blogObj.getJSONArray("resources"), blogInfo.blogId);
				blogInfo.uid = blogObj.getInt("uid");
				blogInfo.createTime=blogObj.getLong("createtime");
				blogInfos.add(blogInfo);
			}
		}
		return blogInfos;
	}
}
