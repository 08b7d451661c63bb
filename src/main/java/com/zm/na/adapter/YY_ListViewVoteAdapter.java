/*
 * Renders each Vote as a question with its options, building either a column of check boxes or a
 * radio group at run time, and records the user's picks in the vote's own choose list. That list
 * is the shared state: click listeners write to it and isChosen reads it whenever a row is
 * rebuilt, so picks survive scrolling even though every getView call inflates a new row. An option
 * that carries an icon gets a numbered label and an image view added right after its button.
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
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.zm.na.R;
import com.zm.na.bean.Vote;
import com.zm.na.bean.VoteOptions;

import java.util.List;

public class YY_ListViewVoteAdapter extends BaseAdapter {
	private int resouce;
	private List<Vote> listItems;
	private LayoutInflater listContainer;
	private Context context;
	private FragmentActivity activity;
	private BitmapUtils bu;

	static class ListItemView {
		public TextView content;
		public LinearLayout check_linear;
		public RadioGroup radio;
	}

	public YY_ListViewVoteAdapter(Context context, FragmentActivity activity,
			List<Vote> listItems, int resource) {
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
		// Type "1" means multiple choice and fills check_linear. Any other type value falls
		// through to the single-choice radio branch, and a null type would throw here.
		if (vote.getType().equals("1")) {
			lv.content = (TextView) view.findViewById(R.id.content);
			lv.check_linear = (LinearLayout) view
					.findViewById(R.id.check_linear);
			lv.content.setText(vote.getContents() + "(多选)");
			lv.check_linear.setVisibility(View.VISIBLE);
			for (int i = 0; i < vote.getVlist().size(); i++) {
				VoteOptions vo = vote.getVlist().get(i);
				// The box is inflated with check_linear as parent but attachToRoot false, so it
				// gets that container's layout params and is then added by hand.
				CheckBox cb = (CheckBox) listContainer.inflate(
						R.layout.yy_newsvotelist_item_check, lv.check_linear,
						false);
				cb.setText(vote.getVlist().get(i).getOptionContent());
				cb.setOnClickListener(new BtnClickOnListener(vote, 1, vote
						.getVlist().get(i)));
				lv.check_linear.addView(cb);
				// The checked state comes from the choose list, because the view is new on every
				// call and holds no earlier state.
				cb.setChecked(isChosen(vote, vo));
				// An icon string containing "null" means the option has no image. Otherwise the
				// option text is replaced by a numbered label, for example 选项1 for i = 0, and the
				// image is loaded into a view added below the box.
				if (!vo.getOptionIcon().contains("null")) {
					View view1 = listContainer.inflate(
							R.layout.yy_newsvotelist_item_img, null);
					cb.setText("选项" + (i + 1));
					ImageView img = (ImageView) view1.findViewById(R.id.img);
					bu.display(img, vo.getOptionIcon());
					lv.check_linear.addView(view1);
				}
			}
			return view;
		} else {
			lv.content = (TextView) view.findViewById(R.id.content);
			lv.radio = (RadioGroup) view.findViewById(R.id.radio);
			lv.content.setText(vote.getContents() + "(单选)");
			lv.radio.setVisibility(View.VISIBLE);
			for (int i = 0; i < vote.getVlist().size(); i++) {
				RadioButton rb = (RadioButton) listContainer.inflate(
						R.layout.yy_newsvotelist_item_radio, lv.radio, false);
				VoteOptions vo = vote.getVlist().get(i);
				rb.setText(vote.getVlist().get(i).getOptionContent());
				rb.setOnClickListener(new BtnClickOnListener(vote, 0, vote
						.getVlist().get(i)));
				lv.radio.addView(rb);
				// As in the check branch, the initial state comes from the choose list. The radio
				// is set only when the option is chosen, since a new view starts unchecked.
				if (isChosen(vote, vo)) {
					rb.setChecked(true);
				}
				System.out.println(vo.getOptionIcon());
				if (!vo.getOptionIcon().contains("null")) {
					View view1 = listContainer.inflate(
							R.layout.yy_newsvotelist_item_img, null);
					rb.setText("选项" + (i + 1));
					ImageView img = (ImageView) view1.findViewById(R.id.img);
					bu.display(img, vo.getOptionIcon());
					lv.radio.addView(view1);
				}
			}
			return view;
		}
	}

	/**
	 * Scans the vote's choose list for an entry whose id equals vo's id by equals(). An empty list
	 * returns false.
	 */
	private boolean isChosen(Vote vote, VoteOptions vo) {
		for (VoteOptions v1 : vote.getChooselist()) {
			if (v1.getId().equals(vo.getId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A single handler type serves both row kinds. Type 1 casts the clicked view to CheckBox and
	 * any other type casts it to RadioButton, and each instance holds the vote and option it was
	 * created for.
	 */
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
				// When onClick runs, the box has already toggled, so isChecked() gives the new
				// state: checked adds the option and unchecked removes it.
				if (cb.isChecked()) {
					// The option is added only when the scan finds no entry whose getId() is == to
					// vo.getId().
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
					// A radio pick replaces the whole list, so for single choice the list holds
					// just the option last checked.
					vote.getChooselist().clear();
					vote.getChooselist().add(vo);
				}
			}
		}
	}
}
