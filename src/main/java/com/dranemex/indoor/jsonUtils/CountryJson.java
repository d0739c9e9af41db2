/*
 * Parses a raw JSON array string of name/value pairs into Country objects.
 */
package com.dranemex.indoor.jsonUtils;

import com.dranemex.indoor.bean.Country;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryJson {

    public static List<Country> fillCountry(String response) throws JSONException {

        List<Country> countries = null;

        // A response that is not a JSON array throws JSONException to the caller.
        JSONArray jsonArray = new JSONArray(response);
        // An empty array returns null rather than an empty list.
        if (jsonArray != null && jsonArray.length() > 0) {
            countries = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                Country country = new Country();
                // Missing keys give empty strings instead of throwing.
                country.setName(jsonObject.optString("name"));
                country.setValue(jsonObject.optString("value"));
                countries.add(country);
            }
            return countries;
        } else {
            return countries;
        }
    }
}
