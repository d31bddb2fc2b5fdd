/*
 * Serves as the common base for the app's fragments. It inflates the layout a subclass names,
 * wires the optional header buttons to overridable hooks, and routes back presses to
 * onPressedBack. Between onActivityCreated and onDestroyView it registers its touch callback with
 * the hosting activity, which must be a BaseActivity. Navigation goes through the activity's
 * support FragmentManager, and each back stack entry is named after the fragment's simple class
 * name, which startFragment and popFragment rely on. Commands posted through SendMessage are
 * handled later by HandlerEx, and dialogs requested while paused wait in dialogFragment until the
 * next onResume.
 */
package com.me.filestar.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.me.filestar.GlobalApplication;
import com.me.filestar.R;
import com.me.filestar.define.Define;
import com.me.filestar.define.NetworkError;
import com.me.filestar.listener.DialogInterfaceEx;
import com.me.filestar.listener.OnBackPressedListener;
import com.me.filestar.listener.OnDispatchTouchEvent;
import com.me.filestar.listener.OnFragmentListener;
import com.me.filestar.listener.PopupListenerFactory;
import com.me.filestar.utility.AppLog;
import com.me.filestar.utility.CommonUtils;
import com.me.filestar.utility.ToastUtils;
import com.me.filestar.utility.Utility;
import com.me.filestar.utility.popup.BasePopup;
import com.me.filestar.utility.popup.SimplePopup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFragment extends Fragment implements OnFragmentListener {
    protected final String TAG = "BaseFragment";

    /**
     * Rebuilt on every attach, so a re-attached fragment registers a fresh callback.
     */
    private OnBackPressedCallback mBackPressed;

    /**
     * Implemented by the host activity. onAttach picks it up only when the context implements it,
     * otherwise mInteractionListener stays null.
     */
    public interface OnFragmentInteractionListener {
        void setFragmentListener(OnFragmentListener listener);

        void gotoEvent();
        void backFragment();
        void openMenu();
        void hideMainBottomMenu(boolean isHide);

        boolean isReturnToForeground();
        void resetReturnToForeground();
    }

    /**
     * Consulted in insertion order by interceptBackPressed. The first listener that returns true
     * stops the rest.
     */
    protected ArrayList<OnBackPressedListener> mOnBackPressedListener = new ArrayList<OnBackPressedListener>();
    /**
     * Consulted in insertion order by interceptDispatchTouch after the timing and canTransformer
     * checks.
     */
    protected ArrayList<OnDispatchTouchEvent> mOnDispatchTouchListener = new ArrayList<OnDispatchTouchEvent>();

    /**
     * One instance is created in the constructor, so the object removed from the BaseActivity in
     * onDestroyView is the same one added in onActivityCreated.
     */
    protected OnDispatchTouchEvent mOnDispatchTouchEvent;

    /**
     * When false, onBackPressed and onDispatchTouch report interception while the fragment is
     * visible, and interceptDispatchTouch blocks touches even when it is not visible.
     */
    protected boolean canTransformer = true;
    /**
     * Volatile because singleProcessChecker sets it on the caller's thread while a Timer thread
     * clears it.
     */
    protected volatile boolean mProcessing = false;

    protected boolean mEnableTwoTouch = false;
    protected int mActivityResult = Activity.RESULT_CANCELED;

    public String mStrWhoAmI = "";
    protected DialogFragment dialogFragment;
    protected OnFragmentInteractionListener mInteractionListener = null;

    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that constructs the
     * fragment, and that thread runs handleMessage.
     */
    final HandlerEx mHandler = new HandlerEx(this);

    /**
     * True between onResume and onPause. showDialog uses it to choose between showing a dialog now
     * and keeping it pending.
     */
    protected boolean mResumed;

    public BaseFragment() {
        // Forwards to the overridable onDispatchTouch, so subclasses change the decision while the
        // registered object stays the same.
        mOnDispatchTouchEvent = new OnDispatchTouchEvent() {
            @Override
            public boolean onDispatchTouchEvent(MotionEvent event) {
                return onDispatchTouch(event);
            }
        };
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if(context instanceof OnFragmentInteractionListener) {
            mInteractionListener = (OnFragmentInteractionListener)context;
            mInteractionListener.setFragmentListener(this);
        }

        // Enabled from the start. Back presses this callback receives call onPressedBack(false)
        // instead of the default back behavior.
        mBackPressed = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onPressedBack(false);
            }
        };

        // With the fragment as lifecycle owner, the dispatcher uses the callback only while the
        // fragment is at least started and drops it when the fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, mBackPressed);
    }

    /**
     * Subclasses return the layout id that onCreateView inflates.
     */
    abstract public int getLayoutResource();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(getLayoutResource(), container, false);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs for each newly created view, so the buttons are wired again after the view is
        // recreated.
        setButtonEvent(view);
    }

    private void setButtonEvent(View view) {
        // Each header button is optional, and a layout without the id simply gets no listener.
        // Refresh, add and search vibrate before calling their hook, and the menu button does not.
        ImageView btnMenu = (ImageView)view.findViewById(R.id.img_main_menu);
        if(btnMenu != null) {
            btnMenu.setOnClickListener(v -> onOpenMenu());
        }

        ImageView btnRefresh = (ImageView)view.findViewById(R.id.img_refresh);
        if(btnRefresh != null) {
            btnRefresh.setOnClickListener(v -> {
                Utility.vibrate(getContext());
                onRefresh();
            });
        }

        ImageView btnAdd = (ImageView)view.findViewById(R.id.img_add);
        if(btnAdd != null) {
            btnAdd.setOnClickListener(v -> {
                Utility.vibrate(getContext());
                onAdd();
            });
        }

        ImageView btnSearch = (ImageView)view.findViewById(R.id.img_search);
        if(btnSearch != null) {
            btnSearch.setOnClickListener(v -> {
                Utility.vibrate(getContext());
                onSearch();
            });
        }
    }

    protected void startFragment(BaseFragment f, int viewID) {
        startFragment(f, null, viewID);
    }

    protected void startFragmentAddToBackStack(BaseFragment f, int viewID) {
        startFragmentAddToBackStack(f, null, viewID);
    }

    /**
     * Uses GONE rather than INVISIBLE, so hidden buttons take no space. Ids missing from parent
     * are skipped.
     */
    public void showHeaderButton(View parent, boolean isVisibleRefresh, boolean isVisibleAdd, boolean isVisibleSearch, boolean isVisibleLine) {
        int apprefreshVisible = isVisibleRefresh ? View.VISIBLE : View.GONE;
        int appAddVisible = isVisibleAdd ? View.VISIBLE : View.GONE;
        int appSearchVisible = isVisibleSearch ? View.VISIBLE : View.GONE;
        int appSeperatorVisible = isVisibleLine ? View.VISIBLE : View.GONE;

        ImageView refresh = (ImageView) parent.findViewById(R.id.img_refresh);

        if (refresh != null) {
            refresh.setVisibility(apprefreshVisible);
        }

        ImageView add = (ImageView) parent.findViewById(R.id.img_add);

        if (add != null) {
            add.setVisibility(appAddVisible);
        }

        ImageView search = (ImageView) parent.findViewById(R.id.img_search);

        if (search != null) {
            search.setVisibility(appSearchVisible);
        }

        ImageView separator = (ImageView) parent.findViewById(R.id.separator_line);

        if (separator != null) {
            separator.setVisibility(appSeperatorVisible);
        }
    }

    /**
     * Throws on a null fragment before touching the activity. getActivity() must be non-null, so
     * call this only while attached.
     */
    public void startFragment(BaseFragment fragment, Bundle args, int viewID) {
        if (fragment == null) {
            throw new IllegalStateException("cannot start fragment. null");
        }

        View v = getActivity().getCurrentFocus();
        if (v != null && v instanceof EditText) {
            CommonUtils.hideKeypad(getActivity(), v);
        }

        // A null args leaves the fragment's existing arguments in place.
        if(args != null)
            fragment.setArguments(args);

        String backStackTag = fragment.getClass().getSimpleName();
        // Popping inclusively by class name removes any earlier entry of the same class and
        // everything above it. For example, on a stack A,B,C, starting a new B pops B and C and
        // then pushes B, giving A,B.
        getActivity().getSupportFragmentManager().popBackStack(backStackTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        // Records the container id in GlobalApplication before the transaction is committed.
        GlobalApplication.setFragmentByID(viewID);
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(viewID, fragment)
                .addToBackStack(backStackTag)
                .commit();
    }

    /**
     * Unlike startFragment, older entries are not popped, so one class can appear several times.
     * For example, A,B followed by another B gives A,B,B.
     */
    public void startFragmentAddToBackStack(BaseFragment fragment, Bundle args, int viewID) {
        if (fragment == null) {
            throw new IllegalStateException("cannot start fragment. null");
        }

        View v = getActivity().getCurrentFocus();
        if (v != null && v instanceof EditText) {
            CommonUtils.hideKeypad(getActivity(), v);
        }

        if(args != null)
            fragment.setArguments(args);

        GlobalApplication.setFragmentByID(viewID);
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(viewID, fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commit();
    }

    protected void finishFragment() {
        // The keypad is hidden for any focused view here, not only an EditText.
        View v = getActivity().getCurrentFocus();
        if (v != null) {
            CommonUtils.hideKeypad(getActivity(), v);
        }

        // With an empty back stack nothing is popped. popBackStack is queued, so this fragment is
        // still present when the method returns.
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getParentFragmentManager().popBackStack();
        }
    }

    protected void removeFragment(Fragment fm) {
        View v = getActivity().getCurrentFocus();
        if (v != null) {
            CommonUtils.hideKeypad(getActivity(), v);
        }

        // The removal is not added to the back stack, so a back press does not bring the fragment
        // back.
        FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
        t.remove(fm);
        t.commit();
    }

    /**
     * Pops the entries above the newest one named after fragmentClass, and flag 0 keeps that entry
     * on top. For example, A,B,C with B.class gives A,B. Nothing happens with an empty back stack
     * or a null class.
     */
    protected void popFragment(Class<? extends BaseFragment> fragmentClass) {
        View v = getActivity().getCurrentFocus();
        if (v != null && v instanceof EditText) {
            CommonUtils.hideKeypad(getActivity(), v);
        }

        FragmentManager fm = getActivity().getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0 && fragmentClass != null) {
            fm.popBackStack(fragmentClass.getSimpleName(), 0);
        }
    }

    protected void allFinishFragment() {
        // A null name with POP_BACK_STACK_INCLUSIVE clears the whole back stack.
        getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity fa = getActivity();
        if(fa != null) {
            // Any host other than a BaseActivity makes this cast throw a ClassCastException.
            BaseActivity ba = (BaseActivity) fa;
            ba.addOnDispatchTouch(mOnDispatchTouchEvent);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Subclasses can override this. The base rule intercepts only while the fragment is visible
     * and canTransformer is false.
     */
    protected boolean onBackPressed() {
        boolean intercept = false;
        if(isVisible() && !canTransformer) {
            intercept = true;
        }
        return intercept;
    }

    /**
     * The BaseActivity calls this through mOnDispatchTouchEvent, and true means the touch is
     * intercepted.
     */
    protected boolean onDispatchTouch(MotionEvent event) {
        boolean intercept = false;
        if(isVisible() && !canTransformer) {
            intercept = true;
        }
        return intercept;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before the pending dialog is shown, so showDialog takes its show-now branch.
        mResumed = true;

        // Shows a dialog that was queued while paused. showDialog then clears dialogFragment.
        if (dialogFragment != null)
            showDialog(dialogFragment);
    }

    @Override
    public void onPause() {
        // mResumed is cleared before super.onPause(). From here on, showDialog keeps new dialogs
        // pending in dialogFragment instead of showing them, and onResume shows the pending one.
        mResumed = false;
        clearAppActivityReferences();
        // Any exception while hiding the keypad is printed, so super.onPause still runs as the
        // framework requires.
        try {
            View v = getActivity().getCurrentFocus();
            if (v != null && v instanceof EditText) {
                CommonUtils.hideKeypad(getActivity(), v);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Removes the callback added in onActivityCreated, so the activity stops calling a
        // fragment that has no view.
        FragmentActivity fa = getActivity();
        if(fa != null) {
            BaseActivity ba = (BaseActivity) fa;
            ba.removeOnDispatchTouch(mOnDispatchTouchEvent);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        clearAppActivityReferences();
        super.onDestroy();
    }

    @Override
    public void onPlayerMaximized() {
    }

    @Override
    public void onPlayerMinimized() {
    }

    private void clearAppActivityReferences(){ }

    public void onPressedBack(boolean bUpdateGridPosition){ }

    /**
     * Decodes SendMessage commands: arg1 selects the command and obj carries an optional
     * JSONObject. A code that matches no branch is ignored.
     */
    class HandlerEx extends Handler {
        private final WeakReference<BaseFragment> mTarget;

        HandlerEx(BaseFragment target) {
            mTarget = new WeakReference<BaseFragment>(target);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.arg1;
            JSONObject params = (JSONObject) msg.obj;

            final BaseFragment base = mTarget.get();
            if (what == Define.CMD_MESSAGE.hide_bottom_menu.get()) {
                base.hideBottomMenu(true);
            } else if (what == Define.CMD_MESSAGE.play_url.get()) {
                base.setPlayURL(params);
            } else if (what == Define.CMD_MESSAGE.start_download.get()) {
                base.startDownload();
            } else if (what == Define.CMD_MESSAGE.move_fragment.get()) {
                try {
                    // Expects an int under fragment_id and an object under param. A missing or
                    // mistyped key throws JSONException, which is printed, and the command is
                    // dropped.
                    int where = params.getInt("fragment_id");
                    JSONObject data = params.getJSONObject("param");
                    base.moveFragment(where, data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (what == Define.CMD_MESSAGE.move_download_fragment.get()) {
                try {
                    // Copies the params array into a string list passed as hash_list to the
                    // download navigation destination. For example, ["a","b"] becomes a
                    // two-element list.
                    JSONArray data = params.getJSONArray("params");
                    ArrayList<String> tmp = new ArrayList<String>();
                    for (int idx = 0; idx < data.length(); ++idx) {
                        tmp.add(data.getString(idx));
                    }
                    Bundle arg = new Bundle();
                    arg.putStringArrayList("hash_list", tmp);
                    Utility.moveFragment(getView(), R.id.navigation_download, arg, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (what == Define.CMD_MESSAGE.history_back.get()) {
                // goto_home stays false when params is null or has no boolean under that key.
                boolean bUpdateGrid = false;
                if(params != null) {
                    try {
                        bUpdateGrid = params.getBoolean("goto_home");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                base.onPressedBack(bUpdateGrid);
            }
        }
    }

    protected void setPlayURL(JSONObject params) {
    }

    protected void startDownload() {
    }

    protected void moveFragment(int frgmentID, JSONObject params) {
    }

    protected void hideBottomMenu(boolean flag) {
    }

    public void SendMessage(int sendNumber, Object... value) {
        // Only the first vararg is used, and it must be a JSONObject or the cast throws. With no
        // varargs obj is null. For example, SendMessage with history_back's code and no value
        // leads to onPressedBack(false).
        JSONObject message = value != null && value.length > 0 ? (JSONObject) value[0] : null;
        Message msg = mHandler.obtainMessage();

        msg.arg1 = sendNumber;
        msg.obj = message;

        // Queued rather than handled immediately, so the hook runs after this method returns.
        mHandler.sendMessage(msg);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Empty hooks called by the header buttons wired in setButtonEvent. Subclasses override the
     * ones their layout shows.
     */
    protected void onOpenMenu() {
    }

    protected void onAdd() {
    }

    protected void onRefresh() {
    }

    protected void onSearch() {
    }

    public boolean addOnBackPressed(OnBackPressedListener listener) {
        // Duplicates are allowed, and add always returns true. Removing drops one occurrence at a
        // time.
        return mOnBackPressedListener.add(listener);
    }

    public boolean removeOnBackPressed(OnBackPressedListener listener) {
        return mOnBackPressedListener.remove(listener);
    }

    protected boolean interceptBackPressed() {
        // Stops at the first listener that returns true, so later listeners are not asked.
        for (OnBackPressedListener l : mOnBackPressedListener) {
            if (l.onBackPressedListener()) return true;
        }
        return false;
    }

    public boolean addOnDispatchTouch(OnDispatchTouchEvent listener) {
        return mOnDispatchTouchListener.add(listener);
    }

    public boolean removeOnDispatchTouch(OnDispatchTouchEvent listener) {
        return mOnDispatchTouchListener.remove(listener);
    }

    protected boolean interceptDispatchTouch(MotionEvent event) {
        // singleProcessChecker runs first. A touch later blocked by canTransformer or a listener
        // still opens the 200 ms window, and a touch inside a window is blocked before any
        // listener is asked.
        if (singleProcessChecker()) return true;

        if(!canTransformer)
            return true;

        for (OnDispatchTouchEvent e : mOnDispatchTouchListener) {
            if (e.onDispatchTouchEvent(event)) return true;
        }

        return false;
    }

    /**
     * Returns false for the first call and opens a 200 ms window in which later calls return true.
     * For touches at 0, 150 and 250 ms, the first passes, the second is blocked and the third
     * passes. Each opening starts a new Timer thread, which clears the flag and then ends.
     */
    protected boolean singleProcessChecker() {
        if (mProcessing) {
            return true;
        }
        mProcessing = true;

        final Timer timer = new Timer();
        TimerTask task = new TimerTask(){
            @Override
            public void run() {
                mProcessing = false;
                timer.cancel();
            }
        };
        timer.schedule(task, 200);
        return false;
    }

    public void showDialog(DialogFragment dialog) {
        showDialog(dialog, BasePopup.TAG);
    }

    /**
     * Synchronized so concurrent callers see a consistent dialogFragment. Uses getActivity(), so
     * it must run while attached.
     */
    public synchronized void showDialog(DialogFragment dialog, String tag) {

        boolean isReplaced = false;
        if (mResumed) {
            // Only a fragment registered under the same tag competes, and one whose dialog is not
            // showing does not block the new one.
            DialogFragment oldFragment = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(tag);
            if (oldFragment != null) {
                if(  isDialogShowing(oldFragment.getDialog()) ) {
                    try {
                        // A ClassCastException leaves isReplaced false, so a showing dialog that
                        // is not a DialogInterfaceEx keeps the new one out.
                        isReplaced = CommonUtils.checkDialogPriorityRule( (DialogInterfaceEx) oldFragment, (DialogInterfaceEx) dialog);
                    } catch (ClassCastException e) {
                        AppLog.d(TAG, "showDialog : " + e);
                    }

                    // the showing dialog is replaced only when the priority rule allows it
                    if(isReplaced)
                        oldFragment.dismiss();
                    else
                        return;
                }
            }
            // Any pending dialog is discarded because the dialog shown now supersedes it.
            dialogFragment = null;
            try{
                // An exception from show is only logged, and the dialog is then lost because no
                // pending copy is kept.
                dialog.show(getActivity().getSupportFragmentManager(), tag);
            }catch(Exception e){
                AppLog.d(TAG, "showDialog : " + e);
            }
        } else {
            // While paused, a new dialog takes the pending slot only if the priority rule allows
            // it. A null dialog skips the check and clears the slot.
            if (dialog != null) {
                try {
                    isReplaced = CommonUtils.checkDialogPriorityRule((DialogInterfaceEx) dialogFragment, (DialogInterfaceEx) dialog);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }

                if(!isReplaced)
                    return;
            }
            dialogFragment = dialog;
        }
    }

    public void dismissDialog() {
        // Dismisses every showing DialogFragment directly in the activity's manager, whatever its
        // tag. Child fragments are not searched and the pending dialogFragment is kept.
        List<Fragment> dialogfragments = getActivity().getSupportFragmentManager().getFragments();
        if (dialogfragments == null) return;

        for (Fragment fragment : dialogfragments) {
            if (fragment instanceof DialogFragment) {
                DialogFragment dialog = (DialogFragment) fragment;
                if( isDialogShowing(dialog.getDialog()) ){
                    dialog.dismiss();
                }
            }
        }
    }

    private boolean isDialogShowing(Dialog dialog){
        if( dialog != null && dialog.isShowing()){
            return true;
        }
        return false;
    }

    public void showNetworkErrorPopup(int errorCode, PopupListenerFactory.SimplePopupListener listener, String message){
        // message must not be null. Pass "" to use the default text for errorCode. Unknown codes
        // fall back to server_error. Unlike the two-argument overload, this does not check whether
        // a network popup is already open.
        if(message.equalsIgnoreCase("")){
            if(errorCode == NetworkError.CODE.NETWORK_NOT_AVAILABLE.get()){
                message = getString(R.string.socket_timeout_error);
            }else if(errorCode == NetworkError.CODE.NETWORK_UNKNOWN_HOST.get()){
                message = getString(R.string.unknown_host);
            }else if(errorCode == NetworkError.CODE.NETWORK_FAIL.get()){
                message = getString(R.string.server_error);
            }else if(errorCode == NetworkError.CODE.NETWORK_REQUEST_FAIL.get()){
                message = getString(R.string.request_error);
            }else{
                message = getString(R.string.server_error);
            }
        }

        // Shown under BasePopup.TAG, so it goes through the same priority rule as other popups.
        SimplePopup popup = new SimplePopup();
        popup.setValue( getString(R.string.network_error_title), message, null);
        popup.setDialogEventListener(listener);
        showDialog(popup);
    }

    public void showNetworkErrorPopup(int errorCode, PopupListenerFactory.SimplePopupListener listener){
        // Skips showing anything while GlobalApplication reports, through getNetworkPopupOpen(),
        // that a network popup is already open.
        if(GlobalApplication.getNetworkPopupOpen())
            return;

        // Builds the same default text as the three-argument overload does with an empty message.
        String message = "";
        if(errorCode == NetworkError.CODE.NETWORK_NOT_AVAILABLE.get()){
            message = getString(R.string.socket_timeout_error);
        }else if(errorCode == NetworkError.CODE.NETWORK_UNKNOWN_HOST.get()){
            message = getString(R.string.unknown_host);
        }else if(errorCode == NetworkError.CODE.NETWORK_FAIL.get()){
            message = getString(R.string.server_error);
        }else if(errorCode == NetworkError.CODE.NETWORK_REQUEST_FAIL.get()){
            message = getString(R.string.request_error);
        }else{
            message = getString(R.string.server_error);
        }

        SimplePopup popup = new SimplePopup();
        popup.setValue( getString(R.string.network_error_title), message, null);
        popup.setDialogEventListener(listener);
        showDialog(popup);

    }

    /**
     * Clicks on the popup do nothing here. The empty message makes the text come from errorCode.
     */
    protected void showNetworkErrorPopupAndDestroy(int errorCode ){
        showNetworkErrorPopup(errorCode, new PopupListenerFactory.SimplePopupListener() {
            @Override
            public void onClick(DialogInterfaceEx dialog, int which) {
            }
        }, "");
    }

    protected void showToast(String message) {
        if( getActivity() == null ) return;

        // Null or empty messages show nothing.
        if(!TextUtils.isEmpty(message)) {
            ToastUtils.showToast(getContext(), message);
        }
    }

    protected void showToast(int stringID) {

        Activity activity = getActivity();
        
        if( activity == null ) return;
        
        // An unknown stringID makes getString throw instead of showing anything.
        ToastUtils.showToast(getContext(), activity.getString(stringID));
    }

    public void showLoading(){
        Activity activity = getActivity();
        if( activity == null ) {
            return;
        }
        
        ((BaseActivity)activity).showLoading();

        View v;
        v = activity.getCurrentFocus();

        CommonUtils.hideKeypad(getContext(), v);
    }

    public void hideLoading(){
        FragmentActivity activity = getActivity();

        if (activity != null)
            ((BaseActivity)activity).hideLoading();
    }
}
