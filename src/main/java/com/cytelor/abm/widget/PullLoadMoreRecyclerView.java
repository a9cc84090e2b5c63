/*
 * Stacks a swipe-to-refresh wrapper around a RecyclerView over a loading footer in a vertical
 * layout. Two flags keep the loads apart: isRefresh is set by a pull-down or by setRefreshing, and
 * isLoadMore by scrolling to the last row. A pull-down is cancelled while more rows are loading,
 * and scrolling starts no load while either flag is set. Load-more is only detected with a
 * LinearLayoutManager, such as the one setLinearLayout installs. setPullLoadMoreCompleted is the
 * only method that clears isLoadMore, so the owner must call it when each load ends.
 */
package com.cytelor.abm.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytelor.abm.R;

/**
 * RecyclerView with swipe-down to refresh and a "loading more" footer that appears when the list
 * is scrolled to its last row. Both end with setPullLoadMoreCompleted().
 */
public class PullLoadMoreRecyclerView extends LinearLayout {

	public interface PullLoadMoreListener {
		void onRefresh();

		void onLoadMore();
	}

	private SwipeRefreshLayout mSwipeRefreshLayout;
	private RecyclerView mRecyclerView;
	private TextView mFooterView;
	private PullLoadMoreListener mPullLoadMoreListener;
	private boolean isRefresh = false;
	private boolean isLoadMore = false;

	public PullLoadMoreRecyclerView(Context context) {
		super(context);
		initView(context);
	}

	public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(VERTICAL);
		mSwipeRefreshLayout = new SwipeRefreshLayout(context);
		mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.w_accent));
		mRecyclerView = new RecyclerView(context);
		mRecyclerView.setHasFixedSize(true);
		mSwipeRefreshLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Height 0 with weight 1 gives the list all the height the footer leaves, so the footer
		// stays on screen below the list when it is shown.
		addView(mSwipeRefreshLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		float density = getResources().getDisplayMetrics().density;
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mFooterView.setTextColor(getResources().getColor(R.color.w_text_gray));
		mFooterView.setText(R.string.w_ptr_loading);
		// Ten dp in pixels, rounded: at density 2.0 that is 20 + 0.5 = 20.5, cast to 20 px.
		int pad = (int) (10 * density + 0.5f);
		mFooterView.setPadding(pad, pad, pad, pad);
		mFooterView.setVisibility(View.GONE);
		addView(mFooterView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull-down while more rows are loading is dropped: the spinner is stopped and
				// onRefresh is not called, so the two loads never run at once.
				if (isLoadMore) {
					mSwipeRefreshLayout.setRefreshing(false);
					return;
				}
				isRefresh = true;
				if (mPullLoadMoreListener != null) {
					mPullLoadMoreListener.onRefresh();
				}
			}
		});

		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Only a downward scroll (dy > 0) with no load running can start a load, which
				// also stops onLoadMore from firing again on each scroll while the footer shows.
				if (dy <= 0 || isRefresh || isLoadMore) {
					return;
				}
				RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
				if (!(lm instanceof LinearLayoutManager)) {
					return;
				}
				int last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
				// With 10 rows the last index is 9; once row 9 is visible the load starts and the
				// footer appears below the list.
				if (last >= lm.getItemCount() - 1) {
					isLoadMore = true;
					mFooterView.setVisibility(View.VISIBLE);
					if (mPullLoadMoreListener != null) {
						mPullLoadMoreListener.onLoadMore();
					}
				}
			}
		});
	}

	public RecyclerView getRecyclerView() {
		return mRecyclerView;
	}

	public void setLinearLayout() {
		LinearLayoutManager manager = new LinearLayoutManager(getContext());
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(manager);
	}

	public void setAdapter(RecyclerView.Adapter adapter) {
		mRecyclerView.setAdapter(adapter);
	}

	public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
		this.mPullLoadMoreListener = listener;
	}

	/**
	 * Shows or hides the refresh spinner; it does not call onRefresh.
	 */
	public void setRefreshing(final boolean isRefreshing) {
		isRefresh = isRefreshing;
		// The flag changes at once, so scrolling cannot start a load from now on; the spinner
		// itself changes only when the posted runnable runs on the view's message queue.
		mSwipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				mSwipeRefreshLayout.setRefreshing(isRefreshing);
			}
		});
	}

	public void setFooterViewText(int resId) {
		mFooterView.setText(resId);
	}

	/**
	 * Ends a refresh or a load of more rows.
	 */
	public void setPullLoadMoreCompleted() {
		isRefresh = false;
		isLoadMore = false;
		mSwipeRefreshLayout.setRefreshing(false);
		mFooterView.setVisibility(View.GONE);
	}
}
