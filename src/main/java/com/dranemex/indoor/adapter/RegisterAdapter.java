/*
 * Lists the choices for a registration picker, one row per map, showing the map's "value" entry. A
 * tap passes the map's "key" and "value" to RegistCallBack.doOwn, and the caller decides what to
 * do with the choice.
 */
package com.dranemex.indoor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranemex.indoor.R;
import com.dranemex.indoor.interfaces.RegistCallBack;

import java.util.List;
import java.util.Map;

/**
 * 注册选择弹窗的列表：每行显示 value，点一行回调 callBack.doOwn(key, value)。
 * The callbacks write the chosen name into their own field (some prefix a label or append to the
 * province), so the adapter leaves that TextView as it is.
 */
public class RegisterAdapter extends BaseAdapter {
	private List<Map<String, String>> data;
	private LayoutInflater inflater;
	private RegistCallBack callBack;

	public RegisterAdapter(List<Map<String, String>> data, Context context, TextView textView, RegistCallBack callBack) {
		this.data = data;
		this.inflater = LayoutInflater.from(context);
		this.callBack = callBack;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their inflated layout, but the TextView is found again on every bind
		// because no holder is stored.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.regist_item, null);
		}
		final Map<String, String> map = data.get(position);
		((TextView) convertView.findViewById(R.id.text)).setText(map.get("value"));
		// The listener is replaced on each bind, so a recycled row reports the map it now shows
		// and not the one it was created for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A map with no "key" or "value" entry passes null for that argument.
				callBack.doOwn(map.get("key"), map.get("value"));
			}
		});
		return convertView;
	}
}
