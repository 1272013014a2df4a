/*
 * Holds one exchangeable item and turns a JSON array into a list of them. The two-argument parse
 * does the field mapping. The three-argument parse calls it and then stamps the same page number
 * on every result. A null array and null or empty elements are skipped, so the result is never
 * null.
 */
package com.telvotra.carthami.po;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeInfo {
	private String orderId;// 订单id | |
	private int ptype; // | int | 类型 | |
	private int exchangeId; // | int | 奖品id | |
	private int width;// | int | 图片宽 | |
	private int height; // | int | 图片高 | |
	private int flowers; // | int | 扣掉花朵数 | |
	private int inventory; // | int | 库存数 | |
	/**
	 * Only set by the three-argument parse or the setter; otherwise it stays 0.
	 */
	private int page; // | int | 当前页 | |
	private double money; // | double | 扣掉现金 | |
	private String intro; // | string | 短描述 | |
	private String address;// | string | 地址 | |
	private String title; // | string | 标题 | |
	private String picture; // | string | 图片 | |
	private String webUrl; // | string | 网址 | |

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public int getPtype() {
		return ptype;
	}

	public void setPtype(int ptype) {
		this.ptype = ptype;
	}

	public int getExchangeId() {
		return exchangeId;
	}

	public void setExchangeId(int exchangeId) {
		this.exchangeId = exchangeId;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getFlowers() {
		return flowers;
	}

	public void setFlowers(int flowers) {
		this.flowers = flowers;
	}

	public int getInventory() {
		return inventory;
	}

	public void setInventory(int inventory) {
		this.inventory = inventory;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	/**
	 * Walks arr in order. id, flowers, money, pic and title are required and throw JSONException
	 * when absent, while optional keys that are absent leave their fields at 0 or null.
	 */
	public static List parse(JSONArray arr, String orderId) throws JSONException {
		List exchangeInfos = new ArrayList();
		// The arr != null test sits in the loop condition, so a null array gives an empty list
		// instead of failing.
		for (int i = 0; arr != null && i < arr.length(); ++i) {
			JSONObject obj = arr.getJSONObject(i);
			// Empty objects produce no entry, so the list may be shorter than arr; e.g. three
			// elements with one {} give two items.
			if (obj != null && obj.length() > 0) {
				ExchangeInfo exchangeInfo = new ExchangeInfo();
				// The JSON key id becomes exchangeId, while orderId comes from the argument
				// instead.
				exchangeInfo.exchangeId = obj.getInt("id");
				exchangeInfo.flowers = obj.getInt("flowers");
				exchangeInfo.money = obj.getDouble("money");
				exchangeInfo.picture = obj.getString("pic");
				exchangeInfo.title = obj.getString("title");
				if (obj.has("ptype")) {
					exchangeInfo.ptype = obj.getInt("ptype");
				}
				if (obj.has("height")) {
					exchangeInfo.height = obj.getInt("height");
				}
				if (obj.has("short_intro")) {
					exchangeInfo.intro = obj.getString("short_intro");
				}
				// The JSON key nums fills inventory, and short_intro above fills intro.
				if (obj.has("nums")) {
					exchangeInfo.inventory = obj.getInt("nums");
				}
				if (obj.has("width")) {
					exchangeInfo.width = obj.getInt("width");
				}
				if (obj.has("address")) {
					exchangeInfo.address = obj.getString("address");
				}
				if (obj.has("url")) {
					exchangeInfo.webUrl = obj.getString("url");
				}
				// Every item gets the same orderId, including null when the caller passes null.
				exchangeInfo.orderId = orderId;
				exchangeInfos.add(exchangeInfo);
			}
		}
		return exchangeInfos;
	}

	/**
	 * Reuses the two-argument parse, so the same skip and failure rules hold. page is then set on
	 * each item; e.g. page 2 marks every item of that response as page 2.
	 */
	public static List parse(JSONArray arr, int page, String orderId) throws JSONException {
		List exchangeInfos = parse(arr, orderId);
		Iterator iterator = exchangeInfos.iterator();
		while (iterator.hasNext()) {
			ExchangeInfo exchangeInfo = (ExchangeInfo) iterator.next();
			exchangeInfo.page = page;
		}
		return exchangeInfos;

	}

}
