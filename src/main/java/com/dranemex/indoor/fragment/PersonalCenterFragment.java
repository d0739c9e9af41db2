/*
 * Base fragment for the personal-centre panels. It stores the host activity given to the second
 * constructor and provides an adapter that always reports zero rows. ValidFragment is suppressed
 * because of that non-default constructor; a fragment built with the no-arg constructor has no
 * activity reference.
 */
package com.dranemex.indoor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 个人中心面板（登录/未登录）的基类
 */
@SuppressLint("ValidFragment")
public class PersonalCenterFragment extends Fragment {
	/**
	 * 所在的Activity；无参构造时为null
	 */
	protected Activity mActivity;
	/**
	 * 面板下方列表的适配器。列表暂无数据来源，始终为空
	 */
	protected BaseAdapter mEventAdaper = new BaseAdapter() {
		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Never reached while getCount returns 0, so it returns the recycled view unchanged.
			return convertView;
		}
	};

	public PersonalCenterFragment() {
	}

	public PersonalCenterFragment(Activity activity) {
		mActivity = activity;
	}
}
