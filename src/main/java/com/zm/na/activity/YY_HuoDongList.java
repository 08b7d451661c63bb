/*
 * Shows a paged list of activities in a pull-to-refresh list, loading each page over HTTP and
 * falling back to a per-page cache when offline or when a request fails. loadData picks network or
 * cache; handleData parses a reply and appends items to hdList, which the adapter displays;
 * readcache swaps hdList for a cached copy. pageNum, ishavedate, requestSeq and the footer's
 * progress visibility are shared state that decide whether a scroll to the bottom starts another
 * page load. A reply to an older refresh is dropped by comparing sequence numbers.
 */
package com.zm.na.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zm.na.R;
import com.zm.na.adapter.YY_ListViewHuoDongAdapter;
import com.zm.na.bean.HuoDong;
import com.zm.na.bean.HuoDongList;
import com.zm.na.config.AppContext;
import com.zm.na.util.YY_ActionBar;
import com.zm.na.view.YY_PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动列表页面
 *
 */
public class YY_HuoDongList extends SherlockFragmentActivity {

    // 自定义扩展的activity actionbar
    private View customView;
    
    public HttpUtils http;
    
    // 活动列表 listview
    private YY_PullToRefreshListView hdlistView;

    // 下方加载更多的 footer
    private View huodong_footer;

    // 加载更多的文字
    private TextView huodong_foot_more;

    // 加载提示框
    private ProgressBar huodong_foot_progress;

    // 活动数据
    private List<HuoDong> hdList = new ArrayList<HuoDong>();

    // 普通适配器
    private YY_ListViewHuoDongAdapter hdAdapter;


    // 缓存用appcontext
    private AppContext appContext;

    // 下一页的页数
    private int pageNum;
    /** Incremented by each refresh; an answer to a request sent before the latest refresh is dropped. */
    private int requestSeq;

    // 是否有数据，一页返回的数据个数小于7说明没有下一页了
    private boolean ishavedate = true;
    
    /**
     * The layout must be set before initControles looks up views, and http and appContext must
     * exist first because initControles starts the first page load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yy_huodonglist);
        appContext = (AppContext) getApplication();
        http = new HttpUtils();
        initActionBar();
        initControles();
    }

    // 初始化actionbar
    private void initActionBar() {
        customView = this.getLayoutInflater().inflate(
                R.layout.yy_actionbar_back, null);
        YY_ActionBar.setActionBarProperty(this, getSupportActionBar(),
                customView, "活动");
    }

    // 初始化控件
    private void initControles() {
        huodong_footer = getLayoutInflater().inflate(
                R.layout.yy_listview_footer, null);
        huodong_foot_more = (TextView) huodong_footer
                .findViewById(R.id.listview_foot_more);
        huodong_foot_progress = (ProgressBar) huodong_footer
                .findViewById(R.id.listview_foot_progress);

        hdlistView = (YY_PullToRefreshListView) findViewById(R.id.huodong_listview);
        hdAdapter = new YY_ListViewHuoDongAdapter(getApplicationContext(), this,
                hdList, R.layout.yy_huodonglist_item);
        hdlistView.addFooterView(huodong_footer);
        hdlistView.setAdapter(hdAdapter);

        // Loads page 1 with state 1, so the list is cleared when the reply arrives and the request
        // gets a new sequence number.
        loadData(1, true, 1);
        // listview的事件处理

        // 下拉刷新
        hdlistView
                .setOnRefreshListener(new YY_PullToRefreshListView.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        pageNum = 1;
                        loadData(1, true, 1);
                    }
                });

        // 滚动到底部加载更多
        hdlistView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Passes the event on to the list, because this listener takes the list's single
                // scroll-listener slot.
                hdlistView.onScrollStateChanged(view, scrollState);
                // With no items yet, load-more stays off; the first page only comes through the
                // refresh path.
                if (hdList.isEmpty()) {
                    return;
                }

                boolean scrollEnd = false;
                try {
                    // The footer being the last visible row means the bottom was reached; any
                    // exception here just counts as not at the end.
                    if (view.getPositionForView(huodong_footer) == view
                            .getLastVisiblePosition())
                        scrollEnd = true;
                } catch (Exception e) {
                }

                // A visible footer progress bar marks a load in flight, so a second scroll stop
                // cannot start a duplicate request; handleData or readcache hides it again.
                if (scrollEnd && ishavedate && huodong_foot_progress.getVisibility() != View.VISIBLE) {
                    huodong_foot_more.setText("加载中...");
                    huodong_foot_progress.setVisibility(View.VISIBLE);
                    // State 0 keeps the current items so the new page is appended, and it reuses
                    // the current sequence number, so a refresh started meanwhile makes this reply
                    // stale.
                    loadData(pageNum, true, 0);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                hdlistView.onScroll(view, firstVisibleItem, visibleItemCount,
                        totalItemCount);
            }
        });

        hdlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int postion, long arg3) {
                // Row positions are one ahead of hdList indexes, so position 1 opens the first
                // item; position 0 and positions past the list, such as the footer, are ignored.
                if (postion > 0 && postion <= hdList.size()) {
                    HuoDong hd = (HuoDong) hdList.get(postion - 1); 
                    Intent intent = new Intent(getBaseContext(),
                            YY_HuoDongDetail.class);
                    // For this putExtra to compile, HuoDong must be Serializable or Parcelable.
                    intent.putExtra("hd", hd);
                    startActivity(intent);
                }

            }
        });
    }

    // 加载活动数据
    private void loadData(int pageIndex, boolean isRefresh, final int state) {
        // Each page has its own cache entry, such as huodonglist_2 for page 2.
        final String key = "huodonglist_" + pageIndex;

        // Advanced before the request, so the next load-more asks for the following page;
        // readcache steps it back when it finds nothing.
        pageNum = pageIndex + 1;
        final int seq = state == 1 ? ++requestSeq : requestSeq;
        // Every call shown passes isRefresh as true, so the network is tried whenever it is
        // connected.
        if (appContext.isNetWorkConnected()
                && (appContext.isCacheDataFailure(key) || isRefresh)) {
            System.out.println("http://service.example:7080/client_activity!activityList.do?pager.pageNumber="
                    + pageIndex);
            http.send(
                    HttpRequest.HttpMethod.GET,
                    "http://service.example:7080/client_activity!activityList.do?pager.pageNumber="
                            + pageIndex,
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // Drops a reply once a newer refresh has started.
                            if (seq != requestSeq) return;

                            // The list is cleared only once the reply arrives, so old rows stay
                            // visible while the request is pending.
                            clearList(state);
                            int start = hdList.size();
                            try {
                                // 解析json
                                handleData(responseInfo.result);

                                // 更新界面并缓存数据
                                hdAdapter.notifyDataSetChanged();
                                hdlistView.onRefreshComplete();

                                HuoDongList hl = new HuoDongList();
                                hl.setHdlist(hdList);
                                // The whole accumulated list is saved under this page's key: with
                                // 7 items on page 1 and 5 on page 2, huodonglist_2 holds all 12.
                                appContext.saveObject(hl, key);

                            } catch (JSONException e) {
                                e.printStackTrace();

                                // Removes whatever items were appended before parsing failed, then
                                // falls back to the cache.
                                hdList.subList(start, hdList.size()).clear();
                                readcache(key);
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            if (seq != requestSeq) return;
                            clearList(state);
                            readcache(key);
                        }
                    });
        } else {

            // Offline, or the cache is still valid: the list is served from the cache alone.
            clearList(state);
            readcache(key);
        }
    }

    // 读取缓存里的信息
    private void readcache(String key) {
        HuoDongList cachelist = (HuoDongList) appContext.readObject(key);

        // The cached list replaces hdList entirely, which matches the cumulative copy saved per
        // page.
        if (cachelist != null && cachelist.getHdlist().size() != 0) {
            hdList.clear();
            hdList.addAll(cachelist.getHdlist());
        } else {
            // Nothing was cached, so the page is requested again next time: loading page 3 set
            // pageNum to 4, and this puts it back to 3.
            pageNum--;
        }
        hdAdapter.notifyDataSetChanged();
        hdlistView.onRefreshComplete();
        huodong_foot_progress.setVisibility(View.GONE);
        // The footer text is reset only if more data is expected, so "已无更多数据" stays once the end
        // was reached.
        if (ishavedate) huodong_foot_more.setText("加载更多");
    }

    // 下拉刷新的时候清空list
    private void clearList(int state) {
        if (state == 1) {
            hdList.clear();
        }
    }

    // 解析json数据
    private void handleData(String t) throws JSONException {
        JSONObject jo = new JSONObject(t);
        int state = jo.getInt("status");
        if (state == 0) {
            JSONArray ja = jo.getJSONArray("content");
            // A page with fewer than 7 items is taken as the last one: with 5 items, ishavedate
            // turns false and scrolling stops loading.
            if (ja.length() != 0 && ja.length() >= 7) {
                ishavedate = true;
                huodong_foot_more.setText("加载更多");
                huodong_foot_progress.setVisibility(View.GONE);
            } else {
                huodong_foot_more.setText("已无更多数据");
                huodong_foot_progress.setVisibility(View.GONE);
                ishavedate = false;
            }
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jhd = ja.getJSONObject(i);
                HuoDong hd = new HuoDong();
                // getString throws JSONException on a missing key; onSuccess catches it and rolls
                // back this page's items.
                hd.setId(jhd.getString("id"));
                hd.setTitle(jhd.getString("title"));
                // The server returns a relative image path, so the host root is prefixed.
                hd.setListImg("http://service.example:7080/" + jhd.getString("listImg"));

                hd.setExpired(jhd.getString("expired"));
                hd.setGapDay(jhd.getString("gapDay"));
                hd.setPhone(jhd.getString("phone"));
                // A JSON null read through getString comes back as the text "null", so these
                // counts fall back to "0".
                if (jhd.getString("praiseCount").equals("null")) {
                    hd.setPraiseCount("0");
                } else {
                    hd.setPraiseCount(jhd.getString("praiseCount"));
                }

                if (jhd.getString("commentsCount").equals("null")) {
                    hd.setCommentCount("0");
                } else {
                    hd.setCommentCount(jhd.getString("commentsCount"));
                }

                if (jhd.getString("count").equals("null")) {
                    hd.setCount("0");
                } else {
                    hd.setCount(jhd.getString("count"));
                }

                hdList.add(hd);
            }
        } else {
            // Any status other than 0 ends paging the same way as a short page.
            huodong_foot_more.setText("已无更多数据");
            huodong_foot_progress.setVisibility(View.GONE);
            ishavedate = false;
        }

    }
}
