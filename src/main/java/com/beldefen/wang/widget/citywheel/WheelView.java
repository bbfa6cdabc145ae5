/*
 * Draws a vertical wheel of text items from an AbstractWheelTextAdapter and moves it by drags,
 * flings and short settle animations. Every movement goes through doScroll. It adds to
 * scrollingOffset, and whenever the offset covers whole item heights it moves currentItem by that
 * many items, tells the changing listeners, and keeps only the remainder. onDraw then places each
 * item in its slot, shifted up by that remainder. A Scroller drives flings and settles through the
 * scrollStep runnable, posted once per animation frame, which feeds doScroll the distance moved
 * since the previous frame. A non-cyclic wheel stops at its first and last items; a cyclic one
 * wraps indices by the item count.
 */
package com.beldefen.wang.widget.citywheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.beldefen.wang.ui.wheel.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择: a vertical wheel of items with the current one in the middle between two lines. A drag
 * or fling moves the items; each item that reaches the middle becomes the current one and the
 * changing listeners are told. When the wheel stops it settles on the nearest item.
 */
public class WheelView extends View {
    private static final int LINE_COLOR = 0xFFE6E6E6;
    /**
     * Length of the settle and tap-to-item animation, in milliseconds.
     */
    private static final int SETTLE_DURATION = 200;

    private AbstractWheelTextAdapter viewAdapter;
    /**
     * The wheel's height is this many item heights.
     */
    private int visibleItems = 5;
    private int currentItem = 0;
    private boolean isCyclic = false;
    /**
     * How far the items have moved up from their places, in pixels; never more than about one
     * item, because passing the middle makes the next item current.
     */
    private int scrollingOffset;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final Scroller scroller;
    /**
     * Obtained on the first touch event and recycled at UP or CANCEL.
     */
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    /**
     * y of the last handled move, so each move scrolls by the change since the one before.
     */
    private int lastTouchY;
    /**
     * The scroller's y at the last frame; both fling and startScroll begin at 0.
     */
    private int lastScrollY;
    private boolean isDragging;
    /**
     * True while a startScroll animation runs, so its end does not settle again; false during a
     * fling, whose end does settle.
     */
    private boolean isSettling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        linePaint.setColor(LINE_COLOR);
    }

    /**
     * Keeps the current item; a caller that shortens the list sets it again.
     */
    public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // Stops any running animation and drops the partial offset, so the new items start exactly
        // aligned.
        scroller.forceFinished(true);
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        // The measured height depends on visibleItems.
        requestLayout();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * An index past either end is wrapped round on a cyclic wheel, else moved to the nearest end.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (isCyclic) {
            // With 10 items, -3 wraps to 7 and 23 to 3; a non-cyclic wheel turns -3 into 0 and 23
            // into 9.
            index = (index % count + count) % count;
        } else {
            index = Math.max(0, Math.min(index, count - 1));
        }
        scroller.forceFinished(true);
        scrollingOffset = 0;
        // The offset is reset on every call, but listeners hear only of a real change.
        if (index != currentItem) {
            select(index);
        }
        invalidate();
    }

    private void select(int index) {
        int old = currentItem;
        currentItem = index;
        // Iterates over a copy, so a listener may add listeners during the callback without a
        // ConcurrentModificationException.
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    private int getItemsCount() {
        return viewAdapter != null ? viewAdapter.getItemsCount() : 0;
    }

    private float getTextSizePx() {
        // Falls back to 18 sp when there is no adapter.
        int sp = viewAdapter != null ? viewAdapter.getTextSize() : 18;
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    private int getItemHeight() {
        // At a scaled density of 2, 18 sp is 36 px, giving items 93 px tall (93.6 truncated).
        return (int) (getTextSizePx() * 2.6f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five 93 px items with no padding ask for 465 px; resolveSize keeps this within the
        // parent's limits.
        int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        int centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2;
        int count = getItemsCount();
        if (count > 0) {
            // A 12 dp margin on each side.
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            int width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * margin;
            int horizontal = viewAdapter.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            Layout.Alignment alignment = horizontal == Gravity.LEFT ? Layout.Alignment.ALIGN_NORMAL
                    : horizontal == Gravity.RIGHT ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER;
            textPaint.setTextSize(getTextSizePx());
            // The item nearest the middle is drawn as the selected one, also while moving.
            int nearest = Math.round((float) scrollingOffset / itemHeight);
            // One extra item on each side covers items partly scrolled in at the edges: 5 visible
            // items draw i from -3 to 3.
            int half = visibleItems / 2 + 1;
            for (int i = -half; i <= half; i++) {
                int index = currentItem + i;
                if (isCyclic) {
                    index = (index % count + count) % count;
                } else if (index < 0 || index >= count) {
                    continue;
                }
                textPaint.setColor(i == nearest ? viewAdapter.getSelectedTextColor() : viewAdapter.getTextColor());
                // Each item is cut to one line with an ellipsis; the max guards against a width
                // below 0 when the view is narrower than its margins.
                CharSequence text = TextUtils.ellipsize(viewAdapter.getItemText(index), textPaint, Math.max(width, 0), TextUtils.TruncateAt.END);
                StaticLayout layout = new StaticLayout(text, textPaint, Math.max(width, 0), alignment, 1f, 0f, false);
                // The middle slot, plus i slots, moved up by the partial scroll.
                int top = centerY - itemHeight / 2 + i * itemHeight - scrollingOffset;
                canvas.save();
                // Centres the text layout vertically within its slot.
                canvas.translate(getPaddingLeft() + margin, top + (itemHeight - layout.getHeight()) / 2);
                layout.draw(canvas);
                canvas.restore();
            }
        }
        // The two lines mark the top and bottom of the middle slot.
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty wheel does not take the touch.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops any fling or settle where it stands.
                scroller.forceFinished(true);
                isSettling = false;
                isDragging = false;
                lastTouchY = y;
                if (getParent() != null) {
                    // Keeps parent views from intercepting the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Until the slop is passed, lastTouchY stays at the down point, so the first drag
                // step covers the whole distance moved so far.
                if (!isDragging && Math.abs(lastTouchY - y) > touchSlop) {
                    isDragging = true;
                }
                if (isDragging) {
                    // Positive when the finger moves up, which moves the items up toward higher
                    // indices.
                    doScroll(lastTouchY - y);
                    lastTouchY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    // Velocity in px per second, capped at the system maximum.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        // Negated because a finger flung upward has a negative y velocity, while
                        // the items must then move up, which is a positive offset.
                        fling(-velocity);
                    } else {
                        settle();
                    }
                } else {
                    // A tap above or below the middle moves that item to the middle.
                    int itemHeight = getItemHeight();
                    int fromCenter = y - (getPaddingTop() + getHeight() - getPaddingBottom()) / 2;
                    // Rounds the tap's distance from the middle to whole items: with 93 px items,
                    // 140 px below gives (140 + 46) / 93 = 2, 140 px above gives -2, and 40 px
                    // gives 0.
                    int items = (fromCenter + (fromCenter > 0 ? itemHeight / 2 : -itemHeight / 2)) / itemHeight;
                    if (items != 0) {
                        // Subtracting the current offset makes the animation end exactly on the
                        // tapped item; doScroll stops it at either end of a non-cyclic wheel.
                        startScroll(items * itemHeight - scrollingOffset);
                    } else {
                        settle();
                    }
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled touch settles on the nearest item.
                settle();
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    /**
     * Moves the items up by delta pixels (down when negative).
     */
    private void doScroll(int delta) {
        int itemHeight = getItemHeight();
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        scrollingOffset += delta;
        // Division truncates toward zero: with 93 px items, an offset of 200 gives 2 steps and
        // leaves 14.
        int steps = scrollingOffset / itemHeight;
        int position = currentItem + steps;
        if (isCyclic) {
            position = (position % count + count) % count;
        } else if (position < 0) {
            // A non-cyclic wheel cannot step past its ends: at item 1, moving up by 3 items gives
            // -1 step and position 0.
            steps = -currentItem;
            position = 0;
        } else if (position >= count) {
            steps = count - 1 - currentItem;
            position = count - 1;
        }
        int offset = scrollingOffset - steps * itemHeight;
        // At the first item the items may not move down past their place, and at the last they may
        // not move up, so the wheel stops hard at either end.
        if (!isCyclic && (position == 0 && offset < 0 || position == count - 1 && offset > 0)) {
            offset = 0;
        }
        scrollingOffset = offset;
        if (position != currentItem) {
            select(position);
        }
        invalidate();
    }

    private void fling(int velocity) {
        // A cyclic wheel gets a range so wide it is never reached.
        int min = Integer.MIN_VALUE / 2;
        int max = Integer.MAX_VALUE / 2;
        if (!isCyclic) {
            int itemHeight = getItemHeight();
            // Bounds are the distances to the first and last items aligned: at item 3 of 10, with
            // 93 px items and an offset of 20, min = -299 and max = 538.
            min = -currentItem * itemHeight - scrollingOffset;
            max = (getItemsCount() - 1 - currentItem) * itemHeight - scrollingOffset;
        }
        isSettling = false;
        lastScrollY = 0;
        scroller.fling(0, 0, 0, velocity, 0, 0, min, max);
        // Removing any queued step first keeps only one runnable advancing the scroller each
        // frame.
        removeCallbacks(scrollStep);
        postOnAnimation(scrollStep);
    }

    /**
     * Moves to the nearest item, so that it stands in the middle.
     */
    private void settle() {
        int itemHeight = getItemHeight();
        int target = 0;
        // More than half an item toward a neighbour goes to it. With 93 px items, an offset of 50
        // targets 93 and scrolls 43, and doScroll then makes that item current with offset 0; an
        // offset of 40 goes back to 0.
        if (Math.abs(scrollingOffset) > itemHeight / 2) {
            target = scrollingOffset > 0 ? itemHeight : -itemHeight;
        }
        if (target != scrollingOffset) {
            startScroll(target - scrollingOffset);
        }
    }

    /**
     * Moves the items by distance pixels in a short animation, ending on an item.
     */
    private void startScroll(int distance) {
        // Marks this animation so that its end does not call settle again.
        isSettling = true;
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, distance, SETTLE_DURATION);
        removeCallbacks(scrollStep);
        postOnAnimation(scrollStep);
    }

    /**
     * One animation frame of a fling or of settling; a finished fling settles.
     */
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            // False once the scroller is finished or force-finished, which ends the chain of
            // frames; a new touch stops it this way.
            if (!scroller.computeScrollOffset()) {
                return;
            }
            int y = scroller.getCurrY();
            // getCurrY is the total distance from 0, so only the change since the last frame is
            // scrolled.
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            if (!scroller.isFinished()) {
                postOnAnimation(this);
            } else if (isSettling) {
                isSettling = false;
            } else {
                // A finished fling usually stops between items, so it settles on the nearest one.
                settle();
            }
        }
    };
}
