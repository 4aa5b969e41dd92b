/*
 * Horizontal list of FilterItem rows that keeps a single selection and reports changes through
 * FilterListener. The selection is stored twice: in each item's selected flag and in
 * currentSelectedPos and lastSelectedPos. Every selecting method updates both and then calls
 * notifyDataSetChanged. setAdapter must be called before setArrayList has any effect, and the
 * other methods read mAdapter directly. Selections come from setItemSelectedById,
 * setRandomSelected, nextOneSelected and taps. A tap on the More item calls onFolderClick, and a
 * second tap on the selected item reports isEdit as true.
 */
package com.brinedor.starcamera.commonview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.brinedor.starcamera.camera.CameraStarFilterItemView;
import com.brinedor.starcamera.camera.adapter.FilterAdapter;
import com.brinedor.starcamera.camera.model.FilterType;
import com.brinedor.starcamera.camera.model.ResType;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.Random;

import unnamed.FilterItem;
import unnamed.StarCameraLogger;

public class FilterListView extends HListView {
    private final String TAG = "FilterListView";

    private FilterAdapter mAdapter;
    /**
     * When true, setArrayList inserts a reset placeholder at index 0 of the list it is given, so
     * the caller's list is modified and all real items shift by one.
     */
    private boolean firstItemEmpty = false;

    private CameraStarFilterItemView lastClickedView = null;
    private CameraStarFilterItemView currentClickedView = null;

    private FilterListener mListener = null;
    /**
     * Both start at -1, meaning nothing selected. lastSelectedPos is what the click handler
     * compares against to detect a repeat tap on the same row.
     */
    private int currentSelectedPos = -1;
    private int lastSelectedPos = -1;

    public void setCommonListener(FilterListener listener) {
        this.mListener = listener;
    }

    public FilterListView(Context context) {
        super(context);
        initView();
    }


    public FilterListView(Context context,
                          AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FilterListView(Context context,
                          AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }


    private void initView() {
        setBackgroundColor(Color.TRANSPARENT);
        setOnItemClickListener(mItemClickListener);
        setOnItemLongClickListener(mItemLongClickListener);
    }

    public void setAdapter(FilterAdapter adapter) {
        // A null adapter is ignored and the previous one is kept.
        if (adapter != null) {
            this.mAdapter = adapter;
            super.setAdapter(this.mAdapter);
            this.mAdapter.notifyDataSetChanged();

        }

    }

    public void setFirstItemEmpty(boolean firstItemEmpty) {
        this.firstItemEmpty = firstItemEmpty;
    }

    public void setArrayList(ArrayList<FilterItem> arrayList) {
        if (mAdapter != null) {
            if (firstItemEmpty) {

                FilterItem placeholder = new FilterItem(0, "", "", ResType.ASSET, FilterType.Filter);
                placeholder.reset();
                arrayList.add(0, placeholder);
            }
            mAdapter.setArrayList(arrayList);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Leaves at most one item flagged. With no matching id, all flags are cleared, positions
     * become -1 (nothing selected) and the listener is not called. mListener must be set when a
     * match exists.
     */
    public void setItemSelectedById(int id) {
        int count = mAdapter.getCount();
        FilterItem item = null;
        int selectPos = -1;
        for (int i = 0; i < count; i++) {
            FilterItem current = mAdapter.getItem(i);
            if (current.id == id) {
                current.selected = true;
                selectPos = i;
                item = current;
            } else {
                current.selected = false;
            }
        }
        // The listener is called before the position fields are updated and before the list is
        // redrawn.
        if (item != null) mListener.onItemSelected(selectPos, item, false);
        currentSelectedPos = selectPos;
        lastSelectedPos = selectPos;
        mAdapter.notifyDataSetChanged();
    }

    public void setRandomSelected() {
        int count = mAdapter.getCount();
        // Only the first flagged item is cleared (the loop breaks on it), relying on at most one
        // item being selected.
        for (int i = 0; i < count; i++) {
            FilterItem current = mAdapter.getItem(i);
            if (current.selected) {
                current.selected = false;
                break;
            }
        }

        // 随机选择
        int randPos = new Random().nextInt(count);
        FilterItem randomItem = mAdapter.getItem(randPos);

        Log.v(TAG, "item:" + randomItem.name);
        while (randomItem.isLocked()) {
            randPos = new Random().nextInt(count);
            randomItem = mAdapter.getItem(randPos);
            Log.v(TAG, "item:" + randomItem.name);
        }

        randomItem.selected = true;
        currentSelectedPos = randPos;
        lastSelectedPos = randPos;
        mAdapter.notifyDataSetChanged();

        if (null != mListener) {
            mListener.onItemSelected(randPos, randomItem, false);
        }
        scrolltoCurrentItem();
    }

    /**
     * Selection lives in the item's selected flag. If no item is flagged, stepping starts from
     * position 0.
     */
    public void nextOneSelected(boolean next) {
        int count = mAdapter.getCount();
        FilterItem current = null;
        int tempPos = 0;

        // lastSelectedPos is set here and overwritten again below once the new position is chosen.
        for (int i = 0; i < count; i++) {
            current = mAdapter.getItem(i);
            if (current.selected) {
                tempPos = i;
                lastSelectedPos = i;
                current.selected = false;
                break;
            }
        }

        //选择下一个
        if (count > 0) {
            tempPos = next ? tempPos + 1 : tempPos - 1;
            // Adding count before the modulo makes the step wrap both ways. With count 5, next
            // from 4 gives 0 and previous from 0 gives (-1 + 5) % 5 = 4.
            tempPos = (tempPos + count) % count;
            final FilterItem item = mAdapter.getItem(tempPos);

            if (!item.isMoreItem && !item.isOriginal()) {
                item.selected = true;
                currentSelectedPos = tempPos;
                lastSelectedPos = tempPos;
                mAdapter.notifyDataSetChanged();
                final int pos = tempPos;
                smoothScrollToPosition(pos);

                // The listener is called 300 ms later, after the smooth scroll has been started.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mListener) {
                            mListener.onItemSelected(pos, item, false);
                        }
                    }
                }, 300);
            } else {
                // When the stepped-to item is the More item or the original, selection jumps two
                // more places in the same direction. The item landed on this way is not checked
                // again. With count 10 and position 9 selected, next gives 0; if item 0 is the
                // original, position 2 is selected.
                final int pos = next ? tempPos + 2 : tempPos - 2;
                final int wrappedPos = (pos + count) % count;
                final FilterItem wrappedItem = mAdapter.getItem(wrappedPos);
                wrappedItem.selected = true;
                currentSelectedPos = wrappedPos;
                lastSelectedPos = wrappedPos;
                mAdapter.notifyDataSetChanged();
                smoothScrollToPosition(wrappedPos);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mListener) {
                            mListener.onItemSelected(wrappedPos, wrappedItem, false);
                        }
                    }
                }, 300);
            }
        }
    }

    public void scrolltoItem(FilterItem item) {
        if (mAdapter != null) {
            int pos = mAdapter.getPositionByItem(item);
            smoothScrollToPosition(pos);
        }
    }

    /**
     * Returns 0 both when no item is flagged and when there is no adapter, the same value as a
     * selection at index 0.
     */
    public int getCurrentSelectedPosition() {
        try {
            if (mAdapter != null) {
                int count = mAdapter.getCount();
                for (int i = 0; i < count; i++) {
                    FilterItem current = mAdapter.getItem(i);
                    if (current.selected) {
                        return i;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void scrolltoCurrentItem() {
        try {
            if (mAdapter != null) {
                currentSelectedPos = getCurrentSelectedPosition();
                smoothScrollToPosition(currentSelectedPos);
                lastSelectedPos = currentSelectedPos;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            Log.e(TAG, "position:" + position);
            try {
                final FilterItem item = mAdapter.getItem(position);

                if (item.isMore()) {
                    if (mListener != null) {
                        mListener.onFolderClick();
                    }
                    return;
                }


                // A new selection happens in folder mode, on a different row, or when no listener
                // is set. A repeat tap on the selected row with a listener goes to the else
                // branch, which reports isEdit as true without changing the selection.
                if ((mAdapter != null && mAdapter.getFolder()) || lastSelectedPos != position || mListener == null) {
                    currentSelectedPos = position;
                    if (position >= 0 && position < mAdapter.getCount()) {
                        FilterItem selectedItem = mAdapter.getItem(position);
                        selectedItem.selected = true;
                    }
                    // The previous row is unflagged only when it is a different, in-range
                    // position. -1 (nothing selected) is skipped by the bounds check.
                    if (lastSelectedPos != currentSelectedPos) {

                        if (lastSelectedPos >= 0 && lastSelectedPos < mAdapter.getCount()) {
                            FilterItem previousItem = mAdapter.getItem(lastSelectedPos);
                            previousItem.selected = false;
                        }
                    }

                    lastSelectedPos = currentSelectedPos;

                    mAdapter.notifyDataSetChanged();
                    // After 300 ms, a row within one of either visible edge is scrolled so its
                    // neighbour shows. With rows 3 to 8 visible, tapping 8 scrolls to 9 and
                    // tapping 4 scrolls to 3. When few rows are visible, both checks can fire.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (position >= getLastVisiblePosition() - 1) {
                                smoothScrollToPosition(position + 1);
                            }
                            if (position <= getFirstVisiblePosition() + 1) {
                                smoothScrollToPosition(position - 1);
                            }
                        }
                    }, 300);
                    if (mListener != null) {
                        // Filter use is logged only when a listener is set, so it is paired with
                        // the onItemSelected call.
                        StarCameraLogger.logFilterUse(item.name);
                        mListener.onItemSelected(position, item, false);
                    }

                } else {
                    mListener.onItemSelected(position, item, true);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    private AdapterView.OnItemLongClickListener mItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            Log.v(TAG, "onItemLongClick");
            // Returning true marks the long press as handled, so it only logs.
            return true;
        }

    };


    public interface FilterListener {
        void onItemSelected(int position, FilterItem filterItem, boolean isEdit);

        void onFolderClick();
    }

}
