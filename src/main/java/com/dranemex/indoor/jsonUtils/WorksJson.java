/*
 * Parses a works-list reply, found under result and then list, into Work objects, copying each
 * entry's fields as strings. Every field except wtype is optional and defaults to an empty string.
 * wtype, the result object and the list array are required, and a failure on any of them returns
 * null instead of a partial list.
 */
package com.dranemex.indoor.jsonUtils;

import com.dranemex.indoor.model.Work;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorksJson {

    public static List<Work> fillWorkData(JSONObject jsonObj) {
        List<Work> works = null;
        try {
            if (jsonObj != null) {
                // Both levels must exist, so a missing result or list throws before any list is
                // created.
                JSONArray jsonArray = jsonObj.getJSONObject("result").getJSONArray("list");
                works = new ArrayList<>();
                for (int i = 0, len = jsonArray.length(); i < len; i++) {
                    Work work = new Work();
                    JSONObject json = jsonArray.getJSONObject(i);
                    // Numeric values such as hot, viewnum and imgcount are kept in their string
                    // form, so callers must parse them to get numbers.
                    work.setWorksid(json.optString("worksid"));
                    work.setUid(json.optString("uid"));
                    work.setUsername(json.optString("username"));
                    work.setSubject(json.optString("subject"));
                    work.setHot(json.optString("hot"));
                    work.setFavtimes(json.optString("favtimes"));
                    work.setResidecity(json.optString("residecity"));
                    work.setResideprovince(json.optString("resideprovince"));
                    work.setOcountry(json.optString("ocountry"));
                    work.setOcity(json.optString("ocity"));
                    work.setCatid(json.optString("catid"));
                    work.setDateline(json.optString("dateline"));
                    work.setDisplay(json.optString("display"));
                    work.setViewnum(json.optString("viewnum"));
                    work.setReplynum(json.optString("replynum"));
                    work.setProj_id(json.optString("proj_id"));
                    work.setInout(json.optString("inout"));
                    // wtype is the only field read with getString, so a single entry without it
                    // discards every work parsed.
                    work.setWtype(json.getString("wtype"));
                    work.setPtype(json.optString("ptype"));
                    work.setProj_type(json.optString("proj_type"));
                    work.setMessage(json.optString("message"));
                    work.setTag(json.optString("tag"));
                    work.setFilepath(json.optString("filepath"));
                    work.setImgcount(json.optString("imgcount"));
                    work.setWtype_name(json.optString("wtype_name"));
                    work.setPtype_name(json.optString("ptype_name"));
                    work.setProj_type_name(json.optString("proj_type_name"));
                    work.setImg(json.optString("img"));
                    work.setTime(json.optString("time"));
                    work.setImg_560_270(json.optString("img_560_270"));
                    work.setImg_150_114(json.optString("img_150_114"));
                    work.setThumb_640(json.optString("thumb_640"));
                    work.setThumb_560(json.optString("thumb_560"));
                    work.setThumb_120(json.optString("thumb_120"));
                    works.add(work);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return works;
    }

}
