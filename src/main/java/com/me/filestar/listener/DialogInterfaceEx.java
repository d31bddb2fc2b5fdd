package com.me.filestar.listener;

/**
 * What the screens need from a popup besides DialogFragment: a display priority, an id and keyed
 * tags. Kept apart from android.content.DialogInterface, which would also demand cancel().
 */
public interface DialogInterfaceEx {
    void setPriority(int priority);

    int getPriority();

    void setDialogId(int dialogId);

    int getDialogId();

    void setTag(int key, Object tag);

    Object getTag(int key);

    void dismiss();
}
