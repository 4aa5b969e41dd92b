// Replacement for it.sephiroth.android.library.widget.HListView: a horizontal list that lays out one
// view per adapter item in a row, rebuilt when the adapter's data change.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;

public class HListView extends AdapterView<ListAdapter> {

    private final LinearLayout mRow;
    private final ArrayList<Integer> mViewTypes = new ArrayList<Integer>();
    private ListAdapter mAdapter;
    private int mPendingPosition = -1;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            layoutItems();
        }

        @Override
        public void onInvalidated() {
            layoutItems();
        }
    };

    private final View.OnClickListener mChildClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = mRow.indexOfChild(v);
            if (position >= 0) {
                performItemClick(v, position, mAdapter.getItemId(position));
            }
        }
    };

    private final View.OnLongClickListener mChildLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            int position = mRow.indexOfChild(v);
            return position >= 0 && performItemLongClick(v, position, mAdapter.getItemId(position));
        }
    };

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.horizontalScrollViewStyle);
    }

    public HListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRow = new LinearLayout(context);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(mRow, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mRow.removeAllViews();
        mViewTypes.clear();
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        layoutItems();
    }

    /**
     * Every adapter item gets a child view, and all of them stay in the row, whereas the library's
     * HListView creates only the visible items and recycles the rest.
     */
    private void layoutItems() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            int type = mAdapter.getItemViewType(i);
            View old = null;
            if (i < mRow.getChildCount() && mViewTypes.get(i) == type) {
                old = mRow.getChildAt(i);
            }
            View child = mAdapter.getView(i, old, mRow);
            if (child != old) {
                if (i < mRow.getChildCount()) {
                    mRow.removeViewAt(i);
                    mViewTypes.remove(i);
                }
                if (child.getParent() != null) {
                    ((ViewGroup) child.getParent()).removeView(child);
                }
                mRow.addView(child, i);
                mViewTypes.add(i, type);
            } else {
                mViewTypes.set(i, type);
            }
            // Any click or long-click listener the adapter set on the row view is replaced here,
            // while the library's list detects item taps itself and leaves child listeners alone.
            child.setOnClickListener(mChildClick);
            child.setOnLongClickListener(mChildLongClick);
        }
        while (mRow.getChildCount() > count) {
            mRow.removeViewAt(count);
            mViewTypes.remove(count);
        }
    }

    public void smoothScrollToPosition(int position) {
        if (mRow.getChildCount() == 0) {
            return;
        }
        position = Math.max(0, Math.min(position, mRow.getChildCount() - 1));
        if (getWidth() == 0 || isLayoutRequested()) {
            mPendingPosition = position;
        } else {
            scrollToChild(position);
        }
    }

    private void scrollToChild(int position) {
        View child = mRow.getChildAt(position);
        int visible = getWidth() - getPaddingLeft() - getPaddingRight();
        if (child.getLeft() < getScrollX()) {
            smoothScrollTo(child.getLeft(), 0);
        } else if (child.getRight() > getScrollX() + visible) {
            smoothScrollTo(child.getRight() - visible, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mPendingPosition >= 0 && getWidth() > 0 && mRow.getChildCount() > 0) {
            int position = mPendingPosition;
            mPendingPosition = -1;
            scrollToChild(Math.min(position, mRow.getChildCount() - 1));
        }
    }

    public int getFirstVisiblePosition() {
        for (int i = 0; i < mRow.getChildCount(); i++) {
            if (mRow.getChildAt(i).getRight() > getScrollX()) {
                return i;
            }
        }
        return 0;
    }

    public int getLastVisiblePosition() {
        int right = getScrollX() + getWidth() - getPaddingLeft() - getPaddingRight();
        for (int i = mRow.getChildCount() - 1; i >= 0; i--) {
            if (mRow.getChildAt(i).getLeft() < right) {
                return i;
            }
        }
        return getFirstVisiblePosition() - 1;
    }
}
