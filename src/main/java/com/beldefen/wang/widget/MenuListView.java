/*
 * Wraps the app's adapter so that each row view sits inside a MenuRow, which also holds a
 * horizontal strip of menu buttons laid out just past the row's right edge. dispatchTouchEvent
 * watches every gesture before the list does. A mostly horizontal move beyond the touch slop
 * becomes a swipe that slides the touched row left by mOffset, and on release the row snaps fully
 * open or shut. The single mOpenRow field remembers the open row. A later touch anywhere but its
 * visible menu closes it, and getView forgets it when that view is rebound to another position.
 */
package com.beldefen.wang.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 侧滑菜单列表: a ListView whose rows slide left under the finger to show the items of their swipe
 * menu (made by the MenuCreator for the row's view type). A row let go more than half open opens
 * fully; a tap on a menu item tells the OnMenuItemClickListener and closes the row, a touch
 * anywhere else only closes it.
 */
public class MenuListView extends ListView {
    private MenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    /**
     * Distance in px, scaled for the display, that a horizontal move must exceed before a swipe
     * starts.
     */
    private final int mTouchSlop;
    /**
     * Row under the finger at ACTION_DOWN, or null when the touch misses every row or lands on a
     * child that is not a MenuRow.
     */
    private MenuRow mTouchRow;
    /**
     * The row left fully open by the last swipe, or null when no row is open.
     */
    private MenuRow mOpenRow;
    private float mDownX;
    private float mDownY;
    /**
     * The row's offset when the swipe began, so dragging an already open row continues from its
     * menu width rather than from 0.
     */
    private int mStartOffset;
    /**
     * True from the move that passes the slop until UP or CANCEL; while true, the list itself sees
     * no events.
     */
    private boolean mSwiping;
    /** The gesture only closed an open row and goes no further. */
    private boolean mClosing;

    public MenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Rows take the creator's menus as they are (re)bound; null leaves them without menus.
     */
    public void setMenuCreator(MenuCreator menuCreator) {
        mMenuCreator = menuCreator;
        // Closes any open row at once; rows keep their old menu items until the adapter binds them
        // again.
        closeOpenRow();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The list only ever holds the MenuAdapter wrapper, so each row reaches it already wrapped
        // in a MenuRow.
        super.setAdapter(adapter != null ? new MenuAdapter(adapter) : null);
    }

    private void closeOpenRow() {
        if (mOpenRow != null) {
            // Slides the row shut without animation.
            mOpenRow.setOffset(0);
            mOpenRow = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                mTouchRow = null;
                // pointToPosition gives an adapter position; subtracting the first visible
                // position turns it into a child index.
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                View child = position != INVALID_POSITION ? getChildAt(position - getFirstVisiblePosition()) : null;
                if (child instanceof MenuRow) {
                    mTouchRow = (MenuRow) child;
                }
                // The menu shows in the rightmost mOffset px of the open row. For a 400 px row
                // open by 120 px, any x below 280 counts as elsewhere, so a touch there or on
                // another row closes it.
                if (mOpenRow != null && (mTouchRow != mOpenRow || ev.getX() < mOpenRow.getWidth() - mOpenRow.mOffset)) {
                    closeOpenRow();
                    // Returning true without calling super hides the whole gesture from the list
                    // and its children, and mClosing makes MOVE, UP and CANCEL be swallowed too.
                    mClosing = true;
                    return true;
                }
                mClosing = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mClosing) {
                    return true;
                }
                // Positive when the finger has moved right since ACTION_DOWN.
                float dx = ev.getX() - mDownX;
                // A row with no menu (width 0) never swipes, and a drag with more vertical than
                // horizontal travel stays a list scroll.
                if (!mSwiping && mTouchRow != null && mTouchRow.getMenuWidth() > 0
                        && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mSwiping = true;
                    mStartOffset = mTouchRow.mOffset;
                    // A copy of the event sent as ACTION_CANCEL makes the list drop its own press
                    // or scroll and its children drop their pressed state; the copy is recycled
                    // after use.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    if (getParent() != null) {
                        // Keeps parent views from intercepting the rest of this gesture.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mSwiping) {
                    // A move left opens the row: from 0, dx = -50 gives offset 50. The clamp keeps
                    // it within 0 to the menu width, so a 240 px menu never slides past 240.
                    int offset = mStartOffset - (int) dx;
                    mTouchRow.setOffset(Math.max(0, Math.min(offset, mTouchRow.getMenuWidth())));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mClosing) {
                    mClosing = false;
                    return true;
                }
                if (mSwiping) {
                    mSwiping = false;
                    // More than half open opens fully: with a 240 px menu, 121 opens and 120
                    // shuts, since 240 / 2 = 120 and the test is strict.
                    boolean open = mTouchRow.mOffset > mTouchRow.getMenuWidth() / 2;
                    mTouchRow.setOffset(open ? mTouchRow.getMenuWidth() : 0);
                    // Only the swiped row can be open at this point, because a touch on any other
                    // row closed mOpenRow at ACTION_DOWN.
                    mOpenRow = open ? mTouchRow : null;
                    return true;
                }
                break;
        }
        // Taps and vertical drags reach ListView as usual, giving item clicks and scrolling.
        return super.dispatchTouchEvent(ev);
    }

    public interface OnMenuItemClickListener {
        /**
         * position is the row's adapter position, menu is the one built when it was bound, and
         * index follows the order in which the creator added the items.
         */
        void onMenuItemClick(int position, Menu menu, int index);
    }

    /**
     * A row: the adapter's view with the menu laid out past its right edge; both slide left by
     * mOffset px.
     */
    private class MenuRow extends ViewGroup {
        /**
         * Held at child index 0, so the menu strip, added first in the constructor, is drawn after
         * it.
         */
        private View mContent;
        private final LinearLayout mMenuView;
        /**
         * Updated on each bind, so a recycled row reports its current position to the click
         * listener.
         */
        private int mPosition;
        /**
         * Pixels slid left: 0 when shut, the menu width when fully open.
         */
        private int mOffset;

        MenuRow(Context context) {
            super(context);
            mMenuView = new LinearLayout(context);
            mMenuView.setOrientation(LinearLayout.HORIZONTAL);
            addView(mMenuView);
        }

        void bind(View content, final Menu menu, int position) {
            // Swaps the child only when the app's adapter returned a different view from the one
            // it was given.
            if (mContent != content) {
                if (mContent != null) {
                    removeView(mContent);
                }
                addView(content, 0);
                mContent = content;
            }
            mPosition = position;
            // Every rebind shuts the row.
            setOffset(0);
            // The buttons are rebuilt from the menu on each bind. A null menu leaves the strip
            // empty, so getMenuWidth is 0 and the row cannot swipe.
            mMenuView.removeAllViews();
            for (int i = 0; menu != null && i < menu.mMenuItems.size(); i++) {
                MenuItem item = menu.mMenuItems.get(i);
                TextView title = new TextView(item.mContext);
                title.setBackground(item.mBackground);
                title.setText(item.mTitle);
                title.setTextSize(item.mTitleSize);
                title.setTextColor(item.mTitleColor);
                title.setGravity(Gravity.CENTER);
                final int index = i;
                title.setOnClickListener(new OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // The menu is off screen unless the row is open, so a tap here first shuts
                        // that open row, then reports the click.
                        closeOpenRow();
                        if (mOnMenuItemClickListener != null) {
                            mOnMenuItemClickListener.onMenuItemClick(mPosition, menu, index);
                        }
                    }
                });
                // Each button takes the item's width in px and the full row height; getMenuWidth
                // sums these widths.
                mMenuView.addView(title, new LinearLayout.LayoutParams(item.mWidth, LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }

        /**
         * Sums the layout widths rather than measured ones, so the result is ready before layout:
         * items of 120 and 160 px give 280.
         */
        int getMenuWidth() {
            int width = 0;
            for (int i = 0; i < mMenuView.getChildCount(); i++) {
                width += mMenuView.getChildAt(i).getLayoutParams().width;
            }
            return width;
        }

        void setOffset(int offset) {
            mOffset = offset;
            // Both children move by the same amount, so the menu slides in from the right as the
            // content slides out; translation leaves layout untouched.
            mContent.setTranslationX(-offset);
            mMenuView.setTranslationX(-offset);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            ViewGroup.LayoutParams lp = mContent.getLayoutParams();
            // The content gets exactly the row's width and takes its height from its own layout
            // params, or WRAP_CONTENT if it has none.
            mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, lp != null ? lp.height : LayoutParams.WRAP_CONTENT));
            int height = mContent.getMeasuredHeight();
            // The strip is forced to the content's height.
            mMenuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            // The row's own size leaves out the menu.
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            mContent.layout(0, 0, width, b - t);
            // The strip sits beyond the row's right edge and comes into view only through the
            // translation set by setOffset.
            mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), b - t);
        }
    }

    /**
     * Hands everything to the app's adapter and wraps each of its row views in a MenuRow.
     */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A MenuRow from convertView is reused, and its inner view is handed to the app's
            // adapter as that adapter's convertView.
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(getContext());
            View content = mAdapter.getView(position, row.mContent, parent);
            Menu menu = null;
            if (mMenuCreator != null) {
                // A fresh Menu is made for every bind, so the creator runs each time with the view
                // type of this position.
                menu = new Menu(mAdapter.getItemViewType(position));
                mMenuCreator.create(menu);
            }
            // A recycled open row is about to show another position and bind will shut it, so it
            // must no longer count as open.
            if (row == mOpenRow) {
                mOpenRow = null;
            }
            row.bind(content, menu, position);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // View types pass through unchanged, so the list's recycler hands back a row only for
            // a position of the same type, and every type's views are MenuRows.
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
