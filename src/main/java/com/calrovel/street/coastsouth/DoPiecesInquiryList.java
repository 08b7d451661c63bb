/*
 * Lists the inquiry records that DoPiecesInquiry passes under "data.list", with no network access.
 * The adapter is built once in onCreate. Tapping a row opens DoPiecesInquiryInfo with that record
 * as the "data" extra.
 */
package com.calrovel.street.coastsouth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zm.na.R;

import java.util.List;

public class DoPiecesInquiryList extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView mListView;

	@Override
	public int getContentViewResId() {
		return R.layout.do_pieces_inquiry_list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mCustomTitle.setText("\u529e\u4ef6\u67e5\u8be2");

		mListView = (ListView) findViewById(R.id.list);
		mListView.setOnItemClickListener(this);

		Intent intent = getIntent();
		// The cast is unchecked; if the extra is absent, the null list gives an adapter with zero
		// rows.
		@SuppressWarnings("unchecked")
		List<DoPieces> doPiecesList = (List<DoPieces>) intent
				.getSerializableExtra("data.list");

		DoPiecesInquiryListAdapter adapter = new DoPiecesInquiryListAdapter(
				this, doPiecesList);
		mListView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		DoPiecesInquiryListAdapter adapter = (DoPiecesInquiryListAdapter) parent
				.getAdapter();
		DoPieces doPieces = adapter.getItem(position);
		Intent intent = new Intent(this, DoPiecesInquiryInfo.class);
		// The record goes as a Serializable extra, which DoPiecesInquiryInfo reads back with
		// getSerializableExtra("data").
		intent.putExtra("data", doPieces);
		startActivity(intent);
	}

	/**
	 * Caches the four column views of a row so that recycled rows skip the lookups.
	 */
	static class ViewHolder {
		TextView mId;
		TextView mPiece;
		TextView mTime;
		TextView mStatus;
	}

	/**
	 * Adapter over the passed records; a null list counts as empty, and row ids are positions.
	 */
	static class DoPiecesInquiryListAdapter extends BaseAdapter {

		Context mContext;
		List<DoPieces> doPiecesList;

		public DoPiecesInquiryListAdapter(Context context,
				List<DoPieces> doPiecesList) {
			super();
			this.mContext = context;
			this.doPiecesList = doPiecesList;
		}

		@Override
		public int getCount() {
			return doPiecesList == null ? 0 : doPiecesList.size();
		}

		@Override
		public DoPieces getItem(int position) {
			return doPiecesList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated, its four views are looked up once and stored in the tag;
			// recycled rows reuse that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.do_pieces_inquiry_item, parent, false);
				holder.mId = (TextView) convertView.findViewById(R.id.item_id);
				holder.mPiece = (TextView) convertView
						.findViewById(R.id.item_piece);
				holder.mTime = (TextView) convertView
						.findViewById(R.id.item_time);
				holder.mStatus = (TextView) convertView
						.findViewById(R.id.item_status);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			DoPieces doPieces = getItem(position);

			// Fills the id, piece, time and status columns straight from the record's fields.
			holder.mId.setText(doPieces.id);
			holder.mPiece.setText(doPieces.pieces);
			holder.mTime.setText(doPieces.time);
			holder.mStatus.setText(doPieces.status);

			return convertView;
		}

	}

}
