/*
 * Parses the list array of a comment reply into WorkComment objects, copying uid, username,
 * message, dateline and cid with optString, so missing keys become empty strings.
 */
package com.dranemex.indoor.jsonUtils;

import com.dranemex.indoor.model.WorkComment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkCommentJson {

    public static List<WorkComment> fillWorkCommentData(JSONObject jsonObj) {
        List<WorkComment> workComments = null;
        try {
            if (jsonObj != null) {
                // Unlike the count-gated parsers, an empty list gives an empty result. A missing
                // list key throws and returns null.
                JSONArray jsonArray = jsonObj.getJSONArray("list");
                workComments = new ArrayList<>();
                for (int i = 0, len = jsonArray.length(); i < len; i++) {
                    WorkComment workComment = new WorkComment();
                    JSONObject json = jsonArray.getJSONObject(i);
                    workComment.setUid(json.optString("uid"));
                    workComment.setUsername(json.optString("username"));
                    workComment.setMessage(json.optString("message"));
                    workComment.setDateline(json.optString("dateline"));
                    workComment.setCid(json.optString("cid"));
                    workComments.add(workComment);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return workComments;
    }

}
