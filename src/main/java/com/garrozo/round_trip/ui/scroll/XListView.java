/*
 * A ListView with a pull-down header and a load-more footer. onTouchEvent tracks the finger by raw
 * Y. At the top of the list it grows the header by a damped amount, and an upward drag at the last
 * row arms loading. On release it calls onRefresh or onLoadMore on the listener set through
 * setXListViewListener, which must be set before the user pulls. The caller ends each state with
 * stopRefresh or stopLoadMore, and the same callback is not fired again until then.
 */
package com.garrozo.round_trip.ui.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.manager.DateManager;

/**
 * 下拉刷新、上拉加载更多的 ListView。
 * 顶部下拉超过头部高度后松开回调 onRefresh；开启加载更多时，在底部继续上拉松开或点击底部回调 onLoadMore。
 */
public class XListView extends ListView {

	/**
	 * Finger movement is divided by this value, so a 90 px drag reveals 50 px of header.
	 */
	private static final float OFFSET_RATIO = 1.8f; // 拉动的阻尼

	private IXListViewListener listViewListener;
	private int listenerId;
	/**
	 * -1 means no gesture is in progress. It is set back on up or cancel and taken from the next
	 * event.
	 */
	private float lastY = -1;

	private View headerView;
	private ImageView headerArrow;
	private ProgressBar headerProgressBar;
	private TextView headerHint;
	private TextView headerTime;
	private int headerHeight;
	private int visibleHeight;
	private boolean pullRefreshing = false;

	private View footerContent;
	private ProgressBar footerProgressBar;
	private TextView footerHint;
	private boolean pullLoadEnable = true;
	private boolean loadReady = false;
	private boolean pullLoading = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		headerView = inflater.inflate(R.layout.xlistview_header, null);
		headerArrow = (ImageView) headerView.findViewById(R.id.xlistview_header_arrow);
		headerProgressBar = (ProgressBar) headerView.findViewById(R.id.xlistview_header_progressbar);
		headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		// The header is measured once. headerHeight is both the pull distance needed to refresh
		// and the height the header rests at while refreshing.
		headerView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		headerHeight = headerView.getMeasuredHeight();
		// The top padding is 0 - headerHeight, which hides the header completely.
		setHeaderVisibleHeight(0);
		addHeaderView(headerView, null, false);

		View footerView = inflater.inflate(R.layout.xlistview_footer, null);
		footerContent = footerView.findViewById(R.id.xlistview_footer_content);
		footerProgressBar = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		// Tapping the footer also loads more, under the same enabled and not-already-loading
		// checks in startLoadMore.
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footerView, null, false);
	}

	/**
	 * 设置监听，id 原样传回 onRefresh/onLoadMore
	 */
	public void setXListViewListener(IXListViewListener listener, int id) {
		this.listViewListener = listener;
		this.listenerId = id;
	}

	/**
	 * 开启或关闭加载更多，关闭时隐藏底部
	 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		// Only the content is hidden. The footer view itself stays in the list.
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * 把刷新时间设为现在
	 */
	public void setRefreshTime() {
		headerTime.setText(DateManager.getDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
	}

	/**
	 * Collapses the header. Does nothing if no refresh is in progress.
	 */
	public void stopRefresh() {
		if (pullRefreshing) {
			pullRefreshing = false;
			setHeaderVisibleHeight(0);
		}
	}

	/**
	 * Puts the hint back in place of the progress bar. Does nothing if no load is in progress.
	 */
	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			footerProgressBar.setVisibility(View.GONE);
			footerHint.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a gesture whose ACTION_DOWN never reached this view, so the first delta is not
		// measured from a stale point.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The visibleHeight > 0 check lets an upward drag shrink a header that is already
			// showing, even though deltaY is negative.
			if (getFirstVisiblePosition() == 0 && (visibleHeight > 0 || deltaY > 0)) {
				// 在顶部下拉：拉出头部
				setHeaderVisibleHeight(visibleHeight + (int) (deltaY / OFFSET_RATIO));
				// Keeps the list pinned to the top, so the drag grows the header instead of
				// scrolling rows.
				setSelection(0);
			} else if (pullLoadEnable && !pullLoading && deltaY < 0 && getLastVisiblePosition() == getCount() - 1) {
				// 在底部上拉：松开即加载更多
				loadReady = true;
				footerHint.setText(R.string.xlistview_footer_hint_ready);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (visibleHeight > 0) {
				// A refresh starts only if the header was released past its full height. With
				// headerHeight 60, a release at 75 fires onRefresh, while a release at 50 springs
				// back.
				if (!pullRefreshing && visibleHeight > headerHeight) {
					pullRefreshing = true;
					listViewListener.onRefresh(listenerId);
				}
				// While refreshing, the header stays at exactly headerHeight; otherwise it hides
				// again.
				setHeaderVisibleHeight(pullRefreshing ? headerHeight : 0);
			}
			if (loadReady) {
				loadReady = false;
				startLoadMore();
			}
			break;
		}
		// Every event is passed on, so normal list scrolling still works alongside the pulling.
		return super.onTouchEvent(ev);
	}

	/**
	 * 设置头部露出的高度，并按状态显示箭头、进度和提示文字
	 */
	private void setHeaderVisibleHeight(int height) {
		// Clamped at zero, so a strong upward drag cannot give the header a negative height.
		visibleHeight = Math.max(0, height);
		headerView.setPadding(0, visibleHeight - headerHeight, 0, 0);
		boolean ready = visibleHeight > headerHeight;
		headerArrow.setVisibility(pullRefreshing ? View.INVISIBLE : View.VISIBLE);
		headerArrow.setRotation(ready ? 180 : 0);
		headerProgressBar.setVisibility(pullRefreshing ? View.VISIBLE : View.INVISIBLE);
		headerHint.setText(pullRefreshing ? R.string.xlistview_header_hint_loading
				: ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
	}

	private void startLoadMore() {
		// The hint is reset first, so a release that does not start loading still clears the ready
		// text.
		footerHint.setText(R.string.xlistview_footer_hint_normal);
		if (pullLoadEnable && !pullLoading) {
			pullLoading = true;
			footerProgressBar.setVisibility(View.VISIBLE);
			footerHint.setVisibility(View.GONE);
			listViewListener.onLoadMore(listenerId);
		}
	}

	/**
	 * 下拉刷新和加载更多的回调，id 为 setXListViewListener 时传入的值
	 */
	public interface IXListViewListener {
		public void onRefresh(int id);

		public void onLoadMore(int id);
	}
}
