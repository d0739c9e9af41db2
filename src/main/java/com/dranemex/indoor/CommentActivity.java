/*
 * Posts new comments and fetches project comment lists over HTTP, parsing each JSON reply and
 * reporting the outcome through callback interfaces. sendCommend posts a comment and maps the
 * reply onto the done, waitDone or failed calls of a SendCallBack. getNewComment and getComment
 * send GET requests, turn the "result" array into Comment objects with transComment, and write
 * them into a list the caller owns before calling done. The shared page field supplies the page
 * number that getComment sends, so subclasses change it before calling.
 */
package com.dranemex.indoor;

import android.text.TextUtils;

import com.dranemex.indoor.enums.LoadType;
import com.dranemex.indoor.interfaces.CallBack;
import com.dranemex.indoor.interfaces.SendCallBack;
import com.dranemex.indoor.manager.HttpTaskManager;
import com.dranemex.indoor.model.Comment;
import com.dranemex.indoor.net.Parameters;
import com.dranemex.indoor.net.RequestType;
import com.dranemex.indoor.net.ResponseListener;
import com.dranemex.indoor.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity {
	private static final String TAG = CommentActivity.class.getSimpleName();
	/**
	 * One-based page number read by getComment when it builds its request; nothing here changes
	 * it, so subclasses advance or roll it back.
	 */
	protected int page = 1;

	/**
	 * callBack is used in every listener branch without a null check, so it must be non-null, and
	 * the app's login info must be present because its uid and login name are read at once.
	 */
	protected void sendCommend(String proj_id, String parent_id,
			String is_save_weibo, String content, final SendCallBack callBack) {
		Parameters parameters = new Parameters();
		parameters.add("proj_id", proj_id);
		parameters.add("content", content);
		parameters.add("login_id", ApplicationEx.getInstance().getLoginInfo()
				.getUid());
		parameters.add("login_name", ApplicationEx.getInstance().getLoginInfo()
				.getLogin_name());

		// Optional keys are sent only when non-empty, so a comment that is not a reply and not
		// synced carries neither parent_id nor is_save_weibo.
		if (!TextUtils.isEmpty(parent_id)) {
			parameters.add("parent_id", parent_id);
		}
		if (!TextUtils.isEmpty(is_save_weibo)) {
			parameters.add("is_save_weibo", is_save_weibo);
		}
		ResponseListener listener = new ResponseListener() {
			@Override
			public void onStart() {
				callBack.start();
			}

			@Override
			public void onException(Exception e) {
				e.printStackTrace();
				callBack.failed();
			}

			@Override
			public void onComplete(String response) {
				LogUtil.i(TAG, "insertReview : " + response);
				try {
					JSONObject jsonObj = new JSONObject(response);
					String errNo = jsonObj.getString("errNo");
					// Success needs errNo to equal "0". Then is_pass "1" means the comment is live
					// (done), and any other is_pass value means it was accepted but held
					// (waitDone). A missing key throws JSONException, which ends in failed.
					if ("0".equals(errNo)) {
						String is_pass = jsonObj.getString("is_pass");
						if ("1".equals(is_pass)) {
							callBack.done();
						} else {
							callBack.waitDone();
						}
					} else {
						callBack.failed();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					callBack.failed();
				}
			}
		};
		// The POST goes to the insertReview method, with the endpoint, app id and key all read
		// from string resources.
		HttpTaskManager.getInstance().http(
				getString(R.string.url_testphoto_api), "POST",
				"insertReview", getString(R.string.appid), parameters,
				RequestType.BOTH, getString(R.string.secrectKey_test), listener);
	}

	/**
	 * Fetches up to 10 comments newer than last_time and puts them at the front of mComments.
	 * callBack may be null.
	 */
	protected void getNewComment(String proj_id, final List<Comment> mComments,
			String last_time, final CallBack callBack) {
		Parameters parameters = new Parameters();
		parameters.add("proj_id", proj_id);
		parameters.add("num", "10");
		parameters.add("last_time", last_time);
		ResponseListener listener = new ResponseListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onException(Exception e) {
				e.printStackTrace();
				if (callBack != null) {
					callBack.failed();
				}
			}

			@Override
			public void onComplete(String response) {
				LogUtil.i(TAG, response);
				try {
					JSONObject jsonObj = new JSONObject(response);
					String errNo = jsonObj.getString("errNo");
					// On errNo "0", done fires even when transComment returned null, and in that
					// case mComments is left unchanged.
					if ("0".equals(errNo)) {
						List<Comment> comments = transComment(jsonObj);
						if (comments != null) {
							// Index 0 keeps the fetched newer comments ahead of the ones already
							// held, so element 0 stays the newest.
							mComments.addAll(0, comments);
						}
						if (callBack != null) {
							callBack.done();
						}
					} else {
						if (callBack != null) {
							callBack.failed();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (callBack != null) {
						callBack.failed();
					}
				}
			}
		};
		HttpTaskManager.getInstance().httpGet(
				getString(R.string.url_testphoto_openapi_review),
				"GET", "getNewReviewListByProjId", parameters,
				RequestType.BOTH, listener);
	}

	/**
	 * callBack may be null. The request asks for 10 comments on the page held in the page field.
	 */
	protected void getComment(final LoadType loadType, String proj_id,
			final List<Comment> mComments, final CallBack callBack) {
		Parameters parameters = new Parameters();
		parameters.add("proj_id", proj_id);
		parameters.add("page", page);
		parameters.add("pagesize", "10");
		ResponseListener listener = new ResponseListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onException(Exception e) {
				e.printStackTrace();
				if (callBack != null) {
					callBack.failed();
				}
			}

			@Override
			public void onComplete(String response) {
				LogUtil.i(TAG, response);
				try {
					JSONObject jsonObj = new JSONObject(response);
					String errNo = jsonObj.getString("errNo");
					if ("0".equals(errNo)) {
						List<Comment> comments = transComment(jsonObj);
						// LOAD replaces the list contents, and MORE appends to them. With any
						// other LoadType the list is untouched, but done still fires.
						if (loadType == LoadType.LOAD) {
							mComments.clear();
							if (comments != null) {
								mComments.addAll(comments);
							}
						} else if (loadType == LoadType.MORE) {
							if (comments != null) {
								mComments.addAll(comments);
							}
						}
						if (callBack != null) {
							callBack.done();
						}
					} else {
						if (callBack != null) {
							callBack.failed();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (callBack != null) {
						callBack.failed();
					}
				}
			}
		};
		HttpTaskManager.getInstance().httpGet(
				getString(R.string.url_testphoto_openapi_review),
				"GET", "getReviewListByProjId", parameters,
				RequestType.BOTH, listener);
	}

	/**
	 * Returns null when jsonObj is null or when the parse fails anywhere, and returns an empty
	 * list for an empty "result" array. Every key below must be present in every entry; one
	 * missing key discards the whole batch rather than skipping that entry.
	 */
	protected List<Comment> transComment(JSONObject jsonObj) {
		List<Comment> comments = null;
		if (jsonObj != null) {
			try {
				JSONArray jsonArray = jsonObj.getJSONArray("result");
				comments = new ArrayList<Comment>();
				int len = jsonArray.length();
				Comment comment = null;
				JSONObject json = null;
				for (int i = 0; i < len; i++) {
					comment = new Comment();
					json = jsonArray.getJSONObject(i);
					comment.setAdd_date(json.getString("add_date"));
					comment.setCoin(json.getString("coin"));
					comment.setContent(json.getString("content"));
					comment.setDevices(json.getString("devices"));
					comment.setFrom_type(json.getString("from_type"));
					comment.setIs_pass(json.getString("is_pass"));
					comment.setIs_save_weibo(json.getString("is_save_weibo"));
					comment.setLogin_id(json.getString("login_id"));
					comment.setLogin_name(json.getString("login_name"));
					comment.setLogin_stars(json.getString("login_stars"));
					comment.setOhter_uid(json.getString("ohter_uid"));
					comment.setParent_id(json.getString("parent_id"));
					comment.setPass_date(json.getString("pass_date"));
					comment.setPass_ip(json.getString("pass_ip"));
					comment.setPass_login(json.getString("pass_login"));
					comment.setProj_id(json.getString("proj_id"));
					comment.setProj_type(json.getString("proj_type"));
					comment.setReply_uid(json.getString("reply_uid"));
					comment.setReview_id(json.getString("review_id"));
					comment.setReview_ip(json.getString("review_ip"));
					comment.setSystem(json.getString("system"));
					comment.setUser_photo(json.getString("user_photo"));
					comment.setVersion(json.getString("version"));
					comment.setWeibo_id(json.getString("weibo_id"));
					comments.add(comment);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		return comments;
	}
}
