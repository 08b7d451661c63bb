/*
 * Lets the user pick one area from a list and passes the choice back through static fields of
 * YY_TravelList before closing. The list shown is YY_TravelList.faList, which is shared static
 * state, so a list that is already filled appears at once and only an empty one starts loading.
 * Loading fetches a JSON area list over HTTP, replaces faList with it and caches it under
 * "foodlist". A failed request or a reply that cannot be parsed falls back to that cache. Any
 * touch that the list does not consume closes the screen without a choice.
 */
package com.zm.na.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zm.na.R;
import com.zm.na.adapter.YY_ListViewTravelAreaAdapter;
import com.zm.na.bean.FoodArea;
import com.zm.na.bean.FoodAreaLists;
import com.zm.na.config.AppContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YY_TravelArea extends SherlockFragmentActivity {

    private AppContext appContext;// 获得全局变量
    private LinearLayout progress_linear, err_linear;// 提示错误的线性布视图
    public HttpUtils http;
    private YY_ListViewTravelAreaAdapter area_adapter;
    private ListView area_listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yy_foodchoose);
        appContext = (AppContext) getApplication();
        http = new HttpUtils();
        initCotrols();
    }

    private void initCotrols() {
        progress_linear = (LinearLayout) findViewById(R.id.load_progress);
        err_linear = (LinearLayout) findViewById(R.id.load_err);
        area_listview = (ListView) findViewById(R.id.foodchoose_listview);
        // The adapter is given YY_TravelList.faList, the same list that loadData, readcache and
        // the click handler read and change. Each change made to it below is followed by
        // notifyDataSetChanged.
        area_adapter = new YY_ListViewTravelAreaAdapter(getBaseContext(),
                YY_TravelList.faList, R.layout.yy_foodchoose_item);
        area_listview.setAdapter(area_adapter);
        // 判断列表是否为空
        if (YY_TravelList.faList.size() == 0) {
            // This is the only call to loadData, and it always passes isRefresh true and state 1.
            // So a connected device always goes to the network, and every result path clears
            // faList first.
            loadData(true, 1);// 进行加载数据,true表示强制刷新
        } else {
            // 加载动画
            Animation animation = AnimationUtils.loadAnimation(getBaseContext(),
                    R.anim.alpha);
            // No request is made in this branch, so the list stays as it was last filled. The
            // progress view is animated with R.anim.alpha and then set GONE.
            progress_linear.startAnimation(animation);
            progress_linear.setVisibility(View.GONE);
        }

        area_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
                                    long arg3) {
                // postion indexes faList directly, because the adapter is built on that list. The
                // chosen area is left in YY_TravelList.foodarea with isload set to true, and
                // finish() closes the picker.
                FoodArea fa = YY_TravelList.faList.get(postion);
                YY_TravelList.foodarea = fa;
                YY_TravelList.isload = true;
                finish();
            }
        });
    }

    private void loadData(boolean isRefresh, final int state) {
        // The network is used only when isNetWorkConnected() is true and either
        // isCacheDataFailure("foodlist") is true or isRefresh is set. Since the sole caller passes
        // true, only a missing connection leads to the cache branch.
        if( appContext.isNetWorkConnected() && (appContext.isCacheDataFailure("foodlist") ||isRefresh )){
            //用于网络加载
            http.send(HttpRequest.HttpMethod.GET, "http://app.travel-guide.example:7080/client_area!list.do",
                    new RequestCallBack<String>(){

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            //将得到的数据保存到Java对象中区去
                            try {
                                // Clearing before handleData makes the reply replace faList rather
                                // than extend it, because handleData appends each parsed area.
                                clearList(state);
                                handleData(responseInfo.result);
                                //进行适配器的更新
                                area_adapter.notifyDataSetChanged();
                                //隐藏进度条
                                Animation animation = AnimationUtils.loadAnimation(getBaseContext(),R.anim.alpha);
                                progress_linear.startAnimation(animation);
                                progress_linear.setVisibility(View.GONE);
                                // Saves YY_TravelList.faList under "foodlist", the key readcache
                                // reads back.
                                FoodAreaLists nal = new FoodAreaLists();
                                nal.setFalist(YY_TravelList.faList);
                                //保存缓存
                                appContext.saveObject(nal, "foodlist");
                            }catch (JSONException e) {
                                // handleData may already have appended some areas before it threw.
                                // Clearing again with state 1 drops them before the cache fills
                                // the list.
                                e.printStackTrace();
                                //缓存中读取
                                clearList(state);
                                readcache("foodlist");
                            }
                        }

                        // On failure the progress view is hidden once the cache has been read.
                        @Override
                        public void onFailure(HttpException error, String msg) {
                            //网络连接失败从缓存中读取数据
                            clearList(state);
                            readcache("foodlist");
                        }
                    });
        }else{
            //无网络或缓存未过期时从缓存读取
            clearList(state);
            readcache("foodlist");
        }
    }

    //从文件中读取到需要的对象
    private void readcache(String foodlist) {
        // A null or empty cached list leaves the current list as it is and shows the error view.
        FoodAreaLists cachelist= (FoodAreaLists)appContext.readObject(foodlist);
        // The progress view is hidden without animation, whichever branch follows.
        progress_linear.setVisibility(View.GONE);
        // Cached items are appended, which is why each caller runs clearList first to avoid
        // duplicate entries.
        if(cachelist != null && cachelist.getFalist().size() != 0){
            //开始填充到缓存数据列表中去
            YY_TravelList.faList.addAll(cachelist.getFalist());
            //更新适配器
            area_adapter.notifyDataSetChanged();;
        } else {
            err_linear.setVisibility(View.VISIBLE);
        }
    }

    //清楚列表里面的数据
    private void clearList(int state) {
        // Only state 1 clears the list, and any other value keeps the existing entries. Here
        // loadData is only ever called with 1.
        if(state == 1){
            YY_TravelList.faList.clear();
        }
    }

    //解析得到的json字符串
    private void handleData(String t) throws JSONException {
        // A reply that is not a JSON object, or that has no integer "status", throws JSONException
        // here. onSuccess then falls back to the cache.
        JSONObject jo = new JSONObject(t);
        int state = jo.getInt("status");
        // Any non-zero status throws JSONException, so the caller falls back to the cache
        // instead of saving an empty list.
        if(state == 0){
            // Each element of "content" must have "name" and "id" readable as strings. For
            // example, a reply with two elements appends two FoodArea entries to faList, in reply
            // order.
            JSONArray ja = jo.getJSONArray("content");
            for(int i = 0; i < ja.length(); i++){
                JSONObject ajson = ja.getJSONObject(i);
                FoodArea fa = new FoodArea();
                fa.setName(ajson.getString("name"));
                fa.setId(ajson.getString("id"));
                YY_TravelList.faList.add(fa);
            }
        } else {
            throw new JSONException("status " + state);
        }
    }

    //当界面触摸时消除该界面
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent receives only touches that no view consumed, such as those outside
        // the list rows. Returning true marks the event handled after the screen closes with no
        // selection.
        finish();
        return true;
    }
}
