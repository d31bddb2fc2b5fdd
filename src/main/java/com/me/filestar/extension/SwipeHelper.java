/*
 * The helper shares three pieces of state. onChildDraw builds each swiping row's buttons and
 * caches them by adapter position in mButtonsBuffer. onSwiped then makes that row's list the open
 * one (mButtons, mSwipedPos). The touch listener matches taps against the regions each button
 * recorded when last drawn, so a button can only be hit after it has been drawn once.
 * recoverSwipedItem resets the open row.
 */
package com.me.filestar.extension;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.me.filestar.utility.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Swipe-to-reveal for a RecyclerView: swiping a row to the left slides it aside and shows the
 * buttons that instantiateUnderlayButton gives for that row. A tap on a button closes the row and
 * calls the button's listener with the row's adapter position; a touch on another row closes it.
 * The constructor attaches the helper to the list.
 */
public abstract class SwipeHelper extends ItemTouchHelper.SimpleCallback {
    /**
     * Converted once to pixels in the constructor; each button gets this width when the row is
     * fully open.
     */
    private static final int BUTTON_WIDTH_DP = 80;

    private final Context mContext;
    private final RecyclerView mRecyclerView;
    private final int mButtonWidth;
    /**
     * Replaced with a new list rather than cleared, because the same list object may also be held
     * in mButtonsBuffer.
     */
    private List<UnderlayButton> mButtons = new ArrayList<>();        // buttons of the open row
    /**
     * Filled during a swipe and emptied each time a swipe completes, so only the rows touched
     * since the last swipe have entries.
     */
    private final Map<Integer, List<UnderlayButton>> mButtonsBuffer = new HashMap<>();
    /**
     * Adapter position of the open row, or -1 when no row is open.
     */
    private int mSwipedPos = -1;
    /**
     * The button under ACTION_DOWN; a click counts only if ACTION_UP lands on this same button.
     */
    private UnderlayButton mPressedButton = null;

    public interface UnderlayButtonClickListener {
        void onClick(int pos);
    }

    public static class UnderlayButton {
        private final String mText;
        private final int mImageResId;
        private final int mColor;
        private final UnderlayButtonClickListener mClickListener;
        /**
         * Null until the first onDraw, so contains is false for a button that was never drawn.
         */
        private RectF mClickRegion;

        public UnderlayButton(String text, int imageResId, int color, UnderlayButtonClickListener clickListener) {
            mText = text;
            mImageResId = imageResId;
            mColor = color;
            mClickListener = clickListener;
        }

        /**
         * Fills rect with the colour and centres the image, or the text when there is no image.
         */
        void onDraw(Context context, Canvas c, RectF rect) {
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setColor(mColor);
            c.drawRect(rect, p);

            if (mImageResId != 0) {
                Drawable d = ContextCompat.getDrawable(context, mImageResId);
                // Half of 12dp on each side, so the icon is a 24dp square centred in the button.
                int half = CommonUtils.dpToPx(12, context);
                d.setBounds((int) rect.centerX() - half, (int) rect.centerY() - half,
                        (int) rect.centerX() + half, (int) rect.centerY() + half);
                d.draw(c);
            } else {
                p.setColor(Color.WHITE);
                p.setTextSize(14 * context.getResources().getDisplayMetrics().density);
                p.setTextAlign(Paint.Align.CENTER);
                // Moves the baseline so the glyphs are centred vertically; with ascent -13 and
                // descent 3 the baseline sits at centerY + 5.
                c.drawText(mText, rect.centerX(), rect.centerY() - (p.descent() + p.ascent()) / 2, p);
            }
            mClickRegion = rect;
        }

        boolean contains(float x, float y) {
            return mClickRegion != null && mClickRegion.contains(x, y);
        }
    }

    public SwipeHelper(Context context, RecyclerView recyclerView) {
        // No drag directions, so rows cannot be moved; swiping is allowed to the left only.
        super(0, ItemTouchHelper.LEFT);
        mContext = context;
        mRecyclerView = recyclerView;
        mButtonWidth = CommonUtils.dpToPx(BUTTON_WIDTH_DP, context);
        new ItemTouchHelper(this).attachToRecyclerView(recyclerView);
        // Field initializers run before the constructor body, so mTouchListener is already set
        // here.
        recyclerView.addOnItemTouchListener(mTouchListener);
    }

    public abstract void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons);

    private final RecyclerView.OnItemTouchListener mTouchListener = new RecyclerView.SimpleOnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // With no open row, touches pass straight through.
            if (mSwipedPos < 0) return false;

            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(mSwipedPos);
            int action = e.getActionMasked();
            // A touch outside the open row's vertical span, or with the row scrolled off screen
            // (no holder), closes the row on ACTION_DOWN.
            if (holder == null || e.getY() < holder.itemView.getTop() || e.getY() > holder.itemView.getBottom()) {
                if (action == MotionEvent.ACTION_DOWN) recoverSwipedItem();
                return false;
            }

            if (action == MotionEvent.ACTION_DOWN) {
                mPressedButton = findButton(e.getX(), e.getY());
            } else if (action == MotionEvent.ACTION_UP) {
                UnderlayButton button = findButton(e.getX(), e.getY());
                if (button != null && button == mPressedButton) {
                    // Copied first because recoverSwipedItem resets mSwipedPos to -1.
                    int pos = mSwipedPos;
                    recoverSwipedItem();
                    button.mClickListener.onClick(pos);
                }
                mPressedButton = null;
            }
            // Never intercepts, so the list and ItemTouchHelper still receive every event.
            return false;
        }
    };

    private UnderlayButton findButton(float x, float y) {
        // Hit-tests against the regions recorded in the latest onDraw of the open row's buttons.
        for (UnderlayButton button : mButtons) {
            if (button.contains(x, y)) return button;
        }
        return null;
    }

    /**
     * Slides the open row back by rebinding it.
     */
    private void recoverSwipedItem() {
        if (mSwipedPos < 0) return;
        int pos = mSwipedPos;
        mSwipedPos = -1;
        mButtons = new ArrayList<>();
        if (mRecyclerView.getAdapter() != null) mRecyclerView.getAdapter().notifyItemChanged(pos);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Drag reordering is disabled, so no move is ever accepted.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int pos = viewHolder.getAdapterPosition();
        // Swiping a different row first closes the one already open; recoverSwipedItem resets
        // mButtons, so the new list is set only after it.
        if (mSwipedPos != pos) recoverSwipedItem();
        mSwipedPos = pos;
        List<UnderlayButton> buttons = mButtonsBuffer.get(pos);
        mButtons = (buttons != null) ? buttons : new ArrayList<UnderlayButton>();
        // Drops the lists cached for other rows, so they are built again on their next swipe.
        mButtonsBuffer.clear();
    }

    /**
     * While swiping left, the row moves at most the buttons' total width, and the buttons are
     * drawn in the space it leaves on the right.
     */
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        int pos = viewHolder.getAdapterPosition();
        View itemView = viewHolder.itemView;
        float translationX = dX;

        // Only left swipes of bound, measured rows are scaled; anything else is drawn with dX
        // unchanged.
        if (pos >= 0 && actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0 && itemView.getWidth() > 0) {
            List<UnderlayButton> buttons = mButtonsBuffer.get(pos);
            if (buttons == null) {
                // The open row keeps its own button objects; a new or empty list is filled by the
                // subclass once, then cached.
                buttons = (pos == mSwipedPos) ? mButtons : new ArrayList<UnderlayButton>();
                if (buttons.isEmpty()) instantiateUnderlayButton(viewHolder, buttons);
                mButtonsBuffer.put(pos, buttons);
            }
            // Maps a swipe across the whole row onto the buttons' total width: with a row 1080px
            // wide and two 240px buttons, dX = -1080 gives -480 and dX = -540 gives -240. With no
            // buttons, the row does not move.
            translationX = dX * buttons.size() * mButtonWidth / itemView.getWidth();

            if (!buttons.isEmpty()) {
                float right = itemView.getRight();
                // Each button takes an equal share of the width exposed so far, so the buttons
                // widen as the row slides.
                float width = -translationX / buttons.size();
                for (UnderlayButton button : buttons) {
                    float left = right - width;
                    // The first button in the list is drawn rightmost, and each following one sits
                    // to its left.
                    button.onDraw(mContext, c, new RectF(left, itemView.getTop(), right, itemView.getBottom()));
                    right = left;
                }
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, translationX, dY, actionState, isCurrentlyActive);
    }
}
