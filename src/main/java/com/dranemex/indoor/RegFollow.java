/*
 * Shows a list of recommended accounts and lets the user follow or unfollow them one at a time or
 * all at once, then move on to JoinGroup. mobileRegFollow loads the list into attentionFollows and
 * builds a RegFollowAdapter. The adapter reports row taps through callBack, which calls follow,
 * and the follow-all icon calls follows. Both write the reply back into the shared
 * attentionFollows entries and the num counter, then hand the same list to the adapter again so it
 * redraws. Each request listener toggles rl_reading, rl_error and sv to show loading, failure or
 * the list.
 */
package com.dranemex.indoor;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dranemex.indoor.adapter.RegFollowAdapter;
import com.dranemex.indoor.constant.RegistMark;
import com.dranemex.indoor.jsonUtils.AttentionFollowJson;
import com.dranemex.indoor.manager.HttpTaskManager;
import com.dranemex.indoor.model.AttentionFollow;
import com.dranemex.indoor.net.Parameters;
import com.dranemex.indoor.net.RequestType;
import com.dranemex.indoor.net.ResponseListener;

import java.util.List;

import org.json.JSONObject;

public class RegFollow extends BaseActivity implements View.OnClickListener {

	private ImageView  iv_all;
	private TextView tv_num,tv_refresh;
	private ListView  lv_follow;
	private List<AttentionFollow> attentionFollows;
	private RegFollowAdapter adapter;
	private RelativeLayout rl_reading,rl_error;
	private ScrollView sv;
	private int num;
	private Button b_next;
	private TextView tv_next;
	
	/**
	 * Row positions passed in here index attentionFollows directly, so they are only valid while
	 * the adapter shows that same list. peopleBack opens Browser with a URL built from the entry's
	 * uid, and attentionBack turns the entry's current follow flag into the request type.
	 */
	RegFollowAdapter.RegFollowCallBack callBack = new RegFollowAdapter.RegFollowCallBack() {
		
		@Override
		public void peopleBack(int postion) {
			String url = "http://t.community.example/u/"+attentionFollows.get(postion).getUid();
			Intent intent = new Intent(RegFollow.this,Browser.class);
			intent.putExtra("url", url);
			startActivity(intent);
			
		}
		
		@Override
		public void attentionBack(int postion) {
			
			// A followed entry (flag 1) is sent type "0" to unfollow, and any other flag is sent
			// "1" to follow. For example, flag 0 at position 3 calls follow(uid, "1", 3).
			if(attentionFollows.get(postion).getFollow() == 1){
				follow(attentionFollows.get(postion).getUid(), "0",postion);
			}else {
				follow(attentionFollows.get(postion).getUid(), "1",postion);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the activity is already finishing once super.onCreate returns, it gets no
		// registration and no layout, and no request is made.
		if (isFinishing())
			return;
		ApplicationEx.getInstance().addActivity(this);
		setContentView(R.layout.activity_regfollow);
		// initUI must run first, because initListener and the callbacks of mobileRegFollow use the
		// views it looks up.
		initUI();
		initListener();
		mobileRegFollow();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		StatService.onResume(RegFollow.this);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		StatService.onPause(RegFollow.this);
	}
	private void initUI() {
		
		sv = (ScrollView) findViewById(R.id.sv);
		rl_reading = (RelativeLayout) findViewById(R.id.rl_reading);
		rl_error = (RelativeLayout) findViewById(R.id.rl_error);
		tv_refresh = (TextView) findViewById(R.id.tv_refresh);
		tv_next = (TextView) findViewById(R.id.tv_next);
		iv_all = (ImageView) findViewById(R.id.iv_all);
		tv_num = (TextView) findViewById(R.id.tv_num);
		lv_follow = (ListView) findViewById(R.id.lv_follow);
		b_next = (Button) findViewById(R.id.b_next);
	}

	private void initListener() {
		tv_refresh.setOnClickListener(this);
		tv_next.setOnClickListener(this);
		iv_all.setOnClickListener(this);
		b_next.setOnClickListener(this);
		// Follow-all starts disabled and the load does not enable it. Only a successful single
		// follow or unfollow that leaves someone unfollowed turns it on.
		iv_all.setEnabled(false);
        iv_all.setImageResource(R.drawable.totalgzgray);
        
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_all:
			// Collects the uid of every unfollowed entry into a comma-separated list, so uids 7
			// and 9 give "7,9," and cutting the trailing comma sends "7,9". If nothing is
			// unfollowed, no request is sent.
			StringBuffer sb = new StringBuffer();
			for(int i = 0;i<attentionFollows.size();i++){
				if(attentionFollows.get(i).getFollow()==0){
					sb.append(attentionFollows.get(i).getUid()+",");
				}
			}
			if(sb.length() > 0){
				String fuids = sb.substring(0, sb.length()-1);
				follows(fuids);
			}
			break;

		case R.id.tv_refresh:
			mobileRegFollow();
			break;
		// tv_next and b_next do the same thing: they open JoinGroup and finish this screen, so
		// back from JoinGroup does not return here.
		case R.id.tv_next:
			Intent intent1 = new Intent(RegFollow.this,JoinGroup.class);
			startActivity(intent1);
			finish();
			break;
		case R.id.b_next:
			Intent intent = new Intent(RegFollow.this,JoinGroup.class);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When RegistMark.login is 0, back starts MainActivity before this screen finishes.
		// Returning false passes every key, back included, on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(RegistMark.login == 0){
				startActivity(new Intent(RegFollow.this, MainActivity.class));
			}
			finish();
		}
		return false;
	}
	//登录后的推荐关注
	private void mobileRegFollow() {
		// Requests the recommended list for the signed-in uid. While it loads, only rl_reading is
		// visible. A thrown exception shows rl_error, and the list appears in sv only when errNo
		// is "0"; any other errNo shows rl_error.
		Parameters parameters = new Parameters();
		parameters.add("uid", ApplicationEx.getInstance().getLoginInfo()
				.getUid());
		ResponseListener listener = new ResponseListener() {

			@Override
			public void onStart() {
				sv.setVisibility(View.GONE);
				rl_error.setVisibility(View.GONE);
				rl_reading.setVisibility(View.VISIBLE);
			}

			@Override
			public void onException(Exception e) {
				rl_reading.setVisibility(View.GONE);
				rl_error.setVisibility(View.VISIBLE);
			}

			@Override
			public void onComplete(String response) {
				
				try {
					rl_reading.setVisibility(View.GONE);
					JSONObject jsonObj = new JSONObject(response);
					String errNo = jsonObj.getString("errNo");
					if ("0".equals(errNo)) {
						sv.setVisibility(View.VISIBLE);
						attentionFollows = AttentionFollowJson.fillAttentionFollow(jsonObj);
						// num starts at the number of followed entries and then moves by one per
						// single follow or unfollow. E.g. 20 followed entries and one unfollow give
						// 19 and enable follow-all; a refollow gives 20 and disables it again.
						num = 0;
						for(int i = 0;i<attentionFollows.size();i++){
							if(attentionFollows.get(i).getFollow()==1){
								num++;
							}
						}
						// A fresh adapter is made on every load, so a refresh replaces the old
						// adapter and its entries with the newly loaded list.
						adapter = new RegFollowAdapter(RegFollow.this, callBack);
						adapter.appendToList(attentionFollows);
						lv_follow.setAdapter(adapter);
						
					} else {
						rl_error.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}

		};
		HttpTaskManager.getInstance().http(getString(R.string.passport_api),
				"POST", "mobileRegFollow", getString(R.string.appid),
				parameters, RequestType.SINGER,
				getString(R.string.secrectKey_passport), listener);
	}
	
	/**
	 * Follows (type "1") or unfollows (type "0") one account. type and postion are final because
	 * the listener reads them when the reply arrives, and postion must still point at the same
	 * entry of attentionFollows by then.
	 */
	private void follow(String fuid,final String type,final int postion){
		Parameters parameters = new Parameters();
		parameters.add("uid", ApplicationEx.getInstance().getLoginInfo()
				.getUid());
		parameters.add("fuid",fuid);
		parameters.add("type", type);
		ResponseListener listener = new ResponseListener() {

			@Override
			public void onStart() {
				
				rl_reading.setVisibility(View.VISIBLE);
			}

			@Override
			public void onException(Exception e) {
				rl_reading.setVisibility(View.GONE);
				// The failure text depends on type: one message for a failed unfollow ("0") and
				// another for a failed follow.
				if(type.equals("0")){
					error("取消关注失败");
				}else{
					error("关注失败");
				}
				
			}

			@Override
			public void onComplete(String response) {
				rl_reading.setVisibility(View.GONE);
				try {
					JSONObject jsonObj = new JSONObject(response);
					String errNo = jsonObj.getString("errNo");
					if ("0".equals(errNo)) {
						if(type.equals("0")){
						
							// Only the tapped entry changes. Passing the whole list again makes
							// the adapter redraw with the new flag, and num moves by one in the
							// same direction, so 5 becomes 4 after an unfollow.
							attentionFollows.get(postion).setFollow(0);
							adapter.appendToList(attentionFollows);
							num--;
						}else{
							
							attentionFollows.get(postion).setFollow(1);
							adapter.appendToList(attentionFollows);
							num++;
						}
						tv_num.setText("现在您已经关注了"+num+"人");
						// Follow-all is disabled only when every entry is followed.
						if(num==attentionFollows.size()){
							iv_all.setEnabled(false);
				            iv_all.setImageResource(R.drawable.totalgzgray);
						}else {
							iv_all.setEnabled(true);
				            iv_all.setImageResource(R.drawable.totalgz);
						}
						
					} else {
						
						if(type.equals("0")){
							error("取消关注失败");
						}else{
							error("关注失败");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}

		};
		HttpTaskManager.getInstance().http(getString(R.string.weibo4a_api),
				"POST", "follow", getString(R.string.appid),
				parameters, RequestType.SINGER,
				getString(R.string.secrectKey_weibo4a), listener);
	}
	
	/**
	 * Follows every uid in the comma-separated fuids with one request of type "1". On success
	 * every entry is marked followed and num is set to the list size rather than recounted, so the
	 * label and the disabled icon match a fully followed list.
	 */
	private void follows( String fuids){
		Parameters parameters = new Parameters();
		parameters.add("uid", ApplicationEx.getInstance().getLoginInfo()
				.getUid());
		parameters.add("fuids",fuids);
		parameters.add("type", "1");
		ResponseListener listener = new ResponseListener() {

			@Override
			public void onStart() {
				
				rl_reading.setVisibility(View.VISIBLE);
			}

			@Override
			public void onException(Exception e) {
				rl_reading.setVisibility(View.GONE);
			
					error("全部关注失败");
				
				
			}

			@Override
			public void onComplete(String response) {
				
				try {
					rl_reading.setVisibility(View.GONE);
					JSONObject jsonObj = new JSONObject(response);
					String errNo = jsonObj.getString("errNo");
					if ("0".equals(errNo)) {
						
						for(int i=0;i<attentionFollows.size();i++){
							if(attentionFollows.get(i).getFollow() == 0){
								attentionFollows.get(i).setFollow(1);
							}
						}
						num = attentionFollows.size();
						adapter.appendToList(attentionFollows);
						tv_num.setText("现在您已经关注了"+num+"人");
						iv_all.setEnabled(false);
			            iv_all.setImageResource(R.drawable.totalgzgray);
						
					} else {
						error("全部关注失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}

		};
		HttpTaskManager.getInstance().http(getString(R.string.weibo4a_api),
				"POST", "follows", getString(R.string.appid),
				parameters, RequestType.SINGER,
				getString(R.string.secrectKey_weibo4a), listener);
	}
	/**
	 * Shows msg in a long toast built from the dialog_signin layout, stretched across the top of
	 * the screen and placed 100 pixels down.
	 */
	private void error(String msg) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_signin,
				null);
		TextView tv_sign_text = (TextView) layout
				.findViewById(R.id.tv_sign_text);
		tv_sign_text.setText(msg);
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 100);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}
}
