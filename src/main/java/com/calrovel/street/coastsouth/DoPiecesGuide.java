/*
 * Shows a list of guide entries from a JSON endpoint: either the full list or the results of a
 * title search typed into the search box. Each fetch runs on a new background thread that holds
 * mLoadLock, parses the response with Gson into PiecesGuide items, and posts a new adapter to
 * mHandler. The handler installs that adapter on the UI thread and records whether it came from a
 * search. Tapping an item opens DoPiecesGuideInfo for search results or DoPiecesGuideSub for
 * full-list entries, so isSearch must always match the adapter being shown.
 */
package com.calrovel.street.coastsouth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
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

public class DoPiecesGuide extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private static final int ADAPTER_SET = 1;
	private ListView mListView;

	Handler mHandler;

	private Gson mGson;
	Type listType;
	EditText mSearch;
	private boolean isSearch = false;
	/**
	 * The UI thread increments this for every search action or text change. Each worker captures
	 * its value and, once it holds mLoadLock, quits if a newer request has been issued. For
	 * example, typing "ab" quickly issues seq 1 and 2, and if worker 2 takes the lock first,
	 * worker 1 later sees 1 != 2 and returns. It is volatile so workers read the latest value.
	 */
	private volatile int mSearchSeq = 0;
	/**
	 * Serializes all fetches on this screen so at most one request runs at a time.
	 */
	private final Object mLoadLock = new Object();

	@Override
	public int getContentViewResId() {
		return R.layout.do_pieces_guide;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mSearch = (EditText) findViewById(R.id.edit_search);
		mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the search IME action starts a fetch; other actions are still consumed
				// because the listener returns true.
				if (android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH == actionId) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

					final String search = v.getText().toString();
					final int seq = ++mSearchSeq;

					new Thread() {
						public void run() {
							synchronized (mLoadLock) {
								if (seq != mSearchSeq) {
									return;
								}
								showProgressDialog();
								// An empty query reloads the full list, and cCount is reset so
								// that reload gets its one retry again.
								if (search.length() == 0) {
									cCount = 0;
									getlist();
								} else {
									getlist(search);
								}
								cancelProgressDialog();
							}
						};
					}.start();

				}
				return true;
			}
		});

		System.out.println("addTextChangedListener......");

		mSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				final String search = s.toString();
				// Every edit starts a worker. The sequence check inside the lock drops workers
				// that a later keystroke has made stale.
				final int seq = ++mSearchSeq;
				new Thread() {
					public void run() {
						synchronized (mLoadLock) {
							if (seq != mSearchSeq) {
								return;
							}
							showProgressDialog();
							if (search.length() == 0) {
								cCount = 0;
								getlist();
							} else {
								getlist(search);
							}
							cancelProgressDialog();
						}
					};
				}.start();

			}
		});

		mListView = (ListView) findViewById(R.id.list);
		mListView.setOnItemClickListener(this);

		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case ADAPTER_SET:
					mListView.setAdapter((DoPiecesGuideListAdapter) msg.obj);
					// arg1 is 1 for search results and 0 for the full list, so the flag changes
					// together with the adapter.
					isSearch = msg.arg1 == 1;
					break;
				}
			}
		};

		mCustomTitle.setText("\u529e\u4e8b\u6307\u5357");

		mGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
				.create();
		listType = new TypeToken<List<PiecesGuide>>() {
		}.getType();

		new Thread() {
			public void run() {
				synchronized (mLoadLock) {
					// Skips the initial load if a search was issued before this thread got the
					// lock, so it cannot replace newer results.
					if (mSearchSeq != 0) {
						return;
					}
					showProgressDialog();
					getlist();
					cancelProgressDialog();
				}
			};
		}.start();
	}

	/**
	 * Counts attempts at the full-list fetch and drives its single retry.
	 */
	int cCount = 0;

	/**
	 * Fetches, decodes and parses the full list, then posts an adapter with arg1 0. On the first
	 * failure cCount is 1, so it calls itself once; a second failure (cCount 2) only prints the
	 * trace and leaves the current list on screen.
	 */
	void getlist() {
		cCount++;
		try {
			String result = HttpSubmitHelper.get("http://www.guide-portal.example/timsystem"
					+ "/json_banshi.php?action=list");
			result = HttpSubmitHelper.DecodeUnicode(result);
			List<PiecesGuide> piecesGuides = mGson.fromJson(result, listType);
			mHandler.obtainMessage(ADAPTER_SET, 0, 0, new DoPiecesGuideListAdapter(this, piecesGuides)).sendToTarget();

		} catch (Exception e) {
			// retry once after the first failure
			if (cCount > 1) {
				e.printStackTrace();
			} else {
				getlist();
			}
		}
	}

	/**
	 * Search fetch with the title encoded by Tools.encode. It has no retry, and a failure leaves
	 * the shown list unchanged.
	 */
	void getlist(String search) {
		try {
			String result = HttpSubmitHelper.get("http://www.guide-portal.example/timsystem"
					+ "/json_banshi.php?action=search&title="
					+ Tools.encode(search));
			result = HttpSubmitHelper.DecodeUnicode(result);
			List<PiecesGuide> piecesGuides = mGson.fromJson(result, listType);
			mHandler.obtainMessage(ADAPTER_SET, 1, 0, new DoPiecesGuideListAdapter(this, piecesGuides)).sendToTarget();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The cast holds because the handler only ever installs DoPiecesGuideListAdapter.
		DoPiecesGuideListAdapter adapter = (DoPiecesGuideListAdapter) parent
				.getAdapter();
		PiecesGuide piecesGuide = adapter.getItem(position);

		// Search hits go straight to the detail screen under "data.main.title". Full-list entries
		// open the sub-list under "data.title", which that screen passes on.
		if (isSearch) {
			Intent intent = new Intent(this, DoPiecesGuideInfo.class);
			intent.putExtra("data.id", piecesGuide.id);
			intent.putExtra("data.main.title", piecesGuide.title);
			startActivity(intent);
		} else {

			Intent intent = new Intent(this, DoPiecesGuideSub.class);
			intent.putExtra("data.id", piecesGuide.id);
			intent.putExtra("data.title", piecesGuide.title);
			startActivity(intent);
		}

	}

	static class ViewHolder {
		TextView mName;

	}

	/**
	 * Adapter over the parsed entries; a null list shows zero rows, and each row shows only the
	 * title.
	 */
	static class DoPiecesGuideListAdapter extends BaseAdapter {

		Context mContext;
		List<PiecesGuide> piecesGuides;

		public DoPiecesGuideListAdapter(Context context,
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
			// Inflates a row only when none is recycled and caches its TextView in the tag, so
			// recycled rows skip findViewById.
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
