/*
 * Tracks one touch gesture in onTouchEvent and turns it into a pull-down on the header or a
 * pull-up on the footer. A pull-down makes the header container taller by the finger's travel
 * divided by OFFSET_RADIO. Releasing past mHeaderHeight starts a refresh and holds the header open
 * until stopRefresh. A pull-up at the bottom grows the footer content's bottom padding the same
 * way. Releasing past mPullLoadMoreDelta, or tapping the footer, starts a load that lasts until
 * stopLoadMore. The mPullRefreshing and mPullLoading flags block a second start while one is
 * running, and a pull-up works only after setPullLoadEnable(true).
 */
package com.cytelor.abm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytelor.abm.R;

/**
 * ListView with pull-down-to-refresh and pull-up (or tap) to load more. The list always carries
 * one header of its own, so item positions in click callbacks start after it. The footer is added
 * with the first adapter, after any footer of the screen's own.
 */
public class PullToRefreshListView extends ListView {

	public interface PullToRefreshListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * States shared by header and footer: NORMAL shows the pull hint, READY shows the release
	 * hint, and LOADING shows the progress bar.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;
	/**
	 * The header grows by the finger's travel divided by this.
	 */
	private static final float OFFSET_RADIO = 1.8f;
	/**
	 * Pull-up distance, in dp, past which releasing loads more.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	/**
	 * -1 means no gesture is being tracked; a move that arrives without a down event takes its own
	 * Y as the start, so its first delta is 0.
	 */
	private float mLastY = -1;
	private PullToRefreshListViewListener mListener;

	private LinearLayout mHeaderContainer;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ProgressBar mHeaderProgress;
	/**
	 * Full header height in px (60 dp): pulling past it arms a refresh, and the header stays at
	 * this height while the refresh runs.
	 */
	private int mHeaderHeight;
	private boolean mPullRefreshing = false;

	private LinearLayout mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	/**
	 * Extra bottom padding of the footer content from the current pull-up, in px; it is 0 when
	 * nothing is pulled.
	 */
	private int mFooterPull;
	private int mPullLoadMoreDelta;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	/**
	 * Set by the first setAdapter, so later adapters do not add the footer a second time.
	 */
	private boolean mIsFooterReady = false;

	public PullToRefreshListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		mHeaderHeight = (int) (60 * density + 0.5f);
		// At density 3.0, 50 dp gives 150.5, cast to 150, so the pull-up must pass 150 px before a
		// release loads more.
		mPullLoadMoreDelta = (int) (PULL_LOAD_MORE_DELTA * density + 0.5f);
		LayoutInflater inflater = LayoutInflater.from(context);

		// The container's height is the visible part of the header; the outer layout wraps it so
		// that a height of 0 really hides it.
		mHeaderContainer = (LinearLayout) inflater.inflate(R.layout.w_ptr_header, null);
		mHeaderHint = (TextView) mHeaderContainer.findViewById(R.id.w_ptr_header_hint);
		mHeaderTime = (TextView) mHeaderContainer.findViewById(R.id.w_ptr_header_time);
		mHeaderProgress = (ProgressBar) mHeaderContainer.findViewById(R.id.w_ptr_header_progress);
		LinearLayout header = new LinearLayout(context);
		header.addView(mHeaderContainer, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// Added here, before any adapter, so it is always row 0; getFirstVisiblePosition() == 0 in
		// onTouchEvent means this header is on screen.
		addHeaderView(header);

		mFooterView = (LinearLayout) inflater.inflate(R.layout.w_ptr_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.w_ptr_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.w_ptr_footer_hint);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.w_ptr_footer_progress);
		// The content starts hidden and is only shown by setPullLoadEnable(true), even after the
		// footer row has been added.
		mFooterContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			// Added as a row that cannot be selected and carries no data.
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullToRefreshListViewListener(PullToRefreshListViewListener l) {
		mListener = l;
	}

	/**
	 * Shows or hides the "more" footer. While hidden, pulling up does nothing.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mFooterContent.setVisibility(View.GONE);
			mFooterContent.setOnClickListener(null);
		} else {
			// Enabling also clears mPullLoading, so any load still marked as running counts as
			// finished and a new one can start.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
			mFooterContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			// With mPullRefreshing now false, this closes the header to 0.
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	private void startLoadMore() {
		// No second load while one runs, and none from a tap or pull while pull-up is disabled.
		if (mPullLoading || !mEnablePullLoad) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private int getHeaderVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		// Pushing up past closed gives a negative height, which is clamped to 0, so the header
		// never goes below hidden.
		if (height < 0) {
			height = 0;
		}
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		lp.height = height;
		mHeaderContainer.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		// The delta is negative when the finger moves back up, which shrinks the header. Example:
		// a header at 100 px and a raw move of +36 px give 36 / 1.8 = 20, so 120 px.
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (!mPullRefreshing) {
			// During a refresh the hint stays on loading; otherwise it reads ready only once the
			// header is taller than mHeaderHeight.
			setHeaderState(getHeaderVisibleHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
		}
		// Keeps the growing header in view.
		setSelection(0);
	}

	/**
	 * Closes the header, or leaves it fully open while a refresh is running.
	 */
	private void resetHeaderHeight() {
		setHeaderVisibleHeight(mPullRefreshing ? mHeaderHeight : 0);
	}

	private void setHeaderState(int state) {
		switch (state) {
		case STATE_READY:
			mHeaderProgress.setVisibility(View.INVISIBLE);
			mHeaderHint.setText(R.string.w_ptr_ready);
			break;
		case STATE_LOADING:
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHint.setText(R.string.w_ptr_loading);
			break;
		default:
			mHeaderProgress.setVisibility(View.INVISIBLE);
			mHeaderHint.setText(R.string.w_ptr_pull);
			break;
		}
	}

	private void setFooterPull(int pull) {
		if (pull < 0) {
			pull = 0;
		}
		mFooterPull = pull;
		// The bottom padding is set to the top padding plus the pull, so a pull of 0 makes the two
		// paddings equal.
		mFooterContent.setPadding(mFooterContent.getPaddingLeft(),
				mFooterContent.getPaddingTop(), mFooterContent.getPaddingRight(),
				mFooterContent.getPaddingTop() + pull);
		// During a load the footer keeps showing its progress bar and does not switch between the
		// pull and release hints.
		if (!mPullLoading) {
			setFooterState(pull > mPullLoadMoreDelta ? STATE_READY : STATE_NORMAL);
		}
	}

	private void setFooterState(int state) {
		switch (state) {
		case STATE_READY:
			mFooterProgress.setVisibility(View.INVISIBLE);
			mFooterHint.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.w_ptr_more_ready);
			break;
		case STATE_LOADING:
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterHint.setVisibility(View.INVISIBLE);
			break;
		default:
			mFooterProgress.setVisibility(View.INVISIBLE);
			mFooterHint.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.w_ptr_more);
			break;
		}
	}

	private boolean isAtBottom() {
		// True when the last row, which is the footer once an adapter is set, is on screen.
		return getLastVisiblePosition() == getCount() - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			// Raw screen coordinates do not shift as the list scrolls, so the delta is the
			// finger's own travel since the last event.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header is tried first: the list is at the top and the header is open or the
			// finger moves down. Otherwise the footer is tried: pull-up is enabled and idle, the
			// list is at the bottom, and the footer is already pulled or the finger moves up.
			if (!mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && !mPullLoading && isAtBottom()
					&& (mFooterPull > 0 || deltaY < 0)) {
				// A finger moving up gives a negative deltaY, so -deltaY grows the pull: a deltaY
				// of -90 adds 50 px.
				setFooterPull(mFooterPull + (int) (-deltaY / OFFSET_RADIO));
			}
			break;
		// Up, cancel and any other action end the gesture.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A release with the header taller than its full height starts the refresh;
				// resetHeaderHeight then holds the header at mHeaderHeight, or closes it when no
				// refresh is running.
				if (!mPullRefreshing && getHeaderVisibleHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListener != null) {
						mListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (mFooterPull > 0) {
				// Decided before setFooterPull(0) resets mFooterPull.
				boolean load = mFooterPull > mPullLoadMoreDelta;
				setFooterPull(0);
				if (load) {
					startLoadMore();
				}
			}
			break;
		}
		// The list still receives every event and scrolls as usual.
		return super.onTouchEvent(ev);
	}
}
