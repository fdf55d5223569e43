/*
 * Wraps an org.json JSONObject so lookups return null, or an empty list, instead of throwing: each
 * getter checks has() first, then reads the key and prints any JSONException. Nested objects and
 * arrays of objects come back wrapped again, so callers can chain lookups without try blocks.
 */
package com.miraro.chatbot.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonWrapper {
	private JSONObject json;

	public JsonWrapper(JSONObject json) {
		this.json = json;
	}

	public JSONObject getJson() {
		return json;
	}

	public boolean has(String name) {
		boolean result = false;
		try {
			result = json.has(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getString(String name) {
		String result = null;
		// A missing key returns null without logging, while a present key of the wrong type logs
		// and also returns null.
		if (!this.has(name)) {
			return result;
		}
		try {
			result = json.getString(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public Integer getInt(String name) {
		Integer result = null;
		if (!this.has(name)) {
			return result;
		}
		try {
			result = json.getInt(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;

	}

	public Long getLong(String name) {
		Long result = null;
		if (!this.has(name)) {
			return result;
		}
		try {
			result = json.getLong(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;

	}

	public JsonWrapper getObject(String name) {
		JsonWrapper result = null;
		if (!this.has(name)) {
			return result;
		}
		try {
			JSONObject jsonObj = json.getJSONObject(name);
			result = new JsonWrapper(jsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public List<JsonWrapper> getObjectList(String name) {
		List<JsonWrapper> result = new ArrayList<JsonWrapper>();
		// An absent key or any parse failure yields an empty list, never null, and a failure
		// midway keeps the items already added.
		if (!this.has(name)) {
			return result;
		}
		try {
			JSONArray array = json.getJSONArray(name);
			if(array != null){
				for(int i = 0 ; i < array.length() ; i++){
					result.add(new JsonWrapper(array.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;

	}

}
