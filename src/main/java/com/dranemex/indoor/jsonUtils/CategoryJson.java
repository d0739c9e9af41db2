/*
 * Converts the "result" array of the category response into Category objects and marks which ones
 * changed. It compares each category's proj_num with the count last stored under its class id in
 * the "category" preferences. On the first run it stores every count as a baseline.
 */
package com.dranemex.indoor.jsonUtils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dranemex.indoor.model.Category;
import com.dranemex.indoor.model.CategoryData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryJson {
	

	public static CategoryData fillCategoryData (JSONObject jsonObj, Context context){
		CategoryData categoryData = null;
		if(jsonObj!=null){
			try {
				// Throws JSONException when "result" is missing, and the catch below then returns
				// null.
				JSONArray jsonArray = jsonObj.getJSONArray("result");
				categoryData = new CategoryData();
				List<Category> categorys = new ArrayList<Category>();
				int len = jsonArray.length();
				int storedNum = 0;
			    boolean isFirst=true ;
				boolean isHasNew = false;
				SharedPreferences sp = context
						.getSharedPreferences("category", Context.MODE_PRIVATE);
				// Defaults to true, so a fresh install treats this parse as the first.
				isFirst = sp.getBoolean("first", true);
				
				
				for(int i=0; i<len; i++){
					Category category = new Category();
					JSONObject json = jsonArray.getJSONObject(i);
					String class_id = json.getString("class");
					category.setClass_id(class_id);
					String strProj_num =json.getString("proj_num");
					category.setProj_num(strProj_num);
					category.setClass_name(json.getString("class_name"));
					// A stored count of 0 means nothing is recorded for this class.
					storedNum=sp.getInt(json.getString("class"),0);
					if(storedNum!=0){
						// For example, a stored 12 with proj_num "15" flags the category and the
						// whole result. A non-numeric proj_num throws NumberFormatException, which
						// the JSONException catch does not handle.
						if (Integer.valueOf(strProj_num) != storedNum) {
							category.setHasNew(true);
						isHasNew = true;
						}
					}
					
					// isFirst is read once before the loop. On the first run every category's count
					// is stored, even though "first" is cleared during the first iteration.
					if(isFirst){
						// True exactly when the counts differ; with nothing stored (0) and
						// proj_num "7", the value 7 is saved.
						if(Integer.valueOf(strProj_num)>storedNum ||Integer.valueOf(strProj_num)<storedNum ){
							sp.edit().putInt(class_id, Integer.valueOf(strProj_num)).commit();
						}
						    sp.edit().putBoolean("first", false).commit();
						
					}
						
					categorys.add(category);				
				}	
				
				categoryData.setCategorys(categorys);
				categoryData.setHasNew(isHasNew);
				
			} catch (JSONException e) {
				
				e.printStackTrace();
				// Any JSON error discards the partly built list. A null jsonObj skips parsing and
				// also returns null.
				return null;
			}
			
		}
		
		return categoryData;
	}
	
}
