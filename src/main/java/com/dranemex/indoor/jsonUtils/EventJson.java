/*
 * Converts the "result" array into Recommend objects, copying eight string fields per element with
 * strict getters.
 */
package com.dranemex.indoor.jsonUtils;

import com.dranemex.indoor.model.Recommend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventJson {
    /**
     * 最新资讯
     */
    public static List<Recommend> fillEventData(JSONObject jsonObj) {

        // Null is returned for a null jsonObj or any parse error; otherwise a list is returned.
        List<Recommend> events = null;

        if (jsonObj != null) {
            try {
                // A missing "result" throws and leads to a null return.
                JSONArray jsonArray = jsonObj.getJSONArray("result");
                // An empty array yields an empty list rather than null.
                events = new ArrayList<>();

                int len = jsonArray.length();

                for (int i = 0; i < len; i++) {
                    Recommend event = new Recommend();
                    // Any element lacking one of the eight keys throws, and the events already
                    // parsed are dropped along with it.
                    JSONObject json = jsonArray.getJSONObject(i);
                    event.setAdd_ip(json.getString("add_ip"));
                    event.setAdd_login(json.getString("add_login"));
                    event.setAdd_time(json.getString("add_time"));
                    event.setId(json.getString("id"));
                    event.setImg(json.getString("img"));
                    event.setLink(json.getString("link"));
                    event.setProf(json.getString("prof"));
                    event.setTitle(json.getString("title"));

                    events.add(event);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return events;
    }
}
