/*
 * Converts the "result" array of a response into AttentionGroup objects, one per element in array
 * order, copying every field by its JSON key. All reads use opt getters, so a missing key never
 * throws. It gives an empty string for text fields and 0 for the two integer fields, relation and
 * follow. The result is null when the array is missing or empty, and otherwise holds exactly as
 * many groups as the array has elements. Nothing is parsed, validated or converted beyond those
 * two integers.
 */
package com.dranemex.indoor.jsonUtils;

import com.dranemex.indoor.model.AttentionGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttentionGroupJson {

    public static List<AttentionGroup> fillAttentionGroup(JSONObject jsonObj) {

        // Stays null unless the array has at least one element.
        List<AttentionGroup> attentionGroups = null;

        JSONArray jsonArray = jsonObj.optJSONArray("result");
        // An absent or non-array "result" makes optJSONArray return null; that case and an empty
        // array both end in a null return.
        if (jsonArray != null && jsonArray.length() > 0) {
            attentionGroups = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                AttentionGroup attentionGroup = new AttentionGroup();
                attentionGroup.setGid(jsonObject.optString("gid"));
                attentionGroup.setGroup_name(jsonObject.optString("group_name"));
                attentionGroup.setFup(jsonObject.optString("fup"));
                attentionGroup.setFid(jsonObject.optString("fid"));
                // The JSON key "private" is stored through setPrivate1, so a search for the key
                // name will not find the setter.
                attentionGroup.setPrivate1(jsonObject.optString("private"));
                attentionGroup.setFounder_uid(jsonObject.optString("founder_uid"));
                attentionGroup.setFounder_name(jsonObject.optString("founder_name"));
                attentionGroup.setIntroduce(jsonObject.optString("introduce"));
                attentionGroup.setApply_word(jsonObject.optString("apply_word"));
                attentionGroup.setTag(jsonObject.optString("tag"));
                attentionGroup.setCreate_time(jsonObject.optString("create_time"));
                // Balance and credit values from here to mon_credit are kept as raw strings. A
                // missing key yields an empty string rather than 0, so any arithmetic must parse
                // them first.
                attentionGroup.setThread_balance(jsonObject.optString("thread_balance"));
                attentionGroup.setPost_balance(jsonObject.optString("post_balance"));
                attentionGroup.setDay_balance(jsonObject.optString("day_balance"));
                attentionGroup.setDay_credit(jsonObject.optString("day_credit"));
                attentionGroup.setMon_balance(jsonObject.optString("mon_balance"));
                attentionGroup.setMon_credit(jsonObject.optString("mon_credit"));
                // The is_ flags are also strings, not booleans, and hold whatever text the server
                // sent.
                attentionGroup.setIs_specialty(jsonObject.optString("is_specialty"));
                attentionGroup.setLevel(jsonObject.optString("level"));
                attentionGroup.setIs_authority(jsonObject.optString("is_authority"));
                attentionGroup.setIs_verification(jsonObject.optString("is_verification"));
                attentionGroup.setIs_vip(jsonObject.optString("is_vip"));
                attentionGroup.setIs_auth(jsonObject.optString("is_auth"));
                attentionGroup.setPhone(jsonObject.optString("phone"));
                attentionGroup.setQq(jsonObject.optString("qq"));
                attentionGroup.setStatus(jsonObject.optString("status"));
                attentionGroup.setAssessor_uid(jsonObject.optString("assessor_uid"));
                attentionGroup.setAssessor_name(jsonObject.optString("assessor_name"));
                attentionGroup.setAssessor_ip(jsonObject.optString("assessor_ip"));
                attentionGroup.setIs_vip_download(jsonObject.optString("is_vip_download"));
                attentionGroup.setIs_strangeradd(jsonObject.optString("is_strangeradd"));
                attentionGroup.setGroup_hot(jsonObject.optString("group_hot"));
                // Counters such as member_num, thread_num and post_num stay strings as well,
                // unlike relation and follow below.
                attentionGroup.setMember_num(jsonObject.optString("member_num"));
                attentionGroup.setThread_num(jsonObject.optString("thread_num"));
                attentionGroup.setPost_num(jsonObject.optString("post_num"));
                attentionGroup.setBalance_num(jsonObject.optString("balance_num"));
                attentionGroup.setCredit_num(jsonObject.optString("credit_num"));
                attentionGroup.setNew_member(jsonObject.optString("new_member"));
                attentionGroup.setNew_apply(jsonObject.optString("new_apply"));
                attentionGroup.setMonth_hot(jsonObject.optString("month_hot"));
                attentionGroup.setSum_hot(jsonObject.optString("sum_hot"));
                attentionGroup.setLogo(jsonObject.optString("logo"));
                attentionGroup.setTitle(jsonObject.optString("title"));
                attentionGroup.setBrief(jsonObject.optString("brief"));
                attentionGroup.setCode(jsonObject.optString("code"));
                // relation and follow are the only fields read as int, each defaulting to 0 when
                // absent or not numeric.
                attentionGroup.setRelation(jsonObject.optInt("relation"));
                attentionGroup.setFollow(jsonObject.optInt("follow"));
                attentionGroups.add(attentionGroup);
            }
            return attentionGroups;
        } else {
            return attentionGroups;
        }
    }
}
