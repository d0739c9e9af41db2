/*
 * Builds region picker popups from JSON kept in the app assets. initData uses read to load an
 * asset file as one string, parses it as a JSON array and turns each element into a map with "key"
 * and "value" entries. That list then feeds one of the initView overloads, which inflate
 * regist_popup, set its title and fill its list. Each returned view has no parent, so the caller
 * decides where it is shown.
 */
package com.dranemex.indoor.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dranemex.indoor.R;
import com.dranemex.indoor.adapter.RegisterAdapter;
import com.dranemex.indoor.interfaces.RegistCallBack;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegistUtil {

	/**
	 * 解析assets里面的JSON数组，每项转为key(id)/value(name)
	 * 
	 * @param path_company_space_field
	 * @return
	 */
	public static List<Map<String, String>> initData(Context context,
			String path_company_space_field) throws Exception {
		// Each array element becomes one map, in array order. A missing id or name is stored as an
		// empty string because optString is used.
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		String json = read(context, path_company_space_field);
		JSONArray array = new JSONArray(json);
		int size = array.length();
		for (int i = 0; i < size; i++) {
			JSONObject obj = array.optJSONObject(i);
			Map<String, String> map = new HashMap<String, String>();
			map.put("key", obj.optString("id"));
			map.put("value", obj.optString("name"));
			data.add(map);
		}
		return data;
	}

	/**
	 * 读取assets里面的数据
	 */
	public static String read(Context context, String path) throws Exception {
		// The asset is opened before the try, so a missing file throws with nothing to close. Once
		// it is open, the finally block closes the reader whether reading succeeds or throws.
		BufferedReader in = new BufferedReader(new InputStreamReader(context
				.getAssets().open(path)));
		try {
			StringBuffer sb = new StringBuffer();
			String line = null;
			// Lines are joined without their line breaks, which JSON parsing does not need.
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}
			return sb.toString();
		} finally {
			in.close();
		}
	}

	/**
	 * Uses the fixed title "选择地区" at text size 18, shows each map's "value" in R.id.text and
	 * passes taps to listener.
	 */
	public static View initView(final Context context, String path,
			OnItemClickListener listener, List<Map<String, String>> data)
			throws Exception {
		View view = LayoutInflater.from(context).inflate(R.layout.regist_popup,
				null);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText("选择地区");
		title.setTextSize(18);
		ListView gridView = (ListView) view.findViewById(R.id.grid);
		gridView.setAdapter(new SimpleAdapter(context, data,
				R.layout.regist_item, new String[] { "value", }, new int[] { R.id.text, }));
		gridView.setOnItemClickListener(listener);
		return view;
	}

	/**
	 * Same as the overload above, but the title comes from tit and its text size is left as the
	 * layout sets it.
	 */
	public static View initView(final Context context, String path,
			OnItemClickListener listener, List<Map<String, String>> data,
			String tit) throws Exception {
		View view = LayoutInflater.from(context).inflate(R.layout.regist_popup,
				null);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(tit);
		ListView gridView = (ListView) view.findViewById(R.id.grid);
		gridView.setAdapter(new SimpleAdapter(context, data,
				R.layout.regist_item, new String[] { "value", }, new int[] { R.id.text, }));
		gridView.setOnItemClickListener(listener);
		return view;
	}
	
	/**
	 * Fills the list with RegisterAdapter, which gets the dialog TextView and the callback; no
	 * item click listener is set here.
	 */
	public static View initView(final Context context, List<Map<String, String>> data,
			String tit,TextView dialog, RegistCallBack callBack) throws Exception {
		View view = LayoutInflater.from(context).inflate(R.layout.regist_popup,
				null);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(tit);
		ListView gridView = (ListView) view.findViewById(R.id.grid);
		gridView.setAdapter(new RegisterAdapter(data, context,dialog,callBack));
		return view;
	}
}
