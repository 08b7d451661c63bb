/*
 * Second-level guide list: shows the entries of the category whose id arrives as "data.id", under
 * the title "data.title". A background thread fetches and parses the entries, stores a new adapter
 * in mAdapter, and then signals mHandler, which attaches that adapter on the UI thread. Tapping an
 * entry opens DoPiecesGuideInfo with the entry's id and this screen's title.
 */
package com.calrovel.street.coastsouth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zm.na.R;

import java.lang.reflect.Type;
import java.util.List;

import wl.ye.HttpSubmitHelper;
import wl.ye.Tools;

public class DoPiecesGuideSub extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private static final int ADAPTER_SET = 1;
	private ListView mListView;
	/**
	 * Written by the worker before it sends ADAPTER_SET and read by the handler, so the handler
	 * attaches the adapter just built.
	 */
	DoPiecesGuideSubListAdapter mAdapter;

	Handler mHandler;

	private Gson mGson;
	Type listType;

	@Override
	public int getContentViewResId() {
		return R.layout.do_pieces_guide;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reuses the main guide layout but hides its search box, since this screen has no search.
		findViewById(R.id.edit_search).setVisibility(View.GONE);

		mListView = (ListView) findViewById(R.id.list);
		mListView.setOnItemClickListener(this);

		Intent intent = getIntent();
		String title = intent.getStringExtra("data.title");
		final String id = intent.getStringExtra("data.id");

		mCustomTitle.setText(title);

		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case ADAPTER_SET:
					mListView.setAdapter(mAdapter);
					break;
				}
			}
		};

		mGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
				.create();
		listType = new TypeToken<List<PiecesGuide>>() {
		}.getType();

		new Thread() {
			public void run() {
				showProgressDialog();
				getlist(id);
				cancelProgressDialog();
			};
		}.start();
	}

	int cCount = 0;

	/**
	 * Requests the category's entries by encoded id. The first exception (cCount 1) retries once;
	 * the second (cCount 2) only prints the trace, and the list stays empty with no message to the
	 * user.
	 */
	void getlist(String id) {
		cCount++;
		try {
			String result = HttpSubmitHelper.get("http://www.guide-portal.example/timsystem"
					+ "/json_banshi.php?action=news&lei=" + Tools.encode(id));
			result = HttpSubmitHelper.DecodeUnicode(result);
			List<PiecesGuide> piecesGuides = mGson.fromJson(result, listType);
			mAdapter = new DoPiecesGuideSubListAdapter(this, piecesGuides);
			mHandler.sendEmptyMessage(ADAPTER_SET);

		} catch (Exception e) {
			if (cCount > 1) {
				e.printStackTrace();
			} else {
				getlist(id);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		DoPiecesGuideSubListAdapter adapter = (DoPiecesGuideSubListAdapter) parent
				.getAdapter();
		PiecesGuide doPieces = adapter.getItem(position);
		Intent intent = new Intent(this, DoPiecesGuideInfo.class);
		intent.putExtra("data.id", doPieces.id);
		// The detail screen's title is this screen's title, not the tapped entry's own title.
		intent.putExtra("data.main.title",getIntent().getStringExtra("data.title"));
		startActivity(intent);
	}

	static class ViewHolder {
		TextView mName;

	}

	/**
	 * Same row logic as the main guide adapter: a null list gives zero rows, and each row shows
	 * one title.
	 */
	static class DoPiecesGuideSubListAdapter extends BaseAdapter {

		Context mContext;
		List<PiecesGuide> piecesGuides;

		public DoPiecesGuideSubListAdapter(Context context,
				List<PiecesGuide> piecesGuides) {
			super();
			this.mContext = context;
			this.piecesGuides = piecesGuides;
		}

		@Override
		public int getCount() {
			return piecesGuides == null ? 0 : piecesGuides.size();
		}

		@Override
		public PiecesGuide getItem(int position) {
			return piecesGuides.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated only when none is recycled, and the TextView is cached in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.do_pieces_guide_item, parent, false);
				holder.mName = (TextView) convertView.findViewById(R.id.name);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			PiecesGuide piecesGuides = getItem(position);

			holder.mName.setText(piecesGuides.title);

			return convertView;
		}

	}

}
