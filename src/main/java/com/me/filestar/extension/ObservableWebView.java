package com.me.filestar.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports its scrolling: every scroll change, the start of a scroll with its
 * direction (again when the direction reverses), and the stop once no change came for a short
 * idle delay.
 */
public class ObservableWebView extends WebView {
    private static final long SCROLL_STOP_DELAY_MS = 200;

    /** up: the content moves up (the page scrolls toward its end); down: back toward its top. */
    public enum SCROLL_TOWARD {
        up,
        down
    }

    public interface OnScrollChangedCallback {
        void onScroll(int l, int t, int oldl, int oldt);
        void onScrollStart(SCROLL_TOWARD toward);
        void onScrollStop(SCROLL_TOWARD toward);
    }

    private OnScrollChangedCallback mOnScrollChangedCallback;
    private SCROLL_TOWARD mToward = null;    // null while not scrolling

    private final Runnable mScrollStopRunnable = new Runnable() {
        @Override
        public void run() {
            SCROLL_TOWARD toward = mToward;
            mToward = null;
            if (mOnScrollChangedCallback != null) mOnScrollChangedCallback.onScrollStop(toward);
        }
    };

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        mOnScrollChangedCallback = callback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedCallback == null) return;

        mOnScrollChangedCallback.onScroll(l, t, oldl, oldt);
        if (t != oldt) {
            SCROLL_TOWARD toward = (t > oldt) ? SCROLL_TOWARD.up : SCROLL_TOWARD.down;
            if (toward != mToward) {
                mToward = toward;
                mOnScrollChangedCallback.onScrollStart(toward);
            }
        }
        if (mToward != null) {
            removeCallbacks(mScrollStopRunnable);
            postDelayed(mScrollStopRunnable, SCROLL_STOP_DELAY_MS);
        }
    }
}
