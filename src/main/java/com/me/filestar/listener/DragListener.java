package com.me.filestar.listener;

/**
 * Reports what the user did to the draggable player layout.
 */
public interface DragListener {
    /**
     * A drag started.
     */
    void onViewCaptured(boolean fromPlayer);

    void onMaximized();

    void onMinimized();

    void onClosedToRight();

    void onClosedToLeft();

    /**
     * A vertical drag on the right side of the player.
     */
    void onScrollVerticalRight(int progress);
}
