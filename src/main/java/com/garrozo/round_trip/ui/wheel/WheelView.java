/*
 * A vertical wheel picker drawn by hand. Each visible row is a View from WheelViewAdapter that is
 * measured and laid out off-screen, then drawn onto the canvas around currentItem, shifted by
 * scrollingOffset. Item height comes from measuring item 0 in onMeasure, and drawing and touch do
 * nothing while it is zero. Dragging changes scrollingOffset and turns whole rows into
 * setCurrentItem calls, which notify the listeners. Lifting the finger snaps the wheel back to the
 * current row.
 */
package com.garrozo.round_trip.ui.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.ui.wheel.adapter.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 竖向滚轮选择器：当前项显示在中间的选中框里，上下拖动换项，当前项变化时通知 OnWheelChangedListener。
 */
public class WheelView extends View {

	private WheelViewAdapter viewAdapter;
	/**
	 * The view asks for this many item heights.
	 */
	private int visibleItems = 5;
	private int currentItem = 0;
	private int itemHeight;
	private int scrollingOffset; // 手指拖动中的偏移
	private float lastY;
	private LinearLayout itemsParent; // 仅作为条目 View 的 parent 传给适配器
	private Drawable centerDrawable;
	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	/**
	 * Adapter changes trigger a remeasure and a redraw, because the item count or item size may
	 * have changed.
	 */
	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			requestLayout();
			invalidate();
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsParent = new LinearLayout(context);
		centerDrawable = getResources().getDrawable(R.drawable.wheel_val);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		// Unregisters the old adapter, so it no longer triggers layout on this view.
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		viewAdapter.registerDataSetObserver(dataObserver);
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项，超出范围的 index 不处理；变化时通知监听
	 */
	public void setCurrentItem(int index) {
		// An unchanged or out-of-range index returns early, so listeners only ever see real
		// changes.
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/**
	 * 取第 index 项的 View 并按 width 排好（width 为 0 时按内容宽）
	 */
	private View getItemView(int index, int width) {
		// No convertView is passed to the adapter, so it is asked for the row's view on every
		// call, including every row on every redraw.
		View view = viewAdapter.getItem(index, null, itemsParent);
		// A width of 0 gives UNSPECIFIED, so the row takes its natural width. Height is always
		// unspecified.
		view.measure(MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		return view;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		itemHeight = 0;
		if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
			// Only item 0 is measured, so every row is treated as having item 0's height, and the
			// wheel takes item 0's width.
			View item = getItemView(0, 0);
			width = item.getMeasuredWidth();
			itemHeight = item.getMeasuredHeight();
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (itemHeight == 0) {
			return;
		}
		// Top of the centre row. For example, a 250 px view with 50 px items gives 100.
		int centerTop = (getHeight() - itemHeight) / 2;
		centerDrawable.setBounds(0, centerTop, getWidth(), centerTop + itemHeight);
		centerDrawable.draw(canvas);
		// 多画上下各一项，拖动时边上不留空
		int half = visibleItems / 2 + 1;
		// With 5 visible items, half is 3, so rows currentItem-3 through currentItem+3 are drawn
		// (seven rows).
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			if (i < 0 || i >= viewAdapter.getItemsCount()) {
				continue;
			}
			canvas.save();
			// Row i sits (i - currentItem) rows away from the centre, plus the current drag
			// offset.
			canvas.translate(0, centerTop + (i - currentItem) * itemHeight + scrollingOffset);
			getItemView(i, getWidth()).draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (itemHeight == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Stops the parent, such as a scrolling container, from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			scrollingOffset += (int) (event.getY() - lastY);
			lastY = event.getY();
			// 拖过半个条目就换到相邻的条目
			int steps = Math.round((float) scrollingOffset / itemHeight);
			// Clamped to valid indices. For example, an offset of 30 with itemHeight 50 rounds to
			// 1 step, so the previous item becomes current.
			int item = Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, currentItem - steps));
			// The rows used up are taken off the offset, which keeps only the remainder: 30 - 50 =
			// -20. At either end item equals currentItem, so nothing is taken off.
			scrollingOffset -= (currentItem - item) * itemHeight;
			setCurrentItem(item);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 松手后停在当前项
			scrollingOffset = 0;
			invalidate();
			break;
		}
		// Every event is consumed while the item height is known.
		return true;
	}
}
