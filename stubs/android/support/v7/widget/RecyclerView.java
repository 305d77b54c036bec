// Stand-in for the support library's RecyclerView, written for this app from its callers. It is
// not the real library: a ScrollView holding one vertical LinearLayout with a row per adapter
// item. Rows are never recycled off screen; every item has its own bound row.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's RecyclerView, which extends ViewGroup directly, this is a ScrollView, so it
 * is also an instance of ScrollView.
 */
public class RecyclerView extends ScrollView {
    private final LinearLayout rows;
    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<OnItemTouchListener> touchListeners = new ArrayList<>();
    private OnItemTouchListener activeTouchListener;
    private boolean disallowIntercept;
    private Adapter<?> adapter;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Accepted for the caller's sake and not kept: rows are always one vertical column. */
    public void setLayoutManager(LayoutManager layoutManager) {
    }

    /** Drops the rows of any previous adapter, then creates and binds one row per item. */
    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.observers.remove(this);
        }
        holders.clear();
        rows.removeAllViews();
        this.adapter = adapter;
        if (adapter != null) {
            adapter.observers.add(this);
        }
        updateRows();
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        touchListeners.add(listener);
    }

    /**
     * Returns the row under the point (x, y), given in this view's coordinates, or null when the
     * point is between rows, after the last one or outside the list.
     */
    public View findChildViewUnder(float x, float y) {
        float contentX = x + getScrollX() - rows.getLeft();
        float contentY = y + getScrollY() - rows.getTop();
        for (int i = rows.getChildCount() - 1; i >= 0; i--) {
            View row = rows.getChildAt(i);
            float left = row.getLeft() + row.getTranslationX();
            float top = row.getTop() + row.getTranslationY();
            if (contentX >= left && contentX < left + row.getWidth()
                    && contentY >= top && contentY < top + row.getHeight()) {
                return row;
            }
        }
        return null;
    }

    /** Returns the adapter position of a row view, or -1 when the view is not a row. */
    public int getChildPosition(View child) {
        if (child == null || child.getParent() != rows) {
            return -1;
        }
        return rows.indexOfChild(child);
    }

    /**
     * Every event first goes to the item touch listeners. Once one of them intercepts, the rest
     * of that gesture goes to its onTouchEvent and the rows get a cancel.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            activeTouchListener = null;
            disallowIntercept = false;
        }
        if (activeTouchListener != null) {
            activeTouchListener.onTouchEvent(this, e);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                activeTouchListener = null;
            }
            return true;
        }
        if (!disallowIntercept) {
            for (OnItemTouchListener listener : new ArrayList<>(touchListeners)) {
                if (listener.onInterceptTouchEvent(this, e)
                        && action != MotionEvent.ACTION_CANCEL) {
                    activeTouchListener = listener;
                    if (action != MotionEvent.ACTION_DOWN) {
                        MotionEvent cancel = MotionEvent.obtain(e);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    if (action == MotionEvent.ACTION_UP) {
                        activeTouchListener = null;
                    }
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        for (OnItemTouchListener listener : new ArrayList<>(touchListeners)) {
            listener.onRequestDisallowInterceptTouchEvent(disallow);
        }
        disallowIntercept = disallow;
        super.requestDisallowInterceptTouchEvent(disallow);
    }

    /** Brings the rows in line with the adapter: reuse, add or drop rows, then bind them all. */
    private void updateRows() {
        int count = adapter == null ? 0 : adapter.getItemCount();
        while (holders.size() > count) {
            holders.remove(holders.size() - 1);
            rows.removeViewAt(rows.getChildCount() - 1);
        }
        for (int position = 0; position < count; position++) {
            if (position == holders.size()) {
                // View type is always 0 here; the library passes getItemViewType(position), which
                // this Adapter does not have.
                ViewHolder holder = adapter.onCreateViewHolder(this, 0);
                holders.add(holder);
                if (holder.itemView.getLayoutParams() == null) {
                    rows.addView(holder.itemView, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                } else {
                    rows.addView(holder.itemView);
                }
            }
            bind(adapter, holders.get(position), position);
        }
    }

    @SuppressWarnings("unchecked")
    private static <VH extends ViewHolder> void bind(Adapter<VH> adapter, ViewHolder holder,
            int position) {
        adapter.onBindViewHolder((VH) holder, position);
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<RecyclerView> observers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        /** Rebinds every list showing this adapter, at once. */
        public final void notifyDataSetChanged() {
            // Rebinds at once here; the library only requests a layout and rebinds on the next
            // layout pass.
            for (RecyclerView view : new ArrayList<>(observers)) {
                view.updateRows();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);

        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }
}
