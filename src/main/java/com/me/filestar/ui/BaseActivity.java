/*
 * Base activity that screens extend to gate touch input, route back presses, wrap fragment
 * transactions and show dialogs. Multi-finger touches are dropped, and each first-finger touch is
 * debounced for 200 ms before registered touch listeners may consume it. Back presses go to
 * registered listeners before the default handling. The mResumed flag, set in onResume and cleared
 * in onPause, decides whether showDialog shows a dialog now or keeps it in dialogFragment until
 * the next onResume. Network error popups build their text from an error code and are shown
 * through showDialog.
 */
package com.me.filestar.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.me.filestar.GlobalApplication;
import com.me.filestar.R;
import com.me.filestar.define.NetworkError;
import com.me.filestar.listener.DialogInterfaceEx;
import com.me.filestar.listener.OnBackPressedListener;
import com.me.filestar.listener.OnDispatchTouchEvent;
import com.me.filestar.listener.PopupListenerFactory;
import com.me.filestar.utility.AppLog;
import com.me.filestar.utility.CommonUtils;
import com.me.filestar.utility.popup.BasePopup;
import com.me.filestar.utility.popup.SimplePopup;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BaseActivity extends AppCompatActivity {
    protected final String TAG = "BaseActivity";
    /**
     * True from onResume until onPause; showDialog reads it to choose between deferring and
     * showing.
     */
    protected boolean mResumed;
    /**
     * Holds at most one dialog requested while not resumed; onResume shows it, and showDialog then
     * sets this back to null.
     */
    protected DialogFragment dialogFragment;
    /**
     * Listeners are asked in the order they were added, and the first one returning true consumes
     * the back press.
     */
    protected ArrayList<OnBackPressedListener> mOnBackPressedListener = new ArrayList<OnBackPressedListener>();
    protected ArrayList<OnDispatchTouchEvent> mOnDispatchTouchListener = new ArrayList<>();
    /**
     * When false, every first-finger touch is swallowed in interceptDispatchTouch, unless
     * mEnableTwoTouch is set.
     */
    protected boolean canTransformer = true;
    /**
     * Set by singleProcessChecker and reset 200 ms later on a Timer thread, not on the UI thread.
     */
    protected boolean mProcessing = false;
    protected boolean mEnableTwoTouch = false; // 두개 이상의 멀티터치를 막는다.
    /**
     * Reset to RESULT_CANCELED on every resume.
     */
    protected int mActivityResult = Activity.RESULT_CANCELED;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;

        // mResumed is already true here, so showDialog takes the show-now branch and clears the
        // pending field.
        if (dialogFragment != null)
            showDialog(dialogFragment);

        mActivityResult = Activity.RESULT_CANCELED;
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause so that showDialog calls from here on are deferred instead
        // of shown.
        mResumed = false;
        clearAppActivityReferences();

        try {
            View view = this.getCurrentFocus();
            // The soft keyboard is hidden only when an EditText has focus, and any exception is
            // printed so the pause still completes.
            if (view != null && view instanceof android.widget.EditText) {
                CommonUtils.hideKeypad(this, view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        clearAppActivityReferences();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour runs only when no registered listener consumed the press.
        if (!interceptBackPressed())
            super.onBackPressed();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Masking removes the pointer-index bits, so a second or later finger going down reads as
        // ACTION_POINTER_DOWN whatever its index.
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        // Returning true marks extra-finger events as handled without passing them to any view.
        if (!mEnableTwoTouch && action == MotionEvent.ACTION_POINTER_DOWN)
            return true;
        // Only first-finger down events can be intercepted; move and up events always reach the
        // views. With mEnableTwoTouch set, the interceptors are never called.
        if (!mEnableTwoTouch && action == MotionEvent.ACTION_DOWN
                && interceptDispatchTouch(ev))
            return true;
        else
            return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Dismisses showing dialogs, then unwinds the back stack. Returns true only when the bottom
     * entry is named HomeFragment; otherwise it clears the whole stack and returns false.
     */
    protected boolean onGoHome() {
        dismissDialog();
        FragmentManager fragmentManager = getSupportFragmentManager();
        int backstackCount = fragmentManager.getBackStackEntryCount();
        if (backstackCount > 0) {
            // 가장 아래의 백스택 항목이 HomeFragment이면 거기까지 되돌리고, 아니면 백스택을 모두 비운다.
            FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(0);
            String className = entry.getName();
            // The last dot-separated segment is compared, so both simple names and fully qualified
            // names match: "com.x.HomeFragment" gives "HomeFragment". The comparison ignores case.
            String[] split = className.split("\\.");
            if (split[split.length - 1].equalsIgnoreCase("HomeFragment")) {
                // Flag 0 pops everything above the HomeFragment entry but keeps that entry itself.
                fragmentManager.popBackStack(entry.getId(), 0);
                return true;
            } else{
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }

        return false;
    }

    /**
     * Popping the same simple name inclusively first keeps one copy of a fragment on the stack.
     * With stack [Home, A, B], replacing with A pops A and B, then pushes A, giving [Home, A].
     */
    protected void replaceFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        GlobalApplication.setFragmentByID(frameId);

        View view = this.getCurrentFocus();
        if (view != null && view instanceof android.widget.EditText) {
            CommonUtils.hideKeypad(this, view);
        }
        String name = fragment.getClass().getSimpleName();
        getSupportFragmentManager().popBackStack(name, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(frameId, fragment).addToBackStack(name);
        transaction.commit();
    }

    /**
     * Pushes without removing earlier copies and names the entry with the fully qualified class
     * name. Popping by simple name, as replaceFragmentToActivity does, therefore never matches
     * these entries.
     */
    protected void replaceStackFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        View view = this.getCurrentFocus();
        if (view != null && view instanceof android.widget.EditText) {
            CommonUtils.hideKeypad(this, view);
        }
        GlobalApplication.setFragmentByID(frameId);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(frameId, fragment).addToBackStack(fragment.getClass().getName());
        transaction.commit();
    }

    /**
     * Not added to the back stack, so Back does not undo it, and the fragment is layered over
     * those already in frameId.
     */
    protected void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        View view = this.getCurrentFocus();
        if (view != null && view instanceof android.widget.EditText) {
            CommonUtils.hideKeypad(this, view);
        }
        GlobalApplication.setFragmentByID(frameId);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment);
        transaction.commit();
    }

    /**
     * Pops only the top entry. It returns false on an empty stack and leaves the caller to decide
     * what to do.
     */
    protected boolean finishFragment(FragmentManager fragmentManager) {
        try {
            this.getCurrentFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }

        int backstackCount = fragmentManager.getBackStackEntryCount();
        if (backstackCount > 0) {
            fragmentManager.popBackStack();
            return true;
        }

        return false;
    }

    /**
     * The removal is not recorded on the back stack, and the method returns true whatever happens.
     */
    protected boolean removeFragment(FragmentManager fragmentManager, Fragment fragment) {
        this.getCurrentFocus();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(fragment);
        transaction.commit();

        return true;
    }

    /**
     * ArrayList allows duplicates, so a listener added twice is asked twice and needs two removes.
     */
    public boolean addOnBackPressed(OnBackPressedListener onBackPressed) {
        return mOnBackPressedListener.add(onBackPressed);
    }

    public boolean removeOnBackPressed(OnBackPressedListener onBackPressed) {
        return mOnBackPressedListener.remove(onBackPressed);
    }

    protected boolean interceptBackPressed() {
        for (OnBackPressedListener listener : mOnBackPressedListener)
            if (listener.onBackPressedListener())
                return true;

        return false;
    }

    public boolean addOnDispatchTouch(OnDispatchTouchEvent onDispatchTouch) {
        return mOnDispatchTouchListener.add(onDispatchTouch);
    }

    public boolean removeOnDispatchTouch(OnDispatchTouchEvent onDispatchTouch) {
        return mOnDispatchTouchListener.remove(onDispatchTouch);
    }

    /**
     * The debounce check runs first, so even a touch that canTransformer then blocks starts a new
     * 200 ms window. Listeners are reached only when neither check blocks.
     */
    protected boolean interceptDispatchTouch(MotionEvent ev) {
        if (singleProcessChecker())
            return true;
        if (!canTransformer)
            return true;

        for (OnDispatchTouchEvent listener : mOnDispatchTouchListener)
            if (listener.onDispatchTouchEvent(ev))
                return true;
        return false;
    }

    /**
     * Returns true if a touch was accepted less than 200 ms ago; otherwise it opens a new window
     * and returns false. Taps at 0 ms and 150 ms: the second is dropped. A tap at 250 ms passes.
     * Each accepted touch creates a new Timer.
     */
    protected boolean singleProcessChecker() {
        if (mProcessing)
            return true;

        mProcessing = true;
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                mProcessing = false;
            }
        };
        Timer timer = new Timer();
        timer.schedule(tt, 200);
        return false;
    }

    public void showDialog(DialogFragment dialogFragment) {
        // Every dialog shown through this overload shares BasePopup.TAG, so a new one competes by
        // priority with whichever such dialog is showing.
        showDialog(dialogFragment, BasePopup.TAG);
    }

    public synchronized void showDialog(DialogFragment dialogFragment, String tag) {
        if (!mResumed) {
            // While not resumed, a non-null dialog replaces the pending one only if
            // checkDialogPriorityRule allows it. If either is not a DialogInterfaceEx, the cast
            // throws, canReplace stays false and the new dialog is dropped. A null argument clears
            // the pending dialog.
            boolean canReplace = false;
            if (dialogFragment != null) {
                try {
                    canReplace = CommonUtils.checkDialogPriorityRule((DialogInterfaceEx)this.dialogFragment, (DialogInterfaceEx)dialogFragment);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
                if (!canReplace)
                    return;
            }
            this.dialogFragment = dialogFragment;
        } else {
            // 같은 태그의 Dialog가 이미 보이고 있으면 우선순위 규칙이 허용할 때만 dismiss하고 새로운 Dialog 보여줌
            DialogFragment oldDlg = (DialogFragment) getSupportFragmentManager().findFragmentByTag(tag);
            if (oldDlg != null) {
                // If the showing dialog or the new one is not a DialogInterfaceEx, the cast fails
                // and the new dialog is not shown.
                if (isDialogShowing(oldDlg.getDialog())) {
                    boolean canReplace = false;
                    try {
                        canReplace = CommonUtils.checkDialogPriorityRule((DialogInterfaceEx)oldDlg, (DialogInterfaceEx)dialogFragment);
                    } catch (ClassCastException e) {
                        AppLog.d(TAG, "showDialog : " + e);
                    }
                    if (!canReplace)
                        return;
                    oldDlg.dismiss();
                }
            }

            // Clearing here stops onResume from showing the dialog again. An exception from show
            // is only logged, so that dialog is neither shown nor kept pending.
            this.dialogFragment = null;
            try {
                dialogFragment.show(getSupportFragmentManager(), tag);
            }catch (Exception e){
                AppLog.d(TAG, "showDialog : " + e);
            }
        }
    }

    /**
     * Only fragments in the activity's own support manager are checked, not those in child
     * fragment managers.
     */
    public void dismissDialog() {
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if (list == null)
            return;
        DialogFragment dialog;
        for (Fragment f :list) {
            if (!(f instanceof DialogFragment))
                continue;
            dialog = (DialogFragment)f;
            if (isDialogShowing(dialog.getDialog()))
                dialog.dismiss();
        }
    }

    /**
     * A DialogFragment whose Dialog is null counts as not showing.
     */
    private boolean isDialogShowing(Dialog dlg){
        if(dlg != null)
            return dlg.isShowing();
        else{
            return false;
        }
    }

    /**
     * Both loading hooks do nothing here.
     */
    public void showLoading(){

    }
    public void hideLoading(){

    }

    public void showNetworkErrorPopup(int _errorCode, PopupListenerFactory.SimplePopupListener listener, String errorBody) {
        // An empty errorBody means the text is chosen by error code; any other text is shown as
        // given. Unknown codes fall back to server_error, as NETWORK_FAIL does. Unlike the
        // two-argument overload, this one does not check getNetworkPopupOpen.
        if (errorBody.equalsIgnoreCase("")) {
            if (_errorCode == NetworkError.CODE.NETWORK_NOT_AVAILABLE.get()) {
                errorBody = getString(R.string.socket_timeout_error);
            } else if (_errorCode == NetworkError.CODE.NETWORK_UNKNOWN_HOST.get()) {
                errorBody = getString(R.string.unknown_host);
            } else if (_errorCode == NetworkError.CODE.NETWORK_FAIL.get()) {
                errorBody = getString(R.string.server_error);
            } else if (_errorCode == NetworkError.CODE.NETWORK_REQUEST_FAIL.get()) {
                errorBody = getString(R.string.request_error);
            } else {
                errorBody = getString(R.string.server_error);
            }
        }

        SimplePopup popup = new SimplePopup();
        popup.setValue(getString(R.string.network_error_title), errorBody, null);
        popup.setDialogEventListener(listener);
        showDialog(popup);
    }

    public void showNetworkErrorPopup(int _errorCode, PopupListenerFactory.SimplePopupListener listener) {
        String errorBody = "";

        // Nothing is shown while GlobalApplication reports a network popup open. This method never
        // sets that flag itself.
        if(GlobalApplication.getNetworkPopupOpen() == false) {
            if (_errorCode == NetworkError.CODE.NETWORK_NOT_AVAILABLE.get()) {
                errorBody += getString(R.string.socket_timeout_error);
            } else if (_errorCode == NetworkError.CODE.NETWORK_UNKNOWN_HOST.get()) {
                errorBody += getString(R.string.unknown_host);
            } else if (_errorCode == NetworkError.CODE.NETWORK_FAIL.get()) {
                errorBody += getString(R.string.server_error);
            } else if (_errorCode == NetworkError.CODE.NETWORK_REQUEST_FAIL.get()) {
                errorBody += getString(R.string.request_error);
            } else {
                errorBody += getString(R.string.server_error);
            }

            SimplePopup popup = new SimplePopup();
            popup.setValue(getString(R.string.network_error_title), errorBody, null);
            popup.setDialogEventListener(listener);
            showDialog(popup);
        }
    }
    protected void showNetworkErrorPopupAndDestroy(int _errorCode){
        // Any button closes the activity, since which is ignored.
        PopupListenerFactory.SimplePopupListener listener = new PopupListenerFactory.SimplePopupListener() {
            @Override
            public void onClick(DialogInterfaceEx dialogInterfaceEx, int which) {
                finish();
            }
        };
        showNetworkErrorPopup(_errorCode, listener, "");
    }

    /**
     * Called from both onPause and onDestroy, and its body is empty.
     */
    private void clearAppActivityReferences() {
    }
}
