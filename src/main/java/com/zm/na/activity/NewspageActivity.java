/*
 * Builds a tabbed pager of news categories. sendNewsListRequest posts a page number and size on a
 * background thread, parses the category list with Gson, and sends SUCCESS or ERROR to handler. On
 * success, displayNormal creates one NewsItemFragment for each category whose code is not "zt" and
 * loads the first tab. onPageSelected then loads each other tab the first time it is shown. fs,
 * titles and isLoad are parallel lists indexed by tab position.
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

import com.google.gson.Gson;
import com.zm.na.R;
import com.zm.na.entity.NewsCategoryEntity;
import com.zm.na.entity.NewsItemEntity;
import com.zm.na.fragment.NewsItemFragment;
import com.zm.na.util.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NewspageActivity extends FragmentActivity implements ViewPager.OnPageChangeListener,
		View.OnClickListener
{
	private static final int ERROR = 1000;//加载失败
	private static final int SUCCESS = 1001;//加载成功
	private ViewPager vp;
	private PagerTabStrip tab;
	private List<NewsItemFragment> fs;
	private List<String> titles;
	private NewsPageAdapter adapter;
	/**
	 * isLoad.get(i) is true once fs.get(i).loadData() has been called, which keeps each tab to a
	 * single load.
	 */
	private List<Boolean> isLoad;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newspage);
		vp = (ViewPager) findViewById(R.id.newspager_viewpager);
		tab = (PagerTabStrip) findViewById(R.id.newspager_pagertab);
		findViewById(R.id.server_back).setOnClickListener(this);
		// The colours are ARGB ints with full alpha.
		tab.setTabIndicatorColor(0xFF5981C1);
		tab.setTextColor(0xFF5981C1);
		tab.setBackgroundColor(0xFFF8F8F8);
		tab.setDrawFullUnderline(false);
		// Only the first page of up to 20 categories is fetched. Later pages are never requested.
		sendNewsListRequest(1, 20);
	}
	
	public void sendNewsListRequest(final int page,final int pageSize){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("pager.pageNumber", page+""));
				params.add(new BasicNameValuePair("pager.pageSize", pageSize+""));
				String json = NetWorkUtils.Post("http://app.news-service.example:7080/client_news_category!list.do", params);
				System.out.println(json);
				try {
					NewsCategoryEntity entity = new Gson().fromJson(json, NewsCategoryEntity.class);
					// As in the news list, only a non-null entity with status "0" counts as
					// success.
					if(entity!=null && entity.getStatus().equals("0")){
						msg.what = SUCCESS;
						msg.obj = entity;
					}else{
						msg.what = ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
		
	}
	
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				NewsCategoryEntity entity=(NewsCategoryEntity) msg.obj;
				displayNormal(entity.getContent());
				break;
			case ERROR:
				// An ERROR leaves the pager without an adapter, with no message and no retry.
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 为除专题外的每个分类建立一页，并加载第一页
	 */
	public void displayNormal(List<NewsItemEntity> categorys){
		fs=new ArrayList<NewsItemFragment>();
		titles=new ArrayList<String>();
		isLoad=new ArrayList<Boolean>();
		for(NewsItemEntity newss:categorys){
			// The title, fragment and flag are added together, so the three lists stay
			// index-aligned.
			if(!newss.getCode().equals("zt")){
				titles.add(newss.getName());
				NewsItemFragment f = new NewsItemFragment(newss);
				fs.add(f);
				isLoad.add(false);
			}
		}
		adapter = new NewsPageAdapter(getSupportFragmentManager(), fs, titles);
		vp.setAdapter(adapter);
		vp.setOnPageChangeListener(this);
		//加载第一页数据
		if (!fs.isEmpty())
		{
			// instantiateItem returns the fragment the adapter uses at index 0, which here is
			// fs.get(0). The first tab is loaded directly because setting the adapter does not
			// report page 0 as selected.
			NewsItemFragment f = (NewsItemFragment) adapter.instantiateItem(vp, 0);
			f.loadData();
			isLoad.set(0, true);
		}
	}

	@Override
	public void onPageScrollStateChanged(int positon)
	{
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2)
	{
	}

	@Override
	public void onPageSelected(int positon)
	{
		// Example: swiping from 0 to 1 and back to 0 loads tab 1 once. On the return,
		// isLoad.get(0) is already true, so tab 0 is not reloaded.
		NewsItemFragment f = (NewsItemFragment) adapter.instantiateItem(vp,
				positon);
		if (isLoad.get(positon) == false)
		{
			isLoad.set(positon, true);
			f.loadData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.server_back:
			finish();
			break;
		default:
			break;
		}
	}

	class NewsPageAdapter extends FragmentStatePagerAdapter
	{

		private List<NewsItemFragment> fragmentList;
		private List<String> titleList;

		public NewsPageAdapter(FragmentManager fm,
				List<NewsItemFragment> fragmentList, List<String> titleList)
		{
			super(fm);
			this.fragmentList = fragmentList;
			this.titleList = titleList;
		}

		@Override
		public Fragment getItem(int position)
		{
			if (fragmentList != null && fragmentList.size() != 0)
			{
				// The prebuilt fragment is handed back, so the pager shows the same instance that
				// displayNormal and onPageSelected call loadData on.
				return (NewsItemFragment) fragmentList.get(position);
			}
			return null;
		}

		@Override
		public CharSequence getPageTitle(int position)
		{

			// The guard returns an empty title for any position past the end of titleList.
			return titleList.size() > position ? titleList.get(position) : "";
		}

		@Override
		public int getCount()
		{
			return fragmentList == null ? 0 : fragmentList.size();
		}

		/**
		 * With an empty body, the base class's removal of off-screen pages does not run. Each
		 * fragment stays in the FragmentManager once added, so its loaded data survives swipes.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
		}
	}
}
