/*
 * Lets the user pick a purpose from a list fetched over HTTP and returns its id and name to the
 * caller. onCreate starts a background thread that calls getlist, which downloads, decodes and
 * parses a JSON array and posts it to mHandler. The handler runs on the main thread, copies the
 * list into the static mList and rebuilds the adapter. Because mList is static, a later instance
 * in the same process shows the earlier list at once and skips the progress dialog, then refreshes
 * when the new fetch lands. The id passed in as extra "id" marks the checked row, and tapping a
 * row sets RESULT_OK and finishes.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zm.na.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import wl.ye.HttpSubmitHelper;

public class DoProjects extends BaseActivity implements AdapterView.OnItemClickListener {

	private static final int ADAPTER_SET = 1;

	@Override
	public int getContentViewResId() {
		return R.layout.do_projects;
	}
    
	private String mCheckId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCustomTitle.setText("办事项目");
		mListView = (ListView) findViewById(R.id.list);
		mListView.setOnItemClickListener(this);
		// Id of the previously chosen purpose; when it is null, no row is checked.
		mCheckId = getIntent().getStringExtra("id");
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case ADAPTER_SET:
					mList.clear();
					mList.addAll((List<Projects>) msg.obj);
					mAdapter = new ProjectsAdapter(DoProjects.this,mList);
					mAdapter.setCheckedId(mCheckId);
					mListView.setAdapter(mAdapter);
					break;
				default:
					break;
				}
			}
		};

		mGson = new GsonBuilder().create();
		listType = new TypeToken<List<Projects>>() {
		}.getType();
		if (mList.size()>0) {//已经加载过
			mAdapter = new ProjectsAdapter(DoProjects.this,mList);
			mAdapter.setCheckedId(mCheckId);
			mListView.setAdapter(mAdapter);
		}else {
			showProgressDialog();
		}

		// The fetch runs even when mList is already filled, so cached rows are replaced by fresh
		// ones; the progress dialog is dismissed whether the fetch succeeds or not.
		new Thread() {
			public void run() {
				getlist();
				cancelProgressDialog();
			};
		}.start();
	}
	Type listType;
	private Gson mGson;
	private ListView mListView;
	/**
	 * Static so the last fetched list outlives the activity; it is read in onCreate and written in
	 * the handler, both on the main thread.
	 */
	private static final List<Projects> mList = new ArrayList<Projects>();

	ProjectsAdapter mAdapter;

	Handler mHandler;
	int cCount = 0;

	void getlist() {
		// cCount limits retries: the first failure calls getlist again, and the second only prints
		// the stack trace. E.g. two timeouts give cCount 1 then 2, no message is sent, and the
		// list stays as it was.
		cCount++;
		try {
			String result = HttpSubmitHelper.get("http://www.booking.example/Handler.ashx?action=getpurpose");
			result = HttpSubmitHelper.DecodeUnicode(result);
			List<Projects> list = mGson.fromJson(result, listType);
			// The message is handled on the main thread, which refreshes mList and builds a new
			// adapter over it.
			mHandler.obtainMessage(ADAPTER_SET, new ArrayList<Projects>(list)).sendToTarget();// 显示列表
		} catch (Exception e) {
			if (cCount>1) {
				e.printStackTrace();
			}else {
				getlist();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ProjectsAdapter adapter = (ProjectsAdapter) parent.getAdapter();
		Projects pr = adapter.getItem(position);
		adapter.setCheckedId(pr.purposeid);
		adapter.notifyDataSetChanged();
		// Returns the tapped item's id and name under the extras "id" and "name", which the caller
		// reads in its onActivityResult.
		setResult(RESULT_OK,
				new Intent().putExtra("id", pr.purposeid).putExtra("name", pr.purposename));
		finish();
	}
	static class ProjectsAdapter extends BaseAdapter {
		Context mContext;
		List<Projects> list;
		String mCheckedId;

		public ProjectsAdapter(Context context, List<Projects> list) {
			super();
			mContext = context;
			this.list = list;
		}

		public void setCheckedId(String checkedId) {
			this.mCheckedId = checkedId;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Projects getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new row is inflated once with its views cached in a ViewHolder
			// tag, and later calls reuse them.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.do_projects_item, parent, false);
				holder.mName = (TextView) convertView.findViewById(R.id.item_id);
				holder.mImg = (ImageView) convertView.findViewById(R.id.img_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Projects pr = getItem(position);
			holder.mName.setText(pr.purposename);

			// Only the row whose purposeid equals mCheckedId shows the check image; the others use
			// INVISIBLE, which keeps the image's space so the names stay aligned, and recycled
			// rows are reset either way.
			if (mCheckedId != null && pr.purposeid.equals(mCheckedId)) {
				holder.mImg.setVisibility(View.VISIBLE);
			} else {
				holder.mImg.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}
	static class ViewHolder {
		TextView mName;
		ImageView mImg;
	}
	
	class Projects {
		public String purposeid;
		public String purposename;
	}
}
