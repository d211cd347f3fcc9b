/*
 * Builds one child per adapter item up front, lays the children out left to right, and scrolls by
 * shifting them all by offsetX. A GestureDetector turns drags into offsetX changes and taps into
 * item clicks. Scrolling only requests a layout; onLayout clamps offsetX and places the children.
 * A data set observer rebuilds all children whenever the adapter reports a change.
 */
package com.garrozo.round_trip.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：子项从左到右排开，左右拖动滚动，点击子项回调 OnItemClickListener。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private int offsetX; // 已向左滚动的距离
	private GestureDetector gestureDetector;

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetItems();
		}

		@Override
		public void onInvalidated() {
			resetItems();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is the previous x minus the current x, so dragging left makes it
				// positive and scrolls further into the content; bounds are applied later in
				// onLayout.
				offsetX += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						// The child index equals the adapter position because resetItems adds one
						// child per item, in order.
						return performItemClick(child, i, adapter.getItemId(i));
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			// The old adapter is unregistered first so its changes no longer rebuild this view.
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(dataObserver);
		resetItems();
	}

	@Override
	public View getSelectedView() {
		// 横向列表没有选中项
		return null;
	}

	/**
	 * 滚动到第 position 项
	 */
	@Override
	public void setSelection(int position) {
		View child = getChildAt(position);
		if (child != null) {
			// Assume 100 px items, no padding and offsetX 0: position 3 has left 300, so offsetX
			// becomes 300 before onLayout clamps it. A position with no child changes nothing.
			offsetX += child.getLeft() - getPaddingLeft();
			requestLayout();
		}
	}

	/**
	 * 按适配器的数据重新生成全部子项
	 */
	private void resetItems() {
		removeAllViewsInLayout();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Passing null as the convert view gives every item a fresh view; nothing is recycled.
			View child = adapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			addViewInLayout(child, -1, params != null ? params : generateDefaultLayoutParams(), true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int padding = getPaddingTop() + getPaddingBottom();
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = child.getLayoutParams();
			// Width is measured without limits so each child takes its natural width, while height
			// follows this view's spec minus the vertical padding.
			child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, params.width),
					getChildMeasureSpec(heightMeasureSpec, padding, params.height));
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height + padding, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int totalWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			totalWidth += getChildAt(i).getMeasuredWidth();
		}
		// 滚动范围：不超出第一项和最后一项
		int maxOffset = Math.max(0, totalWidth - (r - l - getPaddingLeft() - getPaddingRight()));
		// Children 1000 px wide in 400 px of content width give maxOffset 600, so an offsetX of
		// 700 is cut to 600 and a negative one becomes 0.
		offsetX = Math.max(0, Math.min(offsetX, maxOffset));
		int left = getPaddingLeft() - offsetX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// All touch input goes through the detector; onDown returning true is what lets the later
		// move and tap events arrive.
		return gestureDetector.onTouchEvent(event);
	}
}
