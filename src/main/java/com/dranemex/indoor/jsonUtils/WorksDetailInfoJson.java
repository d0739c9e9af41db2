/*
 * Builds a WorkDetailInfo from the result object of a work-detail reply: scalar fields first, then
 * the optional picture array, then the attribute array. The scalars use opt getters, so only a
 * missing or non-object result makes the method return null. The two arrays are parsed in separate
 * guarded blocks. Each list is attached only after its whole loop finishes, so a failure leaves
 * that list unset rather than partly filled.
 */
package com.dranemex.indoor.jsonUtils;

import com.dranemex.indoor.model.Attr;
import com.dranemex.indoor.model.WorkDetailInfo;
import com.dranemex.indoor.model.WorkPic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorksDetailInfoJson {

    public static WorkDetailInfo fillProjectDeatailData(JSONObject jsonObj) {
        WorkDetailInfo mWorkDetailInfo = null;
        if (jsonObj != null) {
            JSONObject jobj;
            try {
                jobj = jsonObj.getJSONObject("result");
                if (jobj == null) {
                    return null;
                }
                mWorkDetailInfo = new WorkDetailInfo();
                mWorkDetailInfo.setUsername(jobj.optString("username"));
                mWorkDetailInfo.setSubject(jobj.optString("subject"));
                mWorkDetailInfo.setUid(jobj.optString("uid"));
                mWorkDetailInfo.setAvatar(jobj.optString("avatar"));
                mWorkDetailInfo.setDateline(jobj.optString("dateline"));
                mWorkDetailInfo.setReplynum(jobj.optString("replynum"));
                mWorkDetailInfo.setHot(jobj.optString("hot"));
                mWorkDetailInfo.setDesignperson(jobj.optString("designperson"));
                mWorkDetailInfo.setProj_design(jobj.optString("proj_design"));
                mWorkDetailInfo.setPendtimes(jobj.optString("pendtimes"));
                mWorkDetailInfo.setPtype_name(jobj.optString("ptype_name"));
                mWorkDetailInfo.setProj_type(jobj.optString("proj_type"));
                mWorkDetailInfo.setProjectbuild(jobj.optString("projectbuild"));
                mWorkDetailInfo.setViewnum(jobj.optString("viewnum"));
                mWorkDetailInfo.setProj_grapher(jobj.optString("proj_grapher"));
                mWorkDetailInfo.setNoreply(jobj.optString("noreply"));
                mWorkDetailInfo.setInout(jobj.optString("inout"));
                mWorkDetailInfo.setResideprovince(jobj.optString("resideprovince"));
                mWorkDetailInfo.setResidecity(jobj.optString("residecity"));
                mWorkDetailInfo.setOcountry(jobj.optString("ocountry"));
                mWorkDetailInfo.setOcity(jobj.optString("ocity"));
                mWorkDetailInfo.setWtype(jobj.optString("wtype"));
                mWorkDetailInfo.setMessage(jobj.optString("message"));
                mWorkDetailInfo.setUser_tag(jobj.optString("user_tag"));
                // These three flags are read as ints and default to 0 when absent or unparseable.
                mWorkDetailInfo.setLiked(jobj.optInt("liked"));
                mWorkDetailInfo.setIs_collect(jobj.optInt("is_collect"));
                mWorkDetailInfo.setUser_friend(jobj.optInt("user_friend"));
                List<WorkPic> pics = new ArrayList<>();
                JSONArray jsonArray;
                try {
                    // pic_array is optional: a missing key, a non-array value or an empty array
                    // leaves the pictures unset without raising an error.
                    jsonArray = jobj.optJSONArray("pic_array");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0, len = jsonArray.length(); i < len; i++) {
                            WorkPic pic = new WorkPic();
                            JSONObject json = jsonArray.getJSONObject(i);
                            pic.setPicid(json.optString("picid"));
                            pic.setTitle(json.optString("title"));
                            pic.setImgurl(json.optString("imgurl"));
                            pic.setFilepath_560(json.optString("filepath_560"));
                            pics.add(pic);

                        }
                        mWorkDetailInfo.setPics(pics);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A broken picture list skips the attributes
                    return mWorkDetailInfo;
                }

                // Attributes are read with getJSONArray, so a missing attr key throws into the
                // catch below and the detail is returned without attributes.
                List<Attr> attrs = new ArrayList<>();
                try {
                    jsonArray = jobj.getJSONArray("attr");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0, len = jsonArray.length(); i < len; i++) {
                            Attr attr = new Attr();
                            // optJSONObject returns null for an element that is not an object,
                            // which makes the next line throw. The catch then drops every
                            // attribute, including those already read.
                            JSONObject json = jsonArray.optJSONObject(i);
                            attr.setInfo_title(json.optString("info_title"));
                            attr.setInfo_type(json.optString("info_type"));
                            attrs.add(attr);
                        }
                        mWorkDetailInfo.setAttrs(attrs);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        return mWorkDetailInfo;
    }

}
