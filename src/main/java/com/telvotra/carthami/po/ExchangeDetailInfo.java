/*
 * Holds one exchange order parsed from a JSON object, with its receiver, shipping and status
 * fields and the list of items in it. The static parse method fills every field directly from
 * snake_case keys. It then builds the item list through ExchangeInfo.parse, passing the order id
 * so each item carries it. The rest of the class is plain getters and setters with no checks.
 */
package com.telvotra.carthami.po;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeDetailInfo {
	private String id;// | string | 订单id | |
	private int cid;// | int | 孩子id | |
	private int uid;// | int | 用户id | |
	private int totalFlower;// | int | 花朵数 | |
	private double totalMoney;// | double | 现金 | |
	private String receiverAddress; // | string | 地址 | |
	private String receiverPhone; // | string | 电话 | |
	private String receiverContacts; // | string | 收货人姓名 | |
	private String expressId; // | string | 单号或卡号等 | |
	private String expressCompany; // | string | 快递公司或其他名称 | |
	private long expressTime; // | long | 发货时间 | |
	private String notes; // | string | 留言 | |
	private int ostatus; // | int | 订单状态 | |
	private String ostatus2text;// | string | 订单状态描述 | |
	private long createTime; // | long | 创建时间 | |
	/**
	 * Raw List; parse fills it with ExchangeInfo objects, though the setter accepts any list.
	 */
	private List exchangeInfos; // | | 见ExchangeInfo | |

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getTotalFlower() {
		return totalFlower;
	}

	public void setTotalFlower(int totalFlower) {
		this.totalFlower = totalFlower;
	}

	public double getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(double totalMoney) {
		this.totalMoney = totalMoney;
	}

	public String getReceiverAddress() {
		return receiverAddress;
	}

	public void setReceiverAddress(String receiverAddress) {
		this.receiverAddress = receiverAddress;
	}

	public String getReceiverPhone() {
		return receiverPhone;
	}

	public void setReceiverPhone(String receiverPhone) {
		this.receiverPhone = receiverPhone;
	}

	public String getReceiverContacts() {
		return receiverContacts;
	}

	public void setReceiverContacts(String receiverContacts) {
		this.receiverContacts = receiverContacts;
	}

	public String getExpressId() {
		return expressId;
	}

	public void setExpressId(String expressId) {
		this.expressId = expressId;
	}

	public String getExpressCompany() {
		return expressCompany;
	}

	public void setExpressCompany(String expressCompany) {
		this.expressCompany = expressCompany;
	}

	public long getExpressTime() {
		return expressTime;
	}

	public void setExpressTime(long expressTime) {
		this.expressTime = expressTime;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public int getOstatus() {
		return ostatus;
	}

	public void setOstatus(int ostatus) {
		this.ostatus = ostatus;
	}

	public String getOstatus2text() {
		return ostatus2text;
	}

	public void setOstatus2text(String ostatus2text) {
		this.ostatus2text = ostatus2text;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public List getExchangeInfos() {
		return exchangeInfos;
	}

	public void setExchangeInfos(List exchangeInfos) {
		this.exchangeInfos = exchangeInfos;
	}

	/**
	 * Every key is read with a required getter, so a missing or wrongly typed key throws
	 * JSONException and no partial object is returned. There is no null check, so a null obj
	 * throws on the first read.
	 */
	public static ExchangeDetailInfo parse(JSONObject obj) throws JSONException {
		ExchangeDetailInfo exchangeDetailInfo = new ExchangeDetailInfo();
		// id is kept as a string, while cid and uid must convert to int.
		exchangeDetailInfo.id = obj.getString("id");
		exchangeDetailInfo.cid = obj.getInt("cid");
		exchangeDetailInfo.uid = obj.getInt("uid");
		exchangeDetailInfo.totalFlower = obj.getInt("total_flower");
		exchangeDetailInfo.totalMoney = obj.getDouble("total_money");
		exchangeDetailInfo.receiverAddress = obj.getString("receiver_address");
		exchangeDetailInfo.receiverPhone = obj.getString("receiver_phone");
		exchangeDetailInfo.receiverContacts = obj.getString("receiver_contacts");
		exchangeDetailInfo.expressId = obj.getString("express_id");
		exchangeDetailInfo.expressCompany = obj.getString("express_company");
		// express_time and create_time are read as long, so values beyond the int range are kept.
		exchangeDetailInfo.expressTime = obj.getLong("express_time");
		exchangeDetailInfo.notes = obj.getString("notes");
		// ostatus holds the numeric status and ostatus2text its text; both are copied as received
		// and not checked against each other.
		exchangeDetailInfo.ostatus = obj.getInt("ostatus");
		exchangeDetailInfo.ostatus2text = obj.getString("ostatus2text");
		exchangeDetailInfo.createTime = obj.getLong("create_time");
		// Runs last, so id is already set and each parsed item gets it as its orderId.
		// flower_products_info is required too, and an empty array yields an empty list.
		exchangeDetailInfo.exchangeInfos = ExchangeInfo.parse(obj.getJSONArray("flower_products_info"), exchangeDetailInfo.id);
		return exchangeDetailInfo;
	}

}
