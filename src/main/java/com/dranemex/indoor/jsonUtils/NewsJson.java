/*
 * Turns a server reply holding a count and a list of message entries into a MessageData. There are
 * two variants, and they differ only in whether each entry's message_id is kept. Both read the
 * same fields and tally the entries flagged as new. Both return null when the input is null, when
 * the count is zero or below, or when a required value is missing or malformed, so callers must
 * treat null as no data.
 */
package com.dranemex.indoor.jsonUtils;

import com.dranemex.indoor.bean.Message;
import com.dranemex.indoor.bean.MessageData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsJson {

    public static MessageData fillNewsData(JSONObject jsonObj) {
        MessageData messageData = null;
        try {
            if (jsonObj != null) {
                // count only decides whether parsing happens and is never stored. The number of
                // messages comes from the list length, so the two can differ; a missing or
                // non-numeric count throws and yields null.
                int count = jsonObj.getInt("count");
                if (count > 0) {
                    messageData = new MessageData();
                    // Once count is positive the list key is required, because getJSONArray throws
                    // when it is absent.
                    JSONArray jsonArray = jsonObj.getJSONArray("list");
                    if (jsonArray != null) {
                        List<Message> messages = new ArrayList<>();
                        int newCount = 0;
                        for (int i = 0, len = jsonArray.length(); i < len; i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            Message message = new Message();
                            // Each field uses an opt getter, so a missing key leaves an empty
                            // string or zero instead of failing the whole parse.
                            message.setAvatar(json.optString("avatar"));
                            message.setDateformat(json.optString("dateformat"));
                            message.setDateline(json.optLong("dateline"));
                            message.setMessage(json.optString("message"));
                            message.setNewcount(json.optInt("newcount"));
                            message.setUid(json.optString("uid"));
                            message.setUsername(json.optString("username"));
                            String is_new = json.optString("is_new");
                            message.setIs_new(is_new);
                            // Only the exact string "1" counts as new, so "0", "true" or a missing
                            // flag do not. Entries flagged "1", "0", "1" give newCount 2.
                            if ("1".equals(is_new)) {
                                newCount++;
                            }
                            messages.add(message);
                        }
                        messageData.setNewCount(newCount);
                        messageData.setMessage(messages);
                    }
                }
            }
        } catch (JSONException e) {
            // Any JSONException, including one from a single element that is not an object,
            // discards every message parsed so far.
            e.printStackTrace();
            return null;
        }
        return messageData;
    }

    /**
     * Follows the same flow as fillNewsData, including the count gate, the new-flag tally and the
     * null on failure, and also stores message_id on each message.
     */
    public static MessageData fillConversationData(JSONObject jsonObj) {
        MessageData messageData = null;
        try {
            if (jsonObj != null) {
                int count = jsonObj.getInt("count");
                if (count > 0) {
                    messageData = new MessageData();
                    JSONArray jsonArray = jsonObj.getJSONArray("list");
                    if (jsonArray != null) {
                        List<Message> messages = new ArrayList<>();
                        int newCount = 0;
                        for (int i = 0, len = jsonArray.length(); i < len; i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            Message message = new Message();
                            message.setAvatar(json.optString("avatar"));
                            message.setDateformat(json.optString("dateformat"));
                            message.setDateline(json.optLong("dateline"));
                            message.setMessage(json.optString("message"));
                            message.setNewcount(json.optInt("newcount"));
                            message.setUid(json.optString("uid"));
                            message.setUsername(json.optString("username"));
                            // message_id is the only key this variant reads beyond fillNewsData;
                            // when it is missing it is stored as an empty string.
                            message.setMsg_id(json.optString("message_id"));
                            String is_new = json.optString("is_new");
                            message.setIs_new(is_new);
                            if ("1".equals(is_new)) {
                                newCount++;
                            }
                            messages.add(message);
                        }
                        messageData.setNewCount(newCount);
                        messageData.setMessage(messages);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return messageData;
    }
}
