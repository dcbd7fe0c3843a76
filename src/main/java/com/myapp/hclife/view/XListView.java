/*
 * onTouchEvent tracks vertical drags. At the top it grows the header by the drag divided by
 * OFFSET_RATIO, and at the bottom it builds up footerPull. On release it starts a refresh if the
 * header is taller than its natural height, or a load if footerPull has passed
 * PULL_LOAD_MORE_DELTA. refreshing and loading block repeats until the owner calls stopRefresh or
 * stopLoadMore. The listener is optional, and load-more stays off until setPullLoadEnable(true).
 */
package com.myapp.hclife.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.myapp.lanfu.R;

/**
 * 下拉刷新、上拉（或点底部）加载更多的ListView。头部占第0行，数据从第1行开始
 */
public class XListView extends ListView {
	/**
	 * Damps the drag: an 18 px finger move changes the header by 10 px.
	 */
	private static final float OFFSET_RATIO = 1.8f;
	/**
	 * Damped upward drag, in pixels, needed at the bottom before a release loads more.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	private static final int STATE_NORMAL = 0, STATE_READY = 1, STATE_REFRESHING = 2;

	private IXListViewListener listener;
	/**
	 * -1 means no drag is being tracked; reset on release or cancel.
	 */
	private float lastY = -1;
	private float footerPull;
	private boolean refreshing, loading, loadEnable;

	private View header, headerArrow, headerProgress;
	private TextView headerHint, headerTime;
	/**
	 * Natural content height: a release above it refreshes, and the header is held at this height
	 * while refreshing.
	 */
	private int headerHeight;
	private View footer, footerContent, footerProgress;
	private TextView footerHint;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		// ListView量头部时把高度0当成wrap_content：套一层，头部高度由这一层里的LayoutParams定，初始收起
		LinearLayout headerWrapper = new LinearLayout(context);
		header = inflater.inflate(R.layout.xlistview_header, null);
		headerWrapper.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Read from layout params, so the layout must give the header content a fixed height.
		headerHeight = header.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
		headerArrow = header.findViewById(R.id.xlistview_header_arrow);
		headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		// Added as a non-selectable header, so data rows start at position 1.
		addHeaderView(headerWrapper, null, false);

		footer = inflater.inflate(R.layout.xlistview_footer, null);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		// The footer content starts hidden; setPullLoadEnable shows it.
		footerContent.setVisibility(View.GONE);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored while loading or while loading is disabled.
				if (loadEnable && !loading) {
					startLoadMore();
				}
			}
		});
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			// refreshing is cleared first, so setHeaderHeight switches the arrow and hint back to
			// normal.
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (loading) {
			// Restores the hint that startLoadMore hid.
			loading = false;
			footerProgress.setVisibility(View.INVISIBLE);
			footerHint.setVisibility(View.VISIBLE);
			footerHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move can arrive without a preceding down seen here, so that first move only sets
			// the baseline.
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			// A positive dy means the finger moved down.
			float dy = (ev.getRawY() - lastY) / OFFSET_RATIO;
			lastY = ev.getRawY();
			int height = header.getLayoutParams().height;
			// The header resizes only while the first row is visible and it is either already open
			// or the finger moves down. setSelection(0) keeps the list pinned to the top while it
			// resizes.
			if (getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
				setHeaderHeight(height + (int) dy);
				setSelection(0);
			} else if (loadEnable && !loading && getLastVisiblePosition() == getCount() - 1 && (footerPull > 0 || dy < 0)) {
				// Upward moves (negative dy) add to footerPull and downward moves subtract from
				// it, floored at 0. Example: dragging up 120 px adds about 66.7, which is past 50,
				// so the hint switches to ready.
				footerPull = Math.max(0, footerPull - dy);
				footerHint.setText(footerPull > PULL_LOAD_MORE_DELTA ? R.string.xlistview_footer_hint_ready
						: R.string.xlistview_footer_hint_normal);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			// refreshing is set before setHeaderState, so later setHeaderHeight calls do not
			// overwrite the loading hint.
			if (!refreshing && header.getLayoutParams().height > headerHeight) {
				refreshing = true;
				setHeaderState(STATE_REFRESHING);
				if (listener != null) {
					listener.onRefresh();
				}
			}
			// When not refreshing, the header collapses fully. When refreshing, a taller header
			// shrinks back to its natural height and a shorter one is left as it is.
			if (!refreshing) {
				setHeaderHeight(0);
			} else if (header.getLayoutParams().height > headerHeight) {
				setHeaderHeight(headerHeight);
			}
			// footerPull builds up only while loading is enabled and idle, so passing the
			// threshold here starts a load.
			if (footerPull > PULL_LOAD_MORE_DELTA) {
				startLoadMore();
			} else if (!loading) {
				footerHint.setText(R.string.xlistview_footer_hint_normal);
			}
			// Reset on every release so the next gesture starts from zero.
			footerPull = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		loading = true;
		footerProgress.setVisibility(View.VISIBLE);
		footerHint.setVisibility(View.INVISIBLE);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		// Negative heights from upward drags clamp to 0, and requestLayout makes the new height
		// take effect.
		header.getLayoutParams().height = Math.max(height, 0);
		header.requestLayout();
		// During a refresh the header keeps its loading state at any height.
		if (!refreshing) {
			setHeaderState(height > headerHeight ? STATE_READY : STATE_NORMAL);
		}
	}

	private void setHeaderState(int state) {
		headerArrow.setVisibility(state == STATE_REFRESHING ? View.INVISIBLE : View.VISIBLE);
		// The arrow turns 180 degrees in the ready state to show that a release will refresh.
		headerArrow.setRotation(state == STATE_READY ? 180 : 0);
		headerProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
		headerHint.setText(state == STATE_NORMAL ? R.string.xlistview_header_hint_normal
				: state == STATE_READY ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_loading);
	}
}
