/*
 * The aspsine library's list also has a footer container row between the items and the load-more
 * footer, with methods to add header and footer views; this stub has only the refresh header, an
 * always empty header container and the load-more footer, so its wrapper counts three extra rows.
 */
package com.aspsine.irecyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Stand-in for IRecyclerView (com.aspsine.irecyclerview.IRecyclerView, a RecyclerView with a
 * refresh header and a load-more footer), which no registry serves. setIAdapter shows the adapter's
 * items after two extra rows, the refresh header and an (empty) header container, and before one
 * load-more footer row; the adapter itself keeps its own positions. setRefreshing(true) opens the
 * refresh header and calls onRefresh; onLoadMore is called when the footer row scrolls into view.
 * There is no pull gesture. If the app declares an attribute {@code loadMoreFooterLayout} and a
 * layout sets it on this view, that layout becomes the load-more footer view.
 */
public class IRecyclerView extends RecyclerView {
    private static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_HEADER = Integer.MIN_VALUE + 1;
    private static final int TYPE_LOAD_MORE_FOOTER = Integer.MIN_VALUE + 2;
    /** Rows placed before the adapter's items. */
    private static final int ROWS_BEFORE = 2;

    private final FrameLayout refreshHeaderContainer;
    private final LinearLayout headerContainer;
    private final FrameLayout loadMoreFooterContainer;
    private View refreshHeaderView;
    private View loadMoreFooterView;
    private WrapperAdapter wrapperAdapter;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean footerWasVisible;

    public IRecyclerView(Context context) {
        this(context, null);
    }

    public IRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeaderContainer = new FrameLayout(context);
        refreshHeaderContainer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        headerContainer = new LinearLayout(context);
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        headerContainer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        loadMoreFooterContainer = new FrameLayout(context);
        loadMoreFooterContainer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The library reads its own declared attributes, among them the refresh header layout and
        // the refresh and load-more switches; this stub reads only loadMoreFooterLayout, looked up
        // by name at run time, and gets 0 when the app declares no such attribute.
        int footerLayout = readLayoutAttribute(context, attrs, "loadMoreFooterLayout");
        if (footerLayout != 0) {
            setLoadMoreFooterView(LayoutInflater.from(context).inflate(footerLayout, loadMoreFooterContainer, false));
        }

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    /** Shows adapter's items between the two header rows and the footer row. */
    public void setIAdapter(RecyclerView.Adapter<?> adapter) {
        if (wrapperAdapter != null) {
            wrapperAdapter.release();
        }
        wrapperAdapter = new WrapperAdapter(adapter);
        setAdapter(wrapperAdapter);
    }

    public void setRefreshHeaderView(View view) {
        refreshHeaderView = view;
        refreshHeaderContainer.removeAllViews();
        if (view != null) {
            refreshHeaderContainer.addView(view);
        }
    }

    public View getLoadMoreFooterView() {
        return loadMoreFooterView;
    }

    public void setLoadMoreFooterView(View view) {
        loadMoreFooterView = view;
        loadMoreFooterContainer.removeAllViews();
        if (view != null) {
            loadMoreFooterContainer.addView(view);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    /** When off, the footer row has no height and onLoadMore is not called. */
    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        setRowHeight(loadMoreFooterContainer, enabled ? ViewGroup.LayoutParams.WRAP_CONTENT : 0);
    }

    /**
     * true opens the refresh header at the top of the list and calls onRefresh (once, until set
     * false again; nothing happens while refreshing is disabled). false closes the header.
     */
    public void setRefreshing(boolean refreshing) {
        // The library animates the refresh header open and closed; in this stub the header row
        // takes its full height, or 0, at once, and onRefresh runs inside this call.
        if (refreshing && !this.refreshing && refreshEnabled) {
            this.refreshing = true;
            setRowHeight(refreshHeaderContainer, refreshHeaderHeight());
            scrollToPosition(0);
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh();
            }
        } else if (!refreshing && this.refreshing) {
            this.refreshing = false;
            setRowHeight(refreshHeaderContainer, 0);
        }
    }

    private int refreshHeaderHeight() {
        if (refreshHeaderView == null) {
            return 0;
        }
        ViewGroup.LayoutParams lp = refreshHeaderView.getLayoutParams();
        if (lp != null && lp.height > 0) {
            return lp.height;
        }
        refreshHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return refreshHeaderView.getMeasuredHeight();
    }

    private static void setRowHeight(View row, int height) {
        // The layout manager may have replaced the row's layout params, so the current ones are
        // changed rather than the ones set in the constructor.
        ViewGroup.LayoutParams lp = row.getLayoutParams();
        lp.height = height;
        row.setLayoutParams(lp);
    }

    /** Calls onLoadMore when the footer row has just come into view and the adapter has items. */
    private void checkLoadMore() {
        boolean visible = false;
        if (wrapperAdapter != null && wrapperAdapter.adapter.getItemCount() > 0) {
            int footerPosition = wrapperAdapter.getItemCount() - 1;
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAdapterPosition(getChildAt(i)) == footerPosition) {
                    visible = true;
                    break;
                }
            }
        }
        boolean cameIntoView = visible && !footerWasVisible;
        footerWasVisible = visible;
        if (cameIntoView && loadMoreEnabled && !refreshing && onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        }
    }

    private static int readLayoutAttribute(Context context, AttributeSet attrs, String name) {
        int attr = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        if (attrs == null || attr == 0) {
            return 0;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        int layout = a.getResourceId(0, 0);
        a.recycle();
        return layout;
    }

    private static final class RowHolder extends RecyclerView.ViewHolder {
        RowHolder(View itemView) {
            super(itemView);
        }
    }

    /** Makes grid rows of the extra rows span all columns; asks the app's lookup for the others. */
    private final class SpanLookup extends GridLayoutManager.SpanSizeLookup {
        private final GridLayoutManager grid;
        private final GridLayoutManager.SpanSizeLookup appLookup;

        SpanLookup(GridLayoutManager grid) {
            this.grid = grid;
            this.appLookup = grid.getSpanSizeLookup();
        }

        @Override
        public int getSpanSize(int position) {
            if (wrapperAdapter == null || wrapperAdapter.isExtraRow(position)) {
                return grid.getSpanCount();
            }
            return appLookup.getSpanSize(position - ROWS_BEFORE);
        }
    }

    /** The app's adapter with the extra rows around it. */
    private final class WrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @SuppressWarnings("rawtypes")
        final RecyclerView.Adapter adapter;
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + ROWS_BEFORE, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + ROWS_BEFORE, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + ROWS_BEFORE, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + ROWS_BEFORE, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                if (itemCount == 1) {
                    notifyItemMoved(fromPosition + ROWS_BEFORE, toPosition + ROWS_BEFORE);
                } else {
                    notifyDataSetChanged();
                }
            }
        };

        WrapperAdapter(RecyclerView.Adapter<?> adapter) {
            this.adapter = adapter;
            adapter.registerAdapterDataObserver(observer);
        }

        void release() {
            adapter.unregisterAdapterDataObserver(observer);
        }

        boolean isExtraRow(int position) {
            return position < ROWS_BEFORE || position == getItemCount() - 1;
        }

        @Override
        public int getItemCount() {
            return adapter.getItemCount() + ROWS_BEFORE + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            } else if (position == 1) {
                return TYPE_HEADER;
            } else if (position == getItemCount() - 1) {
                return TYPE_LOAD_MORE_FOOTER;
            }
            return adapter.getItemViewType(position - ROWS_BEFORE);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_REFRESH_HEADER:
                    return new RowHolder(refreshHeaderContainer);
                case TYPE_HEADER:
                    return new RowHolder(headerContainer);
                case TYPE_LOAD_MORE_FOOTER:
                    return new RowHolder(loadMoreFooterContainer);
                default:
                    return adapter.onCreateViewHolder(parent, viewType);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (!isExtraRow(position)) {
                adapter.onBindViewHolder(holder, position - ROWS_BEFORE);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            if (!isExtraRow(position)) {
                adapter.onBindViewHolder(holder, position - ROWS_BEFORE, payloads);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager grid = (GridLayoutManager) layoutManager;
                if (!(grid.getSpanSizeLookup() instanceof SpanLookup)) {
                    grid.setSpanSizeLookup(new SpanLookup(grid));
                }
            }
        }
    }
}
