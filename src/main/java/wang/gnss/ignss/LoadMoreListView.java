/*
 * Listens to its own scrolling and asks the registered listener for more rows when the last row
 * comes into view. The owner must call setLoadCompleted after adding rows, or no further bottom
 * reach will trigger again.
 */
package wang.gnss.ignss;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 滚动到底部时加载更多，加载完成前只通知一次；停在底部重新布局时不再通知
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
    private OnLoadMoreListener listener;
    private boolean loading;
    private int lastEnd;

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setLoadCompleted() {
        loading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int end = firstVisibleItem + visibleItemCount;
        // Example: with first 15, visible 5 and total 20, end is 20, so it fires only if the
        // previous end was not 20; a relayout at the same bottom stays quiet.
        if (!loading && listener != null && totalItemCount > 0 && end == totalItemCount && end != lastEnd) {
            loading = true;
            listener.onloadMore();
        }
        lastEnd = end;
    }

    public interface OnLoadMoreListener {
        void onloadMore();
    }
}
