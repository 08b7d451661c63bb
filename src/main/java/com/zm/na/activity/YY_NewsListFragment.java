/*
 * A fragment for one news category: newInstance stores the NewsType in the arguments, and each
 * onCreateView reads it back and hands the inflated view to YY_NewsListData to fill.
 */
package com.zm.na.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zm.na.R;
import com.zm.na.bean.NewsType;

/**
 * 资讯分类的内容页：列表由YY_NewsListData加载和显示
 */
public class YY_NewsListFragment extends Fragment {
	private NewsType nt;

	/**
	 * @param index 分类在菜单中的位置
	 * @param nt 要显示的资讯分类
	 */
	public static Fragment newInstance(int index, NewsType nt) {
		YY_NewsListFragment f = new YY_NewsListFragment();
		// 放在参数里，系统重建Fragment时仍能取回
		Bundle b = new Bundle();
		b.putSerializable("nt", nt);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		nt = (NewsType) getArguments().getSerializable("nt");
		View v = inflater.inflate(R.layout.yy_newslist_fragment, container, false);
		// A new loader is made every time the view is created, so coming back to this page loads
		// the list again.
		new YY_NewsListData(v, inflater, getActivity(), nt).init();
		return v;
	}
}
