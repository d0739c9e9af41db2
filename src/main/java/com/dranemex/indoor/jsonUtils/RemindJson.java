/*
 * Builds a RemindData from a reply holding a count and a data array of notification entries,
 * copying each entry's text fields into a Remind. Returns null for a null input, for a count of
 * zero or less, or for a missing count or data key.
 */
package com.dranemex.indoor.jsonUtils;

import com.dranemex.indoor.model.Remind;
import com.dranemex.indoor.model.RemindData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemindJson {

    public static RemindData fillRemindData(JSONObject jsonObj) {
        RemindData remindData = null;
        try {
            if (jsonObj != null) {
                int count = jsonObj.getInt("count");
                if (count > 0) {
                    remindData = new RemindData();
                    // The stored count is the server's figure, not the array length. A count of 5
                    // with three data entries keeps 5 and holds three reminds.
                    remindData.setCount(count);
                    JSONArray jsonArray = jsonObj.getJSONArray("data");
                    if (jsonArray != null) {
                        List<Remind> reminds = new ArrayList<>();
                        for (int i = 0, len = jsonArray.length(); i < len; i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            Remind remind = new Remind();
                            // Every entry field uses optString, so missing keys become empty
                            // strings; an element that is not an object makes getJSONObject throw,
                            // which aborts the parse.
                            remind.setAuthor(json.optString("author"));
                            remind.setAuthor_uid(json.optString("author_uid"));
                            remind.setAvatar(json.optString("avatar"));
                            remind.setCreate_time(json.optString("create_time"));
                            remind.setDatestr(json.optString("datestr"));
                            remind.setFrom_id(json.optString("from_id"));
                            remind.setFrom_type(json.optString("from_type"));
                            remind.setGrade(json.optString("grade"));
                            remind.setId(json.optString("id"));
                            remind.setIs_other(json.optString("is_other"));
                            remind.setNid(json.optString("nid"));
                            remind.setNote_content(json.optString("note_content"));
                            remind.setNotify_status(json.optString("notify_status"));
                            remind.setNotify_type(json.optString("notify_type"));
                            remind.setNotify_values(json.optString("notify_values"));
                            remind.setUid(json.optString("uid"));
                            reminds.add(remind);
                        }
                        remindData.setReminds(reminds);
                    }
                }
            }
        } catch (JSONException e) {
            // A failure discards the count too, so the result is null rather than a partly filled
            // RemindData.
            e.printStackTrace();
            return null;
        }
        return remindData;
    }

}
