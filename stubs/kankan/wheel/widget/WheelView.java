// Stand-in for kankan.wheel.widget.WheelView (the android-wheel library's wheel, which no registry serves): shows its adapter's items around the current one, the current one on the foreground; a tap on an item makes it current.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends LinearLayout {
	private AbstractWheelTextAdapter adapter;
	private int visibleItems = 5;
	private int currentItem = 0;
	private int foreground = 0;
	private GradientDrawable topShadow, bottomShadow;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setWillNotDraw(false);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		rebuild();
	}

	public void setWheelBackground(int resource) {
		setBackgroundResource(resource);
	}

	/** The drawable behind the current item. */
	public void setWheelForeground(int resource) {
		foreground = resource;
		rebuild();
	}

	/** The shading over the top and bottom items, from the edge (start) to the inside (end). */
	public void setShadowColor(int start, int middle, int end) {
		int[] colors = new int[] { start, middle, end };
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
		invalidate();
	}

	public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
		adapter = viewAdapter;
		rebuild();
	}

	public void setCurrentItem(int index) {
		if (adapter != null && index >= 0 && index < adapter.getItemsCount()) {
			currentItem = index;
			rebuild();
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Lays out up to visibleItems item views with the current one in the middle where the ends allow. */
	private void rebuild() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		int count = adapter.getItemsCount();
		int first = Math.max(0, Math.min(currentItem - visibleItems / 2, count - visibleItems));
		for (int i = first; i < Math.min(count, first + visibleItems); i++) {
			View item = adapter.getItem(i, null, this);
			if (i == currentItem && foreground != 0) {
				item.setBackgroundResource(foreground);
			}
			final int index = i;
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(index);
				}
			});
			addView(item);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (topShadow != null && getChildCount() > 0) {
			int h = getChildAt(0).getHeight();
			topShadow.setBounds(0, 0, getWidth(), h);
			topShadow.draw(canvas);
			bottomShadow.setBounds(0, getHeight() - h, getWidth(), getHeight());
			bottomShadow.draw(canvas);
		}
	}
}
