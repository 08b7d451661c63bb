/*
 * Shows vote results: for every option of each Vote it adds a row with the option text, an
 * optional icon, a horizontal bar sized by the option's share of all votes, and that share as a
 * percentage. Counts arrive as strings and are parsed with Float.parseFloat, so countNum and each
 * option's count must be numeric. Bars take one of four colour drawables in turn by option
 * position. Each getView call inflates a fresh row and fresh option rows.
 */
package com.zm.na.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.zm.na.R;
import com.zm.na.bean.Vote;
import com.zm.na.bean.VoteOptions;
import com.zm.na.util.DisplayUtils;

import java.text.NumberFormat;
import java.util.List;

public class YY_ListViewVoteResultAdapter extends BaseAdapter {
	private int resouce;
	private List<Vote> listItems;
	private LayoutInflater listContainer;
	private Context context;
	private FragmentActivity activity;
	private BitmapUtils bu;

	static class ListItemView {
		public TextView content;
		public TextView title_text;
		public TextView num_text;
		public ImageView img;
		public LinearLayout result_linear;
	}

	public YY_ListViewVoteResultAdapter(Context context,
			FragmentActivity activity, List<Vote> listItems, int resource) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.resouce = resource;
		this.listItems = listItems;
		this.activity = activity;
		bu = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int index, View cv, ViewGroup parent) {
		ListItemView lv = new ListItemView();
		Vote vote = listItems.get(index);
		View view = listContainer.inflate(resouce, null);
		lv.content = (TextView) view.findViewById(R.id.content);
		lv.result_linear = (LinearLayout) view.findViewById(R.id.result_linear);
		lv.content.setText(vote.getContents());
		lv.result_linear.setVisibility(View.VISIBLE);
		for (int i = 0; i < vote.getVlist().size(); i++) {
			LinearLayout res = (LinearLayout) listContainer.inflate(
					R.layout.yy_newsvotelist_item_result, lv.result_linear,
					false);
			TextView title = (TextView) res.findViewById(R.id.title_text);
			ImageView img = (ImageView) res.findViewById(R.id.img);
			TextView num = (TextView) res.findViewById(R.id.num_text);
			ImageView tp = (ImageView) res.findViewById(R.id.tp);
			// The icon image is shown only when the icon string does not contain "null". Otherwise
			// tp keeps the visibility its layout gives it.
			if (!vote.getVlist().get(i).getOptionIcon().contains("null")) {
				tp.setVisibility(View.VISIBLE);
				bu.display(tp, vote.getVlist().get(i).getOptionIcon());
			}
			title.setText(vote.getVlist().get(i).getOptionContent());
			// An option whose content is the literal text "null" has its title hidden entirely,
			// not shown as that word.
			if (vote.getVlist().get(i).getOptionContent().equals("null")) {
				title.setVisibility(View.GONE);
			}
			// A total of 0 forces the share to 0, which avoids a division by zero. A non-numeric
			// string throws NumberFormatException.
			float total = Float.parseFloat(vote.getCountNum());
			float share = total == 0 ? 0 : Float.parseFloat((vote.getVlist().get(i)
					.getCount()))
					/ total;
			// Worked example: a count of "3" out of a total of "8" gives a share of 0.375 and a
			// width of 37 after truncation, so the bar is 111 dip converted to pixels by dip2px. A
			// share of 1.0 gives 300 dip.
			int width = (int) (share * 100);
			ViewGroup.LayoutParams lp = img.getLayoutParams();
			lp.width = DisplayUtils.dip2px(width * 3, context);
			// The colour cycles by position: options 1, 5 and 9 get biz_vote_green, options 2 and
			// 6 get red, options 3 and 7 get yellow, and options 4 and 8 get biz_vote_bule.
			if ((i + 1) % 4 == 1) {
				img.setBackgroundResource(R.drawable.biz_vote_green);
			} else if ((i + 1) % 4 == 2) {
				img.setBackgroundResource(R.drawable.biz_vote_red);
			} else if ((i + 1) % 4 == 3) {
				img.setBackgroundResource(R.drawable.biz_vote_yellow);
			} else if ((i + 1) % 4 == 0) {
				img.setBackgroundResource(R.drawable.biz_vote_bule);
			}
			// lp is the same object that was just changed. Setting it again makes the view lay out
			// with the new width.
			img.setLayoutParams(lp);
			// The percent format multiplies by 100 and keeps at least one fraction digit, so 0.375
			// shows as 37.5% and a zero share shows as 0.0%. Symbol placement follows the default
			// locale.
			NumberFormat format = NumberFormat.getPercentInstance();
			format.setMinimumFractionDigits(1);
			num.setText(format.format(share));
			lv.result_linear.addView(res);
		}
		return view;
	}

	class BtnClickOnListener implements View.OnClickListener {
		private Vote vote;
		private int type;
		private VoteOptions vo;

		public BtnClickOnListener(Vote vote, int type, VoteOptions vo) {
			this.vote = vote;
			this.type = type;
			this.vo = vo;
		}

		@Override
		public void onClick(View v) {
			if (type == 1) {
				CheckBox cb = (CheckBox) v;
				if (cb.isChecked()) {
					boolean isadd = false;
					for (int i = 0; i < vote.getChooselist().size(); i++) {
						VoteOptions v1 = vote.getChooselist().get(i);
						if (v1.getId() == vo.getId()) {
							isadd = true;
						}
					}
					if (!isadd) {
						vote.getChooselist().add(vo);
					}
				} else {
					for (int i = 0; i < vote.getChooselist().size(); i++) {
						VoteOptions v1 = vote.getChooselist().get(i);
						if (v1.getId() == vo.getId()) {
							vote.getChooselist().remove(i);
						}
					}
				}
				for (VoteOptions vo : vote.getChooselist()) {
					System.out.println(vo.getId());
				}
			} else {
				RadioButton rb = (RadioButton) v;
				if (rb.isChecked()) {
					vote.getChooselist().clear();
					vote.getChooselist().add(vo);
				}
			}
		}
	}
}
