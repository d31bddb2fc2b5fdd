package com.me.filestar.view.drag_layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.me.filestar.listener.DragListener;

/**
 * Full-screen layer for the player. It makes its own top view, which hosts the player fragment,
 * and a dark second view below it. Maximized, the top view sits at the top and the second view
 * fills the rest; minimized, the part of the top view below the top margin is shown at half size
 * at the bottom right, inside the right and bottom margins, and touches elsewhere pass through;
 * closed, nothing is shown. In landscape the top view fills the layout. Dragging down minimizes,
 * dragging the mini view up maximizes, flinging it sideways closes it and a tap maximizes it.
 * States are applied at once through translation, scale and clip, and again after every layout.
 */
public class DragLayout extends FrameLayout {

    private static final float MINI_SCALE = 0.5f;
    private static final int STATE_MAXIMIZED = 0;
    private static final int STATE_MINIMIZED = 1;
    private static final int STATE_CLOSED = 2;
    private static final int DRAG_NONE = 0;
    private static final int DRAG_VERTICAL = 1;
    private static final int DRAG_HORIZONTAL = 2;

    private final FrameLayout mTopView;
    private final View mSecondView;
    private final int mTouchSlop;
    private final float mFlingVelocity;
    private FragmentManager mFragmentManager;
    private DragListener mListener;

    private int mTopViewHeight;
    private int mMarginTop;
    private int mMarginRight;
    private int mMarginBottom;
    private boolean mLandscape = false;
    private boolean mDraggable = true;
    private boolean mClickToMaximize = false;
    private int mState = STATE_CLOSED;
    // 0 maximized .. 1 minimized, and the sideways offset of the mini view
    private float mProgress = 1;
    private float mOffsetX = 0;

    private VelocityTracker mVelocityTracker;
    private boolean mTracking = false;
    private boolean mFromPlayer = false;
    private int mDragMode = DRAG_NONE;
    private float mDownX, mDownY, mStartProgress;

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mFlingVelocity = 400 * getResources().getDisplayMetrics().density;

        mSecondView = new View(context);
        mSecondView.setBackgroundColor(Color.BLACK);
        mSecondView.setClickable(true);
        addView(mSecondView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mTopView = new FrameLayout(context);
        mTopView.setId(View.generateViewId());
        mTopView.setBackgroundColor(Color.BLACK);
        addView(mTopView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        applyState();
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    /**
     * Puts the fragment into the top view unless it is already added, so repeated calls do nothing.
     */
    public void attachTopFragment(Fragment fragment) {
        if (fragment.isAdded())
            return;
        mFragmentManager.beginTransaction().replace(mTopView.getId(), fragment).commitNowAllowingStateLoss();
    }

    public void setDraggableListener(DragListener listener) {
        mListener = listener;
    }

    public void setClickToMaximizeEnabled(boolean enabled) {
        mClickToMaximize = enabled;
    }

    /**
     * Both callers pass animate false; the height always applies at once.
     */
    public void setTopViewHeight(int height, boolean animate) {
        mTopViewHeight = height;
        changeSecondViewPosition();
    }

    public void setTopViewMarginRight(int margin) {
        mMarginRight = margin;
        applyState();
    }

    public void setTopViewMarginBottom(int margin) {
        mMarginBottom = margin;
        applyState();
    }

    /**
     * The part of the top view above this margin is left out of the mini view.
     */
    public void setMarginTop(int margin) {
        mMarginTop = margin;
        applyState();
    }

    public void setOrientation(boolean isLandscape) {
        mLandscape = isLandscape;
        changeSecondViewPosition();
    }

    public void disableDraggableView() {
        mDraggable = false;
    }

    public void enableDraggableView() {
        mDraggable = true;
    }

    /**
     * States change at once, so there is no settle animation for this to shorten.
     */
    public void setEnabledFastDuration(boolean enabled) {
    }

    /**
     * Lays the top view out at its height (the whole layout in landscape) and the second view below it.
     */
    public void changeSecondViewPosition() {
        LayoutParams top = (LayoutParams) mTopView.getLayoutParams();
        top.height = mLandscape || mTopViewHeight <= 0 ? LayoutParams.MATCH_PARENT : mTopViewHeight;
        mTopView.setLayoutParams(top);
        LayoutParams second = (LayoutParams) mSecondView.getLayoutParams();
        second.topMargin = mLandscape ? 0 : mTopViewHeight;
        mSecondView.setLayoutParams(second);
    }

    public void maximize() {
        moveTo(STATE_MAXIMIZED, 0, true);
    }

    public void forceMinimize() {
        moveTo(STATE_MINIMIZED, 0, true);
    }

    public void closeToLeft() {
        moveTo(STATE_CLOSED, -1, true);
    }

    public void closeToRight() {
        moveTo(STATE_CLOSED, 1, true);
    }

    private void moveTo(int state, int side, boolean notify) {
        mState = state;
        mProgress = state == STATE_MAXIMIZED ? 0 : 1;
        mOffsetX = 0;
        applyState();
        if (!notify || mListener == null)
            return;
        if (state == STATE_MAXIMIZED)
            mListener.onMaximized();
        else if (state == STATE_MINIMIZED)
            mListener.onMinimized();
        else if (side < 0)
            mListener.onClosedToLeft();
        else
            mListener.onClosedToRight();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyState();
    }

    private void applyState() {
        int w = getWidth(), h = getHeight(), topH = mTopView.getHeight();
        float p = mLandscape ? 0 : mProgress;
        float dx = mLandscape ? 0 : mOffsetX;
        float scale = 1 - p * (1 - MINI_SCALE);

        mTopView.setPivotX(w);
        mTopView.setPivotY(topH);
        mTopView.setScaleX(scale);
        mTopView.setScaleY(scale);
        mTopView.setTranslationX(dx - p * mMarginRight);
        mTopView.setTranslationY(p * (h - mMarginBottom - topH));
        mTopView.setClipBounds(p > 0 ? new Rect(0, (int) (p * mMarginTop), w, topH) : null);
        mTopView.setAlpha(w > 0 ? 1 - Math.min(1f, Math.abs(dx) / (w * MINI_SCALE)) : 1);
        mTopView.setVisibility(mState == STATE_CLOSED ? INVISIBLE : VISIBLE);

        mSecondView.setAlpha(1 - p);
        mSecondView.setVisibility(mState == STATE_CLOSED || p >= 1 || mLandscape ? INVISIBLE : VISIBLE);
    }

    private boolean isOnMiniView(float x, float y) {
        float w = getWidth() * MINI_SCALE;
        float right = getWidth() + mTopView.getTranslationX();
        float bottom = mTopView.getHeight() + mTopView.getTranslationY();
        float top = bottom - (mTopView.getHeight() - mMarginTop) * MINI_SCALE;
        return x >= right - w && x <= right && y >= top && y <= bottom;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                // The mini view takes its touches itself: a tap maximizes it, a drag moves it.
                return mTracking && mState == STATE_MINIMIZED;
            case MotionEvent.ACTION_MOVE:
                mVelocityTracker.addMovement(ev);
                return mTracking && startDrag(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mTracking)
            return false;
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mDragMode != DRAG_NONE || startDrag(ev))
                    drag(ev);
                break;
            case MotionEvent.ACTION_UP:
                release();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mDragMode != DRAG_NONE)
                    moveTo(mState, 0, false);
                mTracking = false;
                break;
        }
        return true;
    }

    private void startGesture(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mDragMode = DRAG_NONE;
        if (mVelocityTracker == null)
            mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.clear();
        mVelocityTracker.addMovement(ev);
        if (mState == STATE_MAXIMIZED) {
            mTracking = true;
            mFromPlayer = mDownY < mTopView.getBottom();
        } else {
            mTracking = mState == STATE_MINIMIZED && isOnMiniView(mDownX, mDownY);
            mFromPlayer = true;
        }
    }

    /**
     * A drag starts past the touch slop: down from the maximized view, up or sideways from the
     * mini view.
     */
    private boolean startDrag(MotionEvent ev) {
        if (!mDraggable || mLandscape)
            return false;
        float dx = ev.getX() - mDownX, dy = ev.getY() - mDownY;
        if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx) && (mState == STATE_MAXIMIZED ? dy > 0 : dy < 0))
            mDragMode = DRAG_VERTICAL;
        else if (mState == STATE_MINIMIZED && Math.abs(dx) > mTouchSlop && Math.abs(dx) >= Math.abs(dy))
            mDragMode = DRAG_HORIZONTAL;
        else
            return false;
        mStartProgress = mProgress;
        if (mListener != null)
            mListener.onViewCaptured(mFromPlayer);
        return true;
    }

    private void drag(MotionEvent ev) {
        if (mDragMode == DRAG_VERTICAL) {
            float range = Math.max(1, getHeight() - mMarginBottom - mTopView.getHeight());
            mProgress = Math.max(0, Math.min(1, mStartProgress + (ev.getY() - mDownY) / range));
        } else {
            mOffsetX = ev.getX() - mDownX;
        }
        applyState();
    }

    private void release() {
        mTracking = false;
        mVelocityTracker.computeCurrentVelocity(1000);
        float vx = mVelocityTracker.getXVelocity(), vy = mVelocityTracker.getYVelocity();
        if (mDragMode == DRAG_VERTICAL) {
            boolean minimize = vy > mFlingVelocity || (vy > -mFlingVelocity && mProgress > 0.5f);
            int state = minimize ? STATE_MINIMIZED : STATE_MAXIMIZED;
            moveTo(state, 0, state != mState);
        } else if (mDragMode == DRAG_HORIZONTAL) {
            float half = getWidth() * MINI_SCALE / 2;
            if (mOffsetX < -half || (mOffsetX < 0 && vx < -mFlingVelocity))
                closeToLeft();
            else if (mOffsetX > half || (mOffsetX > 0 && vx > mFlingVelocity))
                closeToRight();
            else
                moveTo(STATE_MINIMIZED, 0, false);
        } else if (mState == STATE_MINIMIZED && mClickToMaximize) {
            maximize();
        }
    }
}
