/*
 * Builds the left-side search panel, which has a keyword box with a search icon and a list of
 * project categories fetched over HTTP. onCreateView inflates and wires the views.
 * onActivityCreated then starts the category request and attaches an empty adapter. On a
 * successful response, CategoryJson parses the categories; the fragment appends them to the
 * adapter, flags MainActivity when any category has new items, and stores them in ApplicationEx.
 * Tapping a row clears its new marker, saves the row's count in the "category" preferences that
 * CategoryJson compares against, and opens SearchList.
 */
package com.dranemex.indoor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranemex.indoor.ApplicationEx;
import com.dranemex.indoor.MainActivity;
import com.dranemex.indoor.R;
import com.dranemex.indoor.SearchList;
import com.dranemex.indoor.SearchList2;
import com.dranemex.indoor.jsonUtils.CategoryJson;
import com.dranemex.indoor.manager.HttpTaskManager;
import com.dranemex.indoor.model.Category;
import com.dranemex.indoor.model.CategoryData;
import com.dranemex.indoor.net.Parameters;
import com.dranemex.indoor.net.RequestType;
import com.dranemex.indoor.net.ResponseListener;
import com.dranemex.indoor.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 左侧导航栏(Search)
 */
@SuppressLint("ValidFragment")
public class SearchFragment extends Fragment {

    private static final String TAG = SearchFragment.class.getSimpleName();

    private ImageView iv_search;
    private ListView lv_list;
    private EditText et_input;
    /**
     * Sent unchanged as the "category" parameter of the category-list request.
     */
    private String mCategory = "2020";

    /**
     * Created in bindData; the response handler appends parsed categories to it.
     */
    private CategoryAdapter mCategoryAdapter;
    private CategoryData mCategoryData;
    /**
     * Context for toasts, intents, inflation and preferences, set either by the one-argument
     * constructor or from getActivity in onCreateView.
     */
    private Activity mActivity;

    /**
     * The framework re-creates fragments through this public no-argument constructor. In that case
     * onCreateView takes mActivity from the host.
     */
    public SearchFragment(){

    }

    public SearchFragment(Activity activity) {
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's own layout parameters are not applied;
        // explicit parameters are set below instead.
        View view = inflater.inflate(R.layout.left_search, null);

        // mActivity is null when the no-argument constructor was used. The hosting activity takes
        // its place.
        if (mActivity == null) {
            LogUtil.i(TAG, "重新回到这个界面,mActivity== null");
            mActivity = getActivity();
        }

        int width = ApplicationEx.getInstance().getScreenWidth();
        // The panel takes 80% of the screen width, truncated to whole pixels: a 1081-pixel screen
        // gives 864.8, stored as 864.
        view.setLayoutParams(new ViewGroup.LayoutParams((int)(width*0.8), ViewGroup.LayoutParams.MATCH_PARENT));
        et_input = (EditText) view.findViewById(R.id.et_input);
        et_input.setHint(R.string.search_edit_hint);
        lv_list = (ListView) view.findViewById(R.id.lv_list);
        iv_search = (ImageView) view.findViewById(R.id.iv_search);

        bindEvent();

        return view;
    }

    private void bindEvent(){
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String word = et_input.getText().toString().trim();
                if (TextUtils.isEmpty(word)) {
                    // Input of only spaces trims to empty and lands here, so no search screen
                    // opens.
                    Toast.makeText(mActivity, "关键字不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // The trimmed keyword reaches SearchList2 under the "word" extra.
                    Intent intent = new Intent(mActivity, SearchList2.class);
                    intent.putExtra("word", word);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The request starts before bindData builds the adapter, and the response handler writes
        // to mCategoryAdapter, so it relies on bindData having run by the time the response is
        // delivered.
        initData();
        bindData();
    }

    /**
     * Attaches an empty adapter; rows only appear once the response handler appends data.
     */
    private void bindData() {
        mCategoryAdapter = new CategoryAdapter();
        lv_list.setAdapter(mCategoryAdapter);
    }

    private void initData() {
        loadCategoryFromHttp();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * 项目表最新分类列表
     */
    private void loadCategoryFromHttp() {
        Parameters parameters = new Parameters();
        parameters.add("category", mCategory);

        // The URL comes from a string resource, and the outcome is reported to the listener below:
        // a toast on an exception, parsing on completion.
        HttpTaskManager
                .getInstance()
                .httpGet(getString(R.string.url_testphoto_openapi_project), "GET",
                        "category", parameters, RequestType.BOTH,
                        new ResponseListener() {

                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onException(Exception e) {
                                // Uses the application context, so the toast does not depend on
                                // the fragment still being attached.
                                Toast.makeText(ApplicationEx.getInstance(),
                                        "网络异常，请检查网络!", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onComplete(String response) {

                                JSONObject jsonObj;
                                try {
                                    jsonObj = new JSONObject(response);
                                    // getString throws JSONException when errNo is absent, which
                                    // is caught below. Any value other than "0" is dropped without
                                    // feedback.
                                    String errNo = jsonObj.getString("errNo");
                                    if ("0".equals(errNo)) {
                                        // 数据解析
                                        mCategoryData = CategoryJson
                                                .fillCategoryData(jsonObj,
                                                        ApplicationEx.getInstance());
                                        // fillCategoryData returns null when the result array is
                                        // missing or malformed, and the list is then left as it
                                        // was.
                                        if (mCategoryData == null) {
                                            return;
                                        }

                                        // Adds rows after any already present rather than
                                        // replacing them.
                                        mCategoryAdapter.appendToList(mCategoryData.getCategorys());

                                        if (mCategoryData != null) {
                                            // isHasNew is true when at least one category's count
                                            // differs from its stored non-zero count. mActivity is
                                            // then cast to MainActivity, so on this path the host
                                            // must be that activity.
                                            if (mCategoryData.isHasNew()) {
                                                ((MainActivity) mActivity).setSearchHasNew(true);
                                            }
                                        }
                                        // 保存categorys到全局变量中
                                        ApplicationEx.getInstance().setCategories(mCategoryData
                                                .getCategorys());

                                    }
                                } catch (JSONException e) {
                                    // Malformed JSON only prints a stack trace; the user gets no
                                    // message.
                                    e.printStackTrace();
                                }
                            }
                        });
    }


    /**
     * An inner class, so rows can reach mActivity and the fragment's startActivity.
     */
    class CategoryAdapter extends BaseAdapter {
        /**
         * The same "category" preferences file that CategoryJson reads stored counts from. It is
         * opened when the adapter is constructed, which needs mActivity to be set already.
         */
        SharedPreferences sp = mActivity.getSharedPreferences("category",mActivity.MODE_PRIVATE);
        private List<Category> mCategoryDatas;

        public CategoryAdapter() {
            mCategoryDatas = new ArrayList<Category>();
        }

        /**
         * A null list is ignored; otherwise the items are appended and the ListView is told to
         * redraw.
         */
        public void appendToList(List<Category> categoryDatas) {
            if (categoryDatas != null) {
                mCategoryDatas.addAll(categoryDatas);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return mCategoryDatas.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the Category; getView reads mCategoryDatas
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // Only new rows inflate and look up their child views; recycled rows reuse the
            // ViewHolder kept in their tag.
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.left_search_listview_item, null);
                holder = new ViewHolder();
                holder.tv_category_name = (TextView) convertView.findViewById(R.id.tv_category_name);
                holder.tv_category_num = (TextView) convertView.findViewById(R.id.tv_category_num);
                holder.iv_category_new = (ImageView) convertView.findViewById(R.id.iv_category_new);
                holder.item = (RelativeLayout) convertView.findViewById(R.id.item);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Category category = mCategoryDatas.get(position);
            holder.tv_category_name.setText(category.getClass_name());
            holder.tv_category_num.setText(category.getProj_num());
            // Visibility is set in both branches because a recycled row may still show the
            // previous category's badge.
            if (category.isHasNew()){
                holder.iv_category_new.setVisibility(View.VISIBLE);
            } else {
                holder.iv_category_new.setVisibility(View.GONE);
            }
            // The listener is replaced on every bind so that it captures this position's category,
            // not the one the recycled row showed before.
            holder.item
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mActivity, SearchList.class);
                            intent.putExtra("category", category);
                            // Hides the badge at once, and setHasNew(false) keeps it hidden when
                            // the row is bound again.
                            v.findViewById(R.id.iv_category_new).setVisibility(View.GONE);
                            category.setHasNew(false);
                            // Storing the current count means the next parse finds no difference
                            // for this category; for example, a stored 15 against a server 15
                            // shows no badge. Integer.valueOf needs proj_num to be numeric, and
                            // commit writes synchronously before the screen opens.
                            sp.edit().putInt(category.getClass_id(),Integer.valueOf(category.getProj_num())).commit();
                            startActivity(intent);
                        }
                    });

            return convertView;
        }
    }

    /**
     * Caches each row's child views so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView tv_category_name;
        TextView tv_category_num;
        ImageView iv_category_new;
        RelativeLayout item;
    }

}
