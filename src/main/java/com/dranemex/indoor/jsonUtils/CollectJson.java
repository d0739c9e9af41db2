/*
 * Converts the "result" array of the collect-list response into Collect objects, one per element
 * in order. It reads fifteen string fields with strict getters.
 */
package com.dranemex.indoor.jsonUtils;

import com.dranemex.indoor.model.Collect;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectJson {
	/**
	 * 
	 * 收藏列表
	 */

	public static List<Collect> fillCollectData(JSONObject jsonObj) {
		// Remains null only when jsonObj is null or parsing fails.
		List<Collect> collects = null;

		if (jsonObj != null) {
			try {
				// From here on, a missing "result" or any missing field in any element throws, and
				// the whole list is replaced by null.
				JSONArray jsonArray = jsonObj.getJSONArray("result");
				// Created before the loop, so an empty array gives an empty list, not null.
				collects = new ArrayList<Collect>();

				int len = jsonArray.length();

				for (int i = 0; i < len; i++) {
					Collect collect = new Collect();
					JSONObject json = jsonArray.getJSONObject(i);

					collect.setId(json.getString("id"));
					collect.setUid(json.getString("uid"));
					collect.setCollect_id(json.getString("collect_id"));
					collect.setAuthor_id(json.getString("author_id"));
					collect.setAuthor_name(json.getString("author_name"));
					collect.setTitle(json.getString("title"));
					collect.setDescription(json.getString("description"));
					collect.setCreate_time(json.getString("create_time"));
					collect.setPic(json.getString("pic"));
					collect.setClass_id(json.getString("class_id"));
					collect.setType(json.getString("type"));
					collect.setLink(json.getString("link"));
					collect.setDisplay(json.getString("display"));
					collect.setSpecial(json.getString("special"));
					collect.setMin_images(json.getString("min_images"));

					collects.add(collect);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		return collects;
	}

}
