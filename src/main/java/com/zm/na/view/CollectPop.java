/*
 * Builds a popup from pop_view whose two text buttons call onlocal or onweb on the listener,
 * passing the pressed button. Each getPopupWindow call inflates a new view and window. The
 * listener field is read at click time, so it may be set before or after that call. An anim of 0
 * keeps the default animation, and the window is touchable and accepts outside touches but is not
 * focusable.
 */
package com.zm.na.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zm.na.R;

public class CollectPop {
	private OnCollectListener mCollectListener;
	private Context context;
	public CollectPop(Context context){
		this.context=context;
	}
	public interface OnCollectListener{
		void onlocal(View v);
		void onweb(View v);
	}
	public void setmCollectListener(OnCollectListener mCollectListener){
		this.mCollectListener=mCollectListener;
	}
	public PopupWindow getPopupWindow(int anim, int width, int height) {
	PopupWindow pop;
	LayoutInflater inflater = LayoutInflater.from(context);
	
	View view = inflater.inflate(R.layout.pop_view, null);
	pop = new PopupWindow(view, width, height);
	// 需要设置一下此参数，点击外边可消失
	pop.setOutsideTouchable(true);
	if(anim !=0){
		pop.setAnimationStyle(anim);
	}
	pop.update();
	pop.setTouchable(true);
	pop.setFocusable(false);
	final TextView localbtn=(TextView) view.findViewById(R.id.pop_view_local);
	final TextView webbtn=(TextView) view.findViewById(R.id.pop_view_web);
	localbtn.setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View v) {
		if (mCollectListener!=null) {
			mCollectListener.onlocal(localbtn);
		}
	}
	});
	webbtn.setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View v) {
			if (mCollectListener!=null) {
					mCollectListener.onweb(webbtn);
			}
	}
	});
	return pop;
}
}
