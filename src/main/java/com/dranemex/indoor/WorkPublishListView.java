/*
 * Lets the user pick one entry from a string list handed in by the calling activity, then returns
 * the choice through setResult and finishes. The "flag" extra picks the mode: a local pick returns
 * "local", a country-or-city pick returns "countryOrCity", and a work-class pick returns the
 * tapped "index". In city mode, a first tap on a province fetches its cities over HTTP and swaps
 * them into the same list. A second tap then returns both names joined by a space, with backData
 * holding the province in between.
 */
package com.dranemex.indoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranemex.indoor.constant.ActivityRequestCode;
import com.dranemex.indoor.manager.HttpTaskManager;
import com.dranemex.indoor.net.Parameters;
import com.dranemex.indoor.net.RequestType;
import com.dranemex.indoor.net.ResponseListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkPublishListView extends BaseActivity implements View.OnClickListener{
	private TextView tv_back;
	/**
	 * Read only in country-or-city mode. True, which is also the default when the extra is absent,
	 * means a province level followed by a city level; false means one tap returns at once.
	 */
	private boolean isCity;
	private WorkItemAdapter workItemAdapter;
	private ListView listView;
	private ArrayList<String> itemList = new ArrayList<String>();
	private ArrayList<String> province = new ArrayList<String>();
	/**
	 * Stays -1 when the extra is missing; then no case in the item-click switch matches and taps
	 * do nothing.
	 */
	private int flag = -1;		//记录传过来的值
	private String backData = "" ;   //城市列表回传的字符串   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ll_work_publish);
		init();
		initEvent();
		initData();
	}

	private void init(){
		tv_back = (TextView) findViewById(R.id.tv_back);
		Intent intent = getIntent();    //获取上级activity传过来的值
		if(intent != null && !"".equals(intent)){
			flag = intent.getIntExtra("flag", -1);
			switch(flag){
			case ActivityRequestCode.REQUEST_LOCAL:
				itemList.clear() ;
				// Replaces the field outright. The adapter reads itemList on every call, so this
				// list and the later swap in getCity are what it shows.
				itemList = intent.getStringArrayListExtra("item");
				break;
			case ActivityRequestCode.REQUEST_COUNTRY_OR_CITY:
				isCity = intent.getBooleanExtra("isCity", true) ;
				itemList.clear() ;
				itemList = intent.getStringArrayListExtra("item") ;
				break ;
			case ActivityRequestCode.REQUEST_WORK_CLASS :
				itemList.clear() ;
				itemList = intent.getStringArrayListExtra("item") ;
				break ;
			}

		}
		listView = (ListView) findViewById(R.id.lv_listView) ;
	}

	private void initEvent(){
		tv_back.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch(flag){   //根据传过来的值处理，返回相应的结果     
				case ActivityRequestCode.REQUEST_LOCAL:
					Intent upIntent = new Intent();    //创建一个Intent对象
					backData = itemList.get(position) ;
					upIntent.putExtra("local", backData); //将需要
					//返回的值放到intent 中
					setResult(RESULT_OK, upIntent);
					backData = "" ;
					finish();
					break;
				case ActivityRequestCode.REQUEST_COUNTRY_OR_CITY:
					if(isCity){   //为true表示此阶段显示的是城市列表
						// Empty backData marks this tap as being on the province level rather than
						// the city level.
						if("".equals(backData)){
							backData = itemList.get(position)+" " ;  //添加城市到临时变量中
							// Positions below 32 fetch cities with id position+1, so position 0
							// asks for id 1. A tap at 32 or beyond returns just the province name,
							// trailing space included.
							if(position < 32){
								getCity(position+1) ;
								// Returning without finish keeps the screen open with backData
								// set, so the next tap falls through to the append below.
								return ;
							}
							Intent upIntent2 = new Intent();    //创建一个Intent对象
							upIntent2.putExtra("countryOrCity", backData); //将需要
							//返回的值放到intent 中
							setResult(RESULT_OK, upIntent2);
							backData = "" ;
							finish();
							return ;	
						}
						// A province "A " plus a tapped city "B" yields "A B".
						backData +=itemList.get(position) ; //取到最后。
						Intent intent = new Intent();    //创建一个Intent对象
						intent.putExtra("countryOrCity", backData); //将需要
						//返回的值放到intent 中
						setResult(RESULT_OK, intent);
						backData = "" ;
						finish();
					}
					else{
						Intent intent = new Intent();    //创建一个Intent对象
						backData = itemList.get(position) ; //取到最后。
						intent.putExtra("countryOrCity", backData); //将需要
						//返回的值放到intent 中
						setResult(RESULT_OK, intent);
						finish();
					}
					break;
				case ActivityRequestCode.REQUEST_WORK_CLASS :
					Intent upIntent2 = new Intent() ;
					// The tapped position goes back as "index".
					upIntent2.putExtra("index", position) ;
					upIntent2.putExtra("workClass", backData) ;
					setResult(RESULT_OK,upIntent2) ;
					backData = "" ;
					finish();
					break ;
				}
			}
		});

	}

	private void initData(){
		workItemAdapter = new WorkItemAdapter();
		listView.setAdapter(workItemAdapter) ;
	}
	class WorkItemAdapter extends BaseAdapter{

		public WorkItemAdapter(){

		}

		public void  updata(){
			notifyDataSetChanged() ;
		}

		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HoldView holdView = null ;
			if(convertView ==null){
				convertView = getLayoutInflater().inflate(R.layout.workpublish_list_item, null) ;
				holdView = new HoldView() ;
				holdView.tv_item = (TextView) convertView.findViewById(R.id.tv_textview) ;
				convertView.setTag(holdView);
			}else{
				holdView =(HoldView) convertView.getTag() ;
			}
			holdView.tv_item.setText(itemList.get(position));
			return convertView;
		}

	}
	class HoldView{
		public TextView tv_item;
		public ImageView iv_rjiao;
	}

	/**
	 * Collects the "name" of each object in a JSON array, in order. A missing name becomes an
	 * empty string; an element that is not an object throws, which onComplete catches, leaving the
	 * list as it was.
	 */
	private ArrayList<String> initCityData(String result) throws Exception{
		ArrayList<String> itemArr = new ArrayList<String>() ;
		JSONArray jsonArray = new JSONArray(result) ;
		int lenght = jsonArray.length() ;
		for(int i =0;i<lenght;i++){
			JSONObject provinceObject = jsonArray.optJSONObject(i) ;
			String provinceName = provinceObject.optString("name") ;
			itemArr.add(provinceName) ;
		}
		return itemArr ;
	}

	/**
	 * Asks the "getphonecity" method for the cities under provinceId. The result arrives later in
	 * the listener, which replaces the shown list.
	 */
	private void getCity(int provinceId){
		Parameters cityParameters = new Parameters() ;
		cityParameters.add("id", provinceId) ;
		ResponseListener listener = new ResponseListener(){

			@Override
			public void onStart() {

			}
			@Override
			public void onException(Exception e) {
				// Clearing backData makes the next tap count as a province tap again.
				backData = "" ;
				showToast("网络不给力") ;
			}

			@Override
			public void onComplete(String response) {
				try{
					JSONObject jsonObject = new JSONObject(response) ;
					// optInt yields 0 when "errNo" is missing, so such a response is treated as
					// success.
					int errorCode = jsonObject.optInt("errNo") ;
					if(errorCode==0){
						String result = jsonObject.optString("result") ;
						ArrayList<String> cityArr = initCityData(result) ;
						itemList.clear() ;
						itemList = cityArr ;
						workItemAdapter.updata() ;
					}else{
						backData = "" ;
					}
				}catch(Exception error){

				}
			}

		} ;
		HttpTaskManager.getInstance().http(getString(R.string.passport_openapi_user), "GET", "getphonecity", getString(R.string.appid), cityParameters, RequestType.BOTH, getString(R.string.secrectKey_passport), listener);
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_back:
			finish();
			break;	
		}
	}
}
