/*
 * Parses the exchange log, a JSON array of orders, into one ExchangeHistoryInfo per order, and
 * each order holds the parsed list of rewards it bought.
 */
package com.telvotra.carthami.po;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One order of a child's exchange log, with the rewards it bought.
 */
public class ExchangeHistoryInfo {

	private String orderId;// 订单id
	private List<ExchangeInfo> exchangeInfos;// 兑换的奖品

	public List<ExchangeInfo> getExchangeInfos() {
		return exchangeInfos;
	}

	/**
	 * Each item of the rewards carries its order's id.
	 */
	public static List parse(JSONArray arr) throws JSONException {
		List orders = new ArrayList();
		for (int i = 0; arr != null && i < arr.length(); i++) {
			JSONObject obj = arr.getJSONObject(i);
			ExchangeHistoryInfo order = new ExchangeHistoryInfo();
			order.orderId = obj.getString("id");
			// The order id is passed down so each ExchangeInfo carries it. A missing
			// flower_products_info array throws and aborts the parse of every order.
			order.exchangeInfos = ExchangeInfo.parse(obj.getJSONArray("flower_products_info"), order.orderId);
			orders.add(order);
		}
		return orders;
	}
}
