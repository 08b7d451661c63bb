/*
 * Shows a list of column titles, and on a tap asks the hosting YY_NewsList activity to swap in a
 * new YY_NewsListFragment for that column. instance stores the titles and the matching NewsType
 * list in the arguments bundle. onCreateView reads them back, and initView binds the adapter and
 * the click listener. tag keeps the position of the highlighted row between taps.
 */
package com.zm.na.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zm.na.R;
import com.zm.na.activity.YY_NewsList;
import com.zm.na.activity.YY_NewsListFragment;
import com.zm.na.adapter.ZxColumnAdapter;
import com.zm.na.bean.NewsType;

import java.io.Serializable;
import java.util.List;

public class ZxFragment extends Fragment {
	private View view;
	private ListView listView;
	private ZxColumnAdapter zxColumnAdapter;
	private String[] titles;
	private List<NewsType> ntlist;
	/**
	 * Position of the highlighted title, starting at row 0.
	 */
	private int tag = 0;

	public static ZxFragment instance(String[] ts, List<NewsType> ntlist) {
		ZxFragment zxFragment = new ZxFragment();
		// 放在参数里，系统重建Fragment时仍能取回
		Bundle b = new Bundle();
		b.putStringArray("titles", ts);
		// The cast requires the given list to implement Serializable; otherwise it throws
		// ClassCastException here.
		b.putSerializable("ntlist", (Serializable) ntlist);
		zxFragment.setArguments(b);
		return zxFragment;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		titles = getArguments().getStringArray("titles");
		ntlist = (List<NewsType>) getArguments().getSerializable("ntlist");
		view = inflater.inflate(R.layout.main_rigth_fragment, container, false);
		initView();
		return view;
	}

	public void initView() {
		listView = (ListView) view.findViewById(R.id.zx_listview);
		zxColumnAdapter = new ZxColumnAdapter(getActivity(), titles);
		listView.setAdapter(zxColumnAdapter);
		MyListener myListener = new MyListener();
		listView.setOnItemClickListener(myListener);
	}

	class MyListener implements AdapterView.OnItemClickListener {
		Fragment newContent = null;

		@Override
		public void onItemClick(AdapterView<?> adapterView, View v, int index, long arg3) {
			// Converts the adapter position to a child index; for example, tag 5 with first
			// visible 3 gives child 2. getChildAt returns null when that row is off screen, so no
			// recolouring happens then.
			View oldView = adapterView.getChildAt(tag - adapterView.getFirstVisiblePosition());
			if (oldView != null) {
				((TextView) oldView.findViewById(R.id.column_title)).setTextColor(Color.WHITE);
			}
			TextView titleView = (TextView) v.findViewById(R.id.column_title);
			titleView.setTextColor(Color.GRAY);
			tag = index;

			// 创建新的Fragment时要new一个新的Fragment，不能是原来的Fragment
			newContent = YY_NewsListFragment.newInstance(index, ntlist.get(index));
			if (newContent != null)
				switchFragment(newContent);
		}
	}

	private void switchFragment(Fragment fragment) {
		// The host must be a YY_NewsList or the cast throws; a null result means the fragment is
		// detached.
		YY_NewsList ra = (YY_NewsList) getActivity();
		if (ra != null) {
			ra.switchContent(fragment);
		}
	}
}
