/*
 * Converts the "result" array of a response into AttentionFollow objects, one per element in
 * order. Fields are read with opt getters, so a missing key gives an empty string, or 0 for
 * follow, instead of throwing.
 */
package com.dranemex.indoor.jsonUtils;

import com.dranemex.indoor.model.AttentionFollow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttentionFollowJson {

    public static List<AttentionFollow> fillAttentionFollow(JSONObject jsonObj) {

        List<AttentionFollow> attentionFollows = null;

        // optJSONArray yields null when "result" is absent or is not an array.
        JSONArray jsonArray = jsonObj.optJSONArray("result");
        // Both a missing array and an empty one return null rather than an empty list, so callers
        // must check for null.
        if (jsonArray != null && jsonArray.length() > 0) {
            attentionFollows = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                AttentionFollow attentionFollow = new AttentionFollow();
                attentionFollow.setUid(jsonObject.optString("uid"));
                attentionFollow.setUsername(jsonObject.optString("username"));
                attentionFollow.setHeadimg(jsonObject.optString("headimg"));
                attentionFollow.setDistrict(jsonObject.optString("district"));
                attentionFollow.setSpecialty(jsonObject.optString("specialty"));
                // The only numeric field; it defaults to 0 when absent.
                attentionFollow.setFollow(jsonObject.optInt("follow"));
                attentionFollows.add(attentionFollow);
            }
            return attentionFollows;
        } else {
            return attentionFollows;
        }
    }
}
