/*
 * Builds the relation tree by recursing through each node's children array. Inner nodes and leaves
 * share one type, and sunShips being null is what marks a leaf.
 */
package com.telvotra.carthami.po;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One node of the relation tree the picker drills through. A node without sub-relations (null)
 * is a final choice, whose value is the relation code.
 */
public class FamilyRelationShipInfo {

	private String name;// 关系名称
	private int value;// 关系代码
	private List<FamilyRelationShipInfo> sunShips;// 下一级关系

	public String getName() {
		return name;
	}

	public int getValue() {
		return value;
	}

	public List<FamilyRelationShipInfo> getSunShips() {
		return sunShips;
	}

	public static List<FamilyRelationShipInfo> parseArray(JSONArray arr) throws JSONException {
		List<FamilyRelationShipInfo> ships = new ArrayList<FamilyRelationShipInfo>();
		for (int i = 0; arr != null && i < arr.length(); i++) {
			JSONObject obj = arr.getJSONObject(i);
			FamilyRelationShipInfo ship = new FamilyRelationShipInfo();
			ship.name = obj.getString("name");
			// optInt leaves value at 0 for nodes that send none, which is usual for inner nodes.
			ship.value = obj.optInt("value");
			// A node with an empty children array gets an empty list, not null. Code that looks
			// for leaves must test for null, not for emptiness.
			if (obj.has("children")) {
				ship.sunShips = parseArray(obj.getJSONArray("children"));
			}
			ships.add(ship);
		}
		return ships;
	}
}
