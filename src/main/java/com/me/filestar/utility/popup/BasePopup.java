/*
 * Base for the app's dialog fragments. A subclass builds its content in getCreatedView, and
 * onCreateView wraps that call to drop the dialog window's title, make its background transparent,
 * ignore outside touches and pan for the soft keyboard. onStart then stretches the window to the
 * full screen width, and to full height when matchParentHeight is set, with a 0.45 dim behind it.
 * The class also holds the listener, priority, id and keyed tags for DialogInterfaceEx. It hides
 * the keyboard on pause and dismisses without throwing when the fragment is not resumed.
 */
package com.me.filestar.utility.popup;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.me.filestar.listener.DialogInterfaceEx;
import com.me.filestar.utility.CommonUtils;

/**
 * T fixes which listener type a subclass accepts, so setDialogEventListener is typed per popup.
 */
public abstract class BasePopup<T extends BasePopup.BaseDialogListener> extends DialogFragment implements DialogInterfaceEx{

    public static final String TAG = BasePopup.class.getSimpleName();

    public static final int PRIORITY_BASE = 0;

    /**
     * Result codes passed to popup listeners on click.
     */
    public interface BaseDialogListener{
        int STATE_CANCEL = -1;
        int STATE_CANCEL2 = -2;
        int STATE_OK = 0;
        int STATE_BACK = -2;
    }

    protected int priority = PRIORITY_BASE;
    protected int dialogId = 0;
    protected boolean matchParentHeight = false;

    protected T listener;

    public void setDialogEventListener(T listener){
        this.listener = listener;
    }

    public void setMatchParentHeight(boolean matchParentHeight) {
        this.matchParentHeight = matchParentHeight;
    }

    /**
     * Priority for displaying this dialog.
     */
    @Override
    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    /**
     * Id for this dialog.
     */
    @Override
    public void setDialogId(int dialogId) {
        this.dialogId = dialogId;
    }

    @Override
    public int getDialogId() {
        return dialogId;
    }

    @Override
    public void dismiss() {
        // Calling the plain dismiss after the host's state has been saved throws
        // IllegalStateException, hence the resumed check.
        if (isResumed()) {
            super.dismiss();
        } else {
            // If the fragment is not currently resumed, commit the fragment transaction allowing
            // a state loss.
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = getCreatedView(inflater, container, savedInstanceState);

        // requestFeature is only allowed before the dialog's content is set, which is why this
        // setup runs here and not in onStart.
        Window window = getDialog().getWindow();
        if(window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().setCanceledOnTouchOutside(false);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        return view;
    }

    @Override
    public void onPause() {
        try{
            Dialog dialog = getDialog();
            if(dialog != null){
                View focusView = dialog.getCurrentFocus();
                // Only a focused EditText means the soft keyboard may be open. The try block keeps
                // a failure here from skipping super.onPause.
                if(focusView != null && focusView instanceof EditText){
                    CommonUtils.hideKeypad(getActivity(),focusView);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();

        if(window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();

            lp.dimAmount = 0.45f;

            // getResources needs an attached activity, so the size stays unchanged while the
            // fragment is detached.
            if (getActivity() != null) {
                Resources res = getResources();
                DisplayMetrics dm = res.getDisplayMetrics();

                lp.width = dm.widthPixels;

                // With matchParentHeight false, the height keeps whatever the layout params
                // already held.
                if (matchParentHeight) {
                    lp.height = dm.heightPixels;
                }
            }

            window.setAttributes(lp);
        }
    }

    /**
     * Created lazily on the first setTag. getTag returns null for every key until then, and for
     * any key never set.
     */
    private SparseArray<Object> keyedTags;

    @Override
    public void setTag(final int key, final Object tag) {
        if (keyedTags == null) {
            keyedTags = new SparseArray<Object>(2);
        }

        keyedTags.put(key, tag);
    }

    @Override
    public Object getTag(final int key) {
        if (keyedTags != null) {
            return keyedTags.get(key);
        }
        return null;
    }
    /**
     * Called from onCreateView before the window setup, and must return the root view of the
     * dialog's content.
     */
    abstract protected View getCreatedView(LayoutInflater inflater, ViewGroup container,
                                           Bundle savedInstanceState);

}
