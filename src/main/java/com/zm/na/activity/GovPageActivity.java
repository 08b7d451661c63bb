/*
 * Shows a pager of category tabs. On creation it posts a request for page 1 with 20 items on a
 * background thread and parses the JSON reply with Gson. It hands the parsed result to the main
 * thread through the handler, where displayNormal builds one GovItemFragment per category and
 * loads the first one at once. Other tabs load lazily: onPageSelected calls loadData only the
 * first time a position is shown, tracked by isLoad, which runs parallel to fragments and titles.
 */
package com.zm.na.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zm.na.R;
import com.zm.na.entity.GoveEntity;
import com.zm.na.entity.GovePartEntity;
import com.zm.na.fragment.GovItemFragment;
import com.zm.na.util.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GovPageActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private TextView title;
    private ViewPager vp;
    private PagerTabStrip tab;
    private GovPageAdapter adapter;
    private List<GovItemFragment> fragments;
    private List<String> titles;
    /**
     * Entry i becomes true once fragment i has had loadData called; displayNormal replaces the
     * whole list.
     */
    private List<Boolean> isLoad;
    /**
     * Message codes passed from the request thread to the handler; only SUCCESS is acted on.
     */
    private static final int ERROR = 0x03e8;
    private static final int SUCCESS = 0x03e9;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newspage);
        initView();
        initData();
    }
    
    private void initView(){
        title = (TextView) findViewById(R.id.server_title);
        title.setText("政务公开");
        vp = (ViewPager) findViewById(R.id.newspager_viewpager);
        tab = (PagerTabStrip) findViewById(R.id.newspager_pagertab);
        findViewById(R.id.server_back).setOnClickListener(this);
    }

    private void initData(){
        tab.setTabIndicatorColor(0xFF5981C1);
        tab.setTextColor(0xFF5981C1);
        tab.setBackgroundColor(0xFFF8F8F8);
        tab.setDrawFullUnderline(false);
        sendRequest(1, 20);
    }
    /**
     * The field initializer runs while the activity is constructed on the main thread, so
     * handleMessage runs there and may touch views; only a SUCCESS message carries an entity in
     * obj.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
            case SUCCESS:
                GovePartEntity entity=(GovePartEntity) msg.obj;
                displayNormal(entity.getContent());
                break;
            default:
                break;
            }
        }
    };     
    
    /**网络请求
     * @param page
     * @param pageSize
     */
    public void sendRequest(final int page,final int pageSize){
               new Thread(new Runnable() {
                   @Override
                   public void run() {
                       // msg.what is set on every path below before the single sendMessage, so
                       // exactly one message reaches the handler per request.
                       Message msg=new Message();
                       List<NameValuePair> params=new ArrayList<NameValuePair>();
                       params.add(new BasicNameValuePair("pager.pageNumber",String.valueOf(page)));
                       params.add(new BasicNameValuePair("pager.pageSize",String.valueOf(pageSize)));
                       String json=NetWorkUtils.Post("http://app.example:7080/client_gov_category!list.do", params);
                       System.out.println(json);
                       try {
                           Gson gson=new Gson();
                           GovePartEntity entity=gson.fromJson(json, GovePartEntity.class);
                           // Only status "0" counts as success; a null entity goes to ERROR, and a
                           // null status makes equals throw, which the catch below also turns into
                           // ERROR.
                           if(entity!=null&&entity.getStatus().equals("0")){
                               msg.what=SUCCESS;
                               msg.obj=entity;
                           }else{
                               msg.what=ERROR;
                           }
                       } catch (Exception e) {
                           e.printStackTrace();
                           msg.what=ERROR;
                       }
                       handler.sendMessage(msg);
                   }
               }).start();
           
       }
    
       /**
        * Must run on the main thread because it sets the pager adapter. Example: three categories
        * give titles, fragments and flags of size 3 with flags [false, false, false], and then
        * index 0 becomes true.
        */
       public void displayNormal(List<GoveEntity> list){
           fragments = new ArrayList<GovItemFragment>();
           titles = new ArrayList<String>();
           isLoad = new ArrayList<Boolean>();
           for (GoveEntity newsItemEntity : list) {
               titles.add(newsItemEntity.getName());
               GovItemFragment f = new GovItemFragment(newsItemEntity);
               fragments.add(f);
               isLoad.add(false);
           }
           adapter = new GovPageAdapter(getSupportFragmentManager(), fragments, titles);
           vp.setAdapter(adapter);
           // The first tab is loaded explicitly below rather than through onPageSelected.
           vp.setOnPageChangeListener(this);
           // nothing to load when the category list is empty
           if (fragments.isEmpty()) {
               return;
           }
           // For a position not yet instantiated, the adapter takes the fragment from getItem,
           // which is the instance stored in fragments, so loadData acts on that same object.
           GovItemFragment f = (GovItemFragment) adapter.instantiateItem(vp, 0);
           f.loadData();
           isLoad.set(0, true);
       }
       class GovPageAdapter extends FragmentStatePagerAdapter {
            private List<GovItemFragment> fragmentList;
            private List<String> titleList;
            public GovPageAdapter(FragmentManager fm, List<GovItemFragment> fragmentList,
                    List<String> titleList) {
                super(fm);
                this.fragmentList = fragmentList;
                this.titleList = titleList;
            }

            @Override
            public Fragment getItem(int position) {
                // With no categories there is no fragment to hand out, so null is returned.
                if(fragmentList == null || fragmentList.size() == 0) return null;
                return fragmentList.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // A position past the end of the titles gets an empty tab label.
                return titleList.size()>position?titleList.get(position):"";
            }

            @Override
            public int getCount() {
                return fragmentList == null ? 0 : fragmentList.size();
            }

            /**
             * This does not call super, so the base adapter's removal of pages that scroll away is
             * skipped.
             */
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
            }
        }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Example: the first swipe to position 2 sets flag 2 and loads that fragment, and
        // returning to it later finds the flag true and does nothing.
        GovItemFragment f = (GovItemFragment) adapter.instantiateItem(vp, position);
        // The flag is set before loadData, so a second selection during loading cannot start
        // another load.
        if(isLoad.get(position) == false){
            isLoad.set(position, true);
            f.loadData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The back control closes this screen.
        case R.id.server_back:
            finish();
            break;

        default:
            break;
        }
    }
}
