/*
 * Searches by keyword. A tap on the search button, or on the EmptyView's own button, clears the
 * results and shows the EmptyView, then submits SearchLogic through AppNetManager if the trimmed
 * key is not empty. mHandler fills the adapter: it hides the EmptyView when there are results, and
 * otherwise leaves it showing a no-result message or an error state. Tapping a result routes by
 * its type: 9 or 10 opens GuanfangRelyActivity with the hotline id, and any other type goes
 * through Util.openDetailUerl with an empty from.
 */
package com.calnolia.jingzhounews.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolia.jingzhounews.IntentInfo;
import com.calnolia.jingzhounews.R;
import com.calnolia.jingzhounews.details.GuanfangRelyActivity;
import com.calnolia.jingzhounews.interaction.InteractiveMessage;
import com.calnolia.jingzhounews.logic.SearchLogic;
import com.calnolia.jingzhounews.logic.net.AppNetManager;
import com.calnolia.jingzhounews.model.SearchItem;
import com.calnolia.jingzhounews.utils.Util;
import com.calnolia.jingzhounews.views.EmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索：按关键字搜索文章和热线，点击结果打开对应页面
 */
public class SearchActivity extends Activity {

    private EditText mEtKey;
    private EmptyView mEmpty;
    private SearchAdapter mAdapter = new SearchAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        mEtKey = (EditText) findViewById(R.id.et_key);
        mEmpty = (EmptyView) findViewById(R.id.empty_view);
        // The EmptyView's button reruns the same search, for example to retry after a network
        // error.
        mEmpty.setBtnOnClickListener(mSearchOnClickListener);

        ListView lv = (ListView) findViewById(R.id.lv_result);
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(mOnItemClickListener);

        findViewById(R.id.btn_search).setOnClickListener(mSearchOnClickListener);
        findViewById(R.id.bib_back).setOnClickListener(mBackOnClickListener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.activity_out_from_left);
    }

    private View.OnClickListener mBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    private View.OnClickListener mSearchOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clearing first means old results never show under a new message or waiting state.
            mAdapter.setData(new ArrayList<SearchItem>());
            mEmpty.setVisibility(View.VISIBLE);
            // Trimming makes a key of only spaces, such as "   ", count as empty, so it gets the
            // no-key message and no request.
            String key = mEtKey.getText().toString().trim();
            if (key.length() == 0) {
                mEmpty.setInfo(getString(R.string.search_no_key));
                return;
            }
            // The waiting state stays until mHandler replaces it with the results, a message or an
            // error.
            mEmpty.setState(EmptyView.STATE_WAITING);
            SearchLogic.Args args = new SearchLogic.Args();
            args.key = key;
            // The logic reports to this handler, which runs on the main thread that created the
            // activity.
            args.handler = mHandler;
            SearchLogic logic = new SearchLogic();
            logic.setArgs(args);
            AppNetManager.getInstance().submit(logic);
        }
    };

    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == InteractiveMessage.WHAT_SUCCESS) {
                // The unchecked cast relies on SearchLogic putting a List of SearchItem in obj.
                List<SearchItem> list = (List<SearchItem>) ((InteractiveMessage) msg.obj).obj;
                mAdapter.setData(list);
                // An empty list keeps the EmptyView visible with the no-result text; any result
                // hides it.
                if (list.isEmpty()) {
                    mEmpty.setInfo(getString(R.string.search_no_result));
                } else {
                    mEmpty.setVisibility(View.GONE);
                }
            } else {
                // The adapter stays empty here because it was cleared when the search started.
                mEmpty.setState(EmptyView.STATE_NO_CACHE_AND_NET_ERR);
            }
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The cast is needed because SearchAdapter.getItem returns Object.
            SearchItem item = (SearchItem) mAdapter.getItem(position);
            // 9、10是热线的命令id
            if (item.type == 9 || item.type == 10) {
                Intent intent = new Intent(SearchActivity.this, GuanfangRelyActivity.class);
                intent.putExtra("hotlineID", item.article_id);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.stay);
            } else {
                IntentInfo intentInfo = new IntentInfo();
                // A search has no source section, so the detail screen gets an empty from.
                intentInfo.from = "";
                intentInfo.article_id = item.article_id;
                Util.openDetailUerl(SearchActivity.this, intentInfo);
            }
        }
    };

    private class SearchAdapter extends BaseAdapter {
        private List<SearchItem> mList = new ArrayList<SearchItem>();

        public void setData(List<SearchItem> list) {
            // Replaces the whole list. The list must not be null, because getCount calls size on
            // it.
            mList = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused and only its title and time are rewritten.
            View view = convertView;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_search, parent, false);
            }
            SearchItem item = mList.get(position);
            ((TextView) view.findViewById(R.id.tv_title)).setText(item.title);
            ((TextView) view.findViewById(R.id.tv_time)).setText(item.pub_time);
            return view;
        }
    }
}
