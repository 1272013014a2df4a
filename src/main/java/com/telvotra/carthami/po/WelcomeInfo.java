/*
 * Gathers the child list, the exchange list and a sound string from one JSON object, passing each
 * array to the parse method of its own type.
 */
package com.telvotra.carthami.po;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeInfo {
    private List childInfos;
    private List exchangeInfos;
    private String sound;

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    /**
     * The field is a raw List; this typed return relies on ChildInfo.parse having filled it with
     * ChildInfo objects.
     */
    public List<ChildInfo> getChildInfos() {
        return childInfos;
    }

    public void setChildInfos(List childInfos) {
        this.childInfos = childInfos;
    }

    public List<ExchangeInfo> getExchangeInfos() {
        return exchangeInfos;
    }

    public void setExchangeInfos(List exchangeInfos) {
        this.exchangeInfos = exchangeInfos;
    }

    /**
     * Returns null, not an empty object, for a null or empty JSON object; otherwise "childs",
     * "products" and "sound" are required, and a missing key throws JSONException.
     */
    public static WelcomeInfo parse(JSONObject data) throws JSONException {
        WelcomeInfo info = null;
        if (data != null && data.length() > 0) {
            info = new WelcomeInfo();
            info.childInfos = ChildInfo.parse(data.getJSONArray("childs"));
            info.exchangeInfos = ExchangeInfo.parse(data.getJSONArray("products"), "");
            info.sound = data.getString("sound");
        }
        return info;
    }
}
