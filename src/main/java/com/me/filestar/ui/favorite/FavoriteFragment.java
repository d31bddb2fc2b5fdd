/*
 * Shows two server-backed lists, purchased files on tab 0 and favorites on tab 1, and lets the
 * user play, download, open or delete their entries. Each list keeps its rows and paging state in
 * a PagingInfo that is looked up in CashingData under the key "purchase" or "favorite", or created
 * and stored there if none is found. Each list has an adapter built on that PagingInfo's data
 * list. _init builds both lists and then checkLogin either starts LoginActivity or loads page 1 of
 * purchases. Scrolling to the bottom asks for the next page, and each server reply updates the
 * PagingInfo, redraws the adapter and switches between the list and its empty-state layer. The
 * loading panel is shown while a request is out, and paging checks it so the same page is not
 * asked for twice.
 */
package com.me.filestar.ui.favorite;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.me.filestar.GlobalApplication;
import com.me.filestar.R;
import com.me.filestar.adapter.FavoriteListAdapter;
import com.me.filestar.adapter.PurchaseListAdapter;
import com.me.filestar.api.InterfaceRequestAPI;
import com.me.filestar.api.RequestDownloadInfo;
import com.me.filestar.api.RequestFavoriteList;
import com.me.filestar.api.RequestLogin;
import com.me.filestar.api.RequestPurchaseList;
import com.me.filestar.data_source.CashingData;
import com.me.filestar.data_source.DownloadInfo;
import com.me.filestar.data_source.FavoriteInfo;
import com.me.filestar.data_source.Preferences;
import com.me.filestar.data_source.PurchaseInfo;
import com.me.filestar.data_source.PurchaseInfoEx;
import com.me.filestar.data_source.ResponseData;
import com.me.filestar.data_source.StreamUrlInfo;
import com.me.filestar.data_source.UserInfo;
import com.me.filestar.db.DBManager;
import com.me.filestar.define.Define;
import com.me.filestar.dialog.DialogConfirm;
import com.me.filestar.dialog.ResultFromDialog;
import com.me.filestar.global.LoginState;
import com.me.filestar.listener.OnClickEvent;
import com.me.filestar.listener.OnContentsSelectListener;
import com.me.filestar.listener.OnParentsFragmentListener;
import com.me.filestar.listener.TouchListener;
import com.me.filestar.struct.ContentsInfo;
import com.me.filestar.struct.PagingInfo;
import com.me.filestar.ui.BaseFragment;
import com.me.filestar.ui.login.LoginActivity;
import com.me.filestar.utility.CommonUtils;
import com.me.filestar.utility.FontUtils;
import com.me.filestar.utility.ToastUtils;
import com.me.filestar.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnParentsFragmentListener so the host and the detail child fragment can pass in
 * stream URLs, download bundles, player size changes and close requests.
 */
public class FavoriteFragment extends BaseFragment implements OnParentsFragmentListener {

    /**
     * The tab now shown. Row removal, row-layer clicks and onRefresh all act on the list this mode
     * selects.
     */
    enum DISPLAY_MODE {
        favorite,
        purchase,
    }

    enum ACTION_TYPE {
        show_detail_view(1);
        private int value;
        ACTION_TYPE(int value) {
            this.value = value;
        }

        public int get() {
            return this.value;
        }
    }

    private ConstraintLayout mLayerFavorite;
    private ConstraintLayout mLayerPurchase;
    private RecyclerView mListViewFavorite;
    private RecyclerView mListViewPurchase;
    private ConstraintLayout mLayerNoDataPurchase;
    private ConstraintLayout mLayerNoDataFavorite;
    /**
     * Shown by showLoading(true) when a request starts and hidden in every reply path.
     * onRequestNextPage treats it as the in-flight flag.
     */
    private FrameLayout mLoadingPanel;
    private String mStreamUrlFromFavorite;
    /**
     * Set in _init and in changView. Read later by callbacks, including the delete dialog, which
     * checks it again when the user answers.
     */
    private DISPLAY_MODE mDisplayMode;

    /**
     * Created or fetched in createFavoriteData and createPurchaseData. When created here, the same
     * object is also put into CashingData, so clear, setData and delete calls change the cached
     * entry as well.
     */
    private PagingInfo<List<FavoriteInfo>> mFavoriteListPagingInfo = null;
    private PagingInfo<List<PurchaseInfo>> mPurchaseListPagingInfo = null;

    /**
     * Each adapter receives the PagingInfo's getData() list when it is created. After every
     * PagingInfo change the code calls notifyDataSetChanged so the rows are drawn again.
     */
    private FavoriteListAdapter mFavoriteListAdapter = null;
    private PurchaseListAdapter mPurchaseListAdapter = null;

    /**
     * Kept so onResume can reapply the hidden or shown state of the main bottom menu after the
     * fragment comes back.
     */
    private boolean mPlayerMaximized = false;

    /**
     * Assigned in onResume, and only when the host activity implements the interface. setPlayURL
     * depends on it having been set there.
     */
    private OnContentsSelectListener onContentsSelectListener;

    public FavoriteFragment() {

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // attachToRoot is false because the returned view is attached by the fragment framework,
        // not by this call.
        View root = inflater.inflate(R.layout.fragment_favorite, container, false);

        _init(root);

        return root;
    }

    /**
     * The order matters. mLoadingPanel must be found before showLoading(false) runs, and both
     * lists must be set up before checkLogin, which reads mPurchaseListPagingInfo.getPage().
     */
    private void _init(View root) {

        showHeaderButton(root, true, false, false, false);
        TabLayout tabLayout = root.findViewById(R.id.tabs);

        mLayerFavorite = root.findViewById(R.id.layer_favorite);
        mLayerPurchase = root.findViewById(R.id.layer_purchase);

        mListViewFavorite = root.findViewById(R.id.list_favorite);
        mListViewPurchase = root.findViewById(R.id.list_purchase);

        mLoadingPanel = root.findViewById(R.id.loadingPanel);

        ImageButton btnRemoveAllFavorite = root.findViewById(R.id.btn_remove_all_favorite);
        btnRemoveAllFavorite.setOnClickListener(v -> {
            Utility.vibrate(getContext());
            confirmDeleteAllFavoriteList();
        });


        ImageButton btnRemoveAllPurchase = root.findViewById(R.id.btn_remove_all_purchase);
        btnRemoveAllPurchase.setOnClickListener(v -> {
            Utility.vibrate(getContext());
            confirmDeleteAllPurchaseList();
        });

        mLayerNoDataPurchase = root.findViewById(R.id.layer_no_data_purchase);
        TextView txtInfoPurchase = root.findViewById(R.id.txt_info_purchase_no_data);
        txtInfoPurchase.setText(FontUtils.makeDisplayOfDifferenceBold(getResources().getString(R.string.no_purchase_data), getResources().getString(R.string.need_to_purchase_from_web), true, true));

        mLayerNoDataFavorite = root.findViewById(R.id.layer_no_data_favorite);
        TextView txtInfoFavorite = root.findViewById(R.id.txt_info_favorite_no_data);
        txtInfoFavorite.setText(FontUtils.makeDisplayOfDifferenceBold(getResources().getString(R.string.no_favorite_data), getResources().getString(R.string.need_to_favorite_from_web), true, true));

        showLoading(false);

        // Starts in purchase mode, the mode that changView gives to tab index 0.
        mDisplayMode = DISPLAY_MODE.purchase;

        tabLayout.addOnTabSelectedListener(mTabSelectedListener);
        // On the first call mPurchaseListPagingInfo is still null, so setPurchaseList keeps no
        // selected index (-1) and only builds the list.
        setPurchaseList(root);
        setFavoriteList(root);

        // Runs last because the logged-in branch needs mPurchaseListPagingInfo, which
        // setPurchaseList has just assigned.
        checkLogin();
    }


    private void setFavoriteList(View root){
        // Runs the setup only while this list view has no adapter, so the scroll listener and
        // divider are added just once per favorite list view, and again to a recreated view.
        if (mListViewFavorite.getAdapter() == null) {
            mListViewFavorite.addOnScrollListener(mScrollListener);
            createFavoriteData();

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            mListViewFavorite.setLayoutManager(mLayoutManager);

            // divider line, inset from the left edge
            ShapeDrawable sd = new ShapeDrawable(new Shape() {
                @Override
                public void draw(Canvas canvas, Paint paint) {
                    // getWidth() here is the Shape's width. ShapeDrawable resizes its Shape to the
                    // bounds the divider decoration gives it, so each line runs from 20dp in to
                    // the right edge of those bounds.
                    paint.setStrokeWidth(CommonUtils.dpToPx(2, getContext()));
                    paint.setColor(Color.parseColor("#f5f5f5"));
                    canvas.drawLine(CommonUtils.dpToPx(20, getContext()), 0, getWidth(), 0, paint);
                }
            });
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(GlobalApplication.getGlobalApplicationContext(), mLayoutManager.getOrientation());
            dividerItemDecoration.setDrawable(sd);
            mListViewFavorite.addItemDecoration(dividerItemDecoration);
        }
    }

    /**
     * Unlike setFavoriteList, this runs its whole setup on every call. If a PagingInfo already
     * exists, the adapter's selected row is saved, the data and selection are cleared, and the
     * saved index is handed on. Example: with row 3 selected, nSelectedIndex becomes 3, the list
     * is cleared, and createPurchaseData selects row 3 on the new adapter and scrolls to it.
     */
    private void setPurchaseList(View root){
        int nSelectedIndex = -1;
        if(mPurchaseListPagingInfo != null) {
            // mPurchaseListAdapter is non-null here because createPurchaseData assigns it in the
            // same call that makes mPurchaseListPagingInfo non-null.
            nSelectedIndex = mPurchaseListAdapter.getSelectedIndex();
            mPurchaseListPagingInfo.clear();
            mPurchaseListAdapter.clearSelectedIndex();
        }

        mListViewPurchase.addOnScrollListener(mScrollListener);

        createPurchaseData(nSelectedIndex);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mListViewPurchase.setLayoutManager(mLayoutManager);

        // divider line, inset from the left edge
        ShapeDrawable sd = new ShapeDrawable(new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                paint.setStrokeWidth(CommonUtils.dpToPx(2, getContext()));
                paint.setColor(Color.parseColor("#f5f5f5"));
                canvas.drawLine(CommonUtils.dpToPx(20, getContext()), 0, getWidth(), 0, paint);
            }
        });
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(GlobalApplication.getGlobalApplicationContext(), mLayoutManager.getOrientation());
        dividerItemDecoration.setDrawable(sd);
        mListViewPurchase.addItemDecoration(dividerItemDecoration);
    }

    /**
     * A missing PagingInfo, a null data list or a list with zero rows all show the empty-state
     * layer and hide the list. Any rows show the list and hide the layer.
     */
    private void showNoDataPurchase() {
        if(mPurchaseListPagingInfo == null || mPurchaseListPagingInfo.getData() == null || mPurchaseListPagingInfo.getData().size() <= 0) {
            mLayerNoDataPurchase.setVisibility(View.VISIBLE);
            mListViewPurchase.setVisibility(View.GONE);
        } else {
            mLayerNoDataPurchase.setVisibility(View.GONE);
            mListViewPurchase.setVisibility(View.VISIBLE);
        }
    }

    private void showNoDataFavorite() {
        if(mFavoriteListPagingInfo == null || mFavoriteListPagingInfo.getData() == null || mFavoriteListPagingInfo.getData().size() <= 0) {
            mLayerNoDataFavorite.setVisibility(View.VISIBLE);
            mListViewFavorite.setVisibility(View.GONE);
        } else {
            mLayerNoDataFavorite.setVisibility(View.GONE);
            mListViewFavorite.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When not logged in, the result callback of activityResultLauncher loads page 1 once login
     * succeeds. When logged in, a page of 0 or less is taken as nothing loaded yet, so page 1 is
     * requested. Otherwise cached rows already exist and only the empty-state view is brought in
     * line with them.
     */
    private void checkLogin() {
        if(LoginState.getInstance().isLogin() == false) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            activityResultLauncher.launch(intent);
        } else {
            if(mPurchaseListPagingInfo.getPage() <= 0) reqPurchaseList(1);
            else showNoDataPurchase();
        }
    }

    /**
     * Runs on every return to this screen, so the bottom-menu state and the activity listener are
     * refreshed each time. A user who is logged out by then is sent to the home destination.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(mInteractionListener != null)  mInteractionListener.hideMainBottomMenu(mPlayerMaximized);
        if( getActivity() instanceof OnContentsSelectListener) onContentsSelectListener = (OnContentsSelectListener)getActivity();

        if(LoginState.getInstance().isLogin() == false) {
            // getView() is available here because onCreateView has already returned the inflated
            // root.
            NavController navController = Navigation.findNavController(getView());
            navController.navigate(R.id.navigation_home);
        }
    }

    @Override
    protected void onOpenMenu() {
        if(mInteractionListener != null) mInteractionListener.openMenu();
    }

    /**
     * bHW is not used. The method only pops the navigation back stack and logs whether the pop
     * succeeded.
     */
    @Override
    public void onPressedBack(boolean bHW) {
        NavController navController = Navigation.findNavController(getView());
        boolean bResult = navController.popBackStack();
        if(!bResult) {
            Log.d("DEBGU", "failed");
        } else {
            Log.d("DEBUG", "Success");
        }
    }

    /**
     * Expects a JSON body with a "play_url" key, the shape that setStreamUrl builds. It wraps the
     * URL in a ContentsInfo with an empty image URL and passes it to the activity listener
     * captured in onResume. A missing key throws JSONException, which is printed, and nothing is
     * played.
     */
    @Override
    protected void setPlayURL(JSONObject jobBody) {
        try {
            String strPlayUrl = jobBody.getString("play_url");
            ContentsInfo info = new ContentsInfo();
            info.setPlayURL(strPlayUrl);
            info.setImageurl("");
            onContentsSelectListener.onContentsSelect(info, true, false);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * The flag is stored as well as applied, so onResume can restore the same bottom-menu state
     * later.
     */
    @Override
    public void onPlayerMaximized() {
        mPlayerMaximized = true;
        if(mInteractionListener != null) mInteractionListener.hideMainBottomMenu(true);
    }

    @Override
    public void onPlayerMinimized() {
        mPlayerMaximized = false;
        if(mInteractionListener != null) mInteractionListener.hideMainBottomMenu(false);
    }


    /**
     * Both lists are cleared, along with the purchase selection, but requestInfo reloads page 1
     * only for the tab now shown.
     */
    @Override
    protected void onRefresh() {
        if(mFavoriteListPagingInfo != null) mFavoriteListPagingInfo.clear();

        if(mPurchaseListPagingInfo != null) {
            mPurchaseListPagingInfo.clear();
            mPurchaseListAdapter.clearSelectedIndex();
        }

        requestInfo();
    }

    /**
     * Passes the URL through setStreamUrl, which turns it into a play_url message.
     */
    @Override
    public void setStreamUrlFromWeb(String streamURL) {
        setStreamUrl(streamURL);
    }

    /**
     * Removes the DetailViewChildFragment that goDetailView added to the child back stack, if it
     * is on top.
     */
    @Override
    public void closeChildFragment() {
        getChildFragmentManager().popBackStackImmediate();
    }

    @Override
    public void setDownloadListFromWeb(Bundle bundle) {
        Utility.moveFragmentEx(getActivity(), R.id.navigation_download, bundle);
    }

    /**
     * Registered as a field initializer, so it exists before the fragment is created, which
     * registerForActivityResult requires. Only a login_ok result loads data. Any other result
     * leaves the user logged out, and onResume then moves to home.
     */
    ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if(result.getResultCode() == Define.ACTIVITY_RESULT.login_ok.get()) {
                        if(mPurchaseListPagingInfo.getPage() <= 0) reqPurchaseList(1);
                    }
                }
            });

    private void login() {
        Map<String, Object> mapParam = new HashMap<>();
        mapParam.put("id", "demo_user");
        mapParam.put("pwd", "PASSWORD_PLACEHOLDER");
        new RequestLogin().requestLogin(mapParam, new InterfaceRequestAPI.Response<UserInfo>() {
            @Override
            public void onSuccess(ResponseData<UserInfo> data) {

                if(!data.getResult()) {
                    return;
                }
                UserInfo userInfo = data.getData();
                userInfo.setLoginState(true);
                Preferences.setUserInfo(getContext(), userInfo);
                LoginState.getInstance().loadUserInfo();

                reqFavoriteList(1);
            }

            @Override
            public void onFailed(int nCode, String strMessage) {
            }
        });
    }

    /**
     * Only a change of tab does anything. Selecting the tab that is already shown does nothing.
     */
    private final TabLayout.OnTabSelectedListener mTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            changView(tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Index 0 shows purchases and index 1 shows favorites. Other indexes change nothing. A list
     * whose page is 0 or less is loaded from page 1. Otherwise the cached rows are drawn again,
     * since they may have changed while the tab was hidden, and the empty-state view is updated.
     */
    private void changView(int nIndex) {
        if (nIndex == 0) {
            mLayerPurchase.setVisibility(View.VISIBLE);
            mLayerFavorite.setVisibility(View.GONE);
            mDisplayMode = DISPLAY_MODE.purchase;
            if(mPurchaseListPagingInfo.getPage() <= 0) reqPurchaseList(1);
            else {
                mPurchaseListAdapter.notifyDataSetChanged();
                showNoDataPurchase();
            }
        } else if (nIndex == 1) {
            mLayerFavorite.setVisibility(View.VISIBLE);
            mLayerPurchase.setVisibility(View.GONE);
            mDisplayMode = DISPLAY_MODE.favorite;
            if(mFavoriteListPagingInfo.getPage() <= 0) reqFavoriteList(1);
            else {
                mFavoriteListAdapter.notifyDataSetChanged();
                showNoDataFavorite();
            }
        }
    }

    /**
     * One listener serves both lists. onRequestNextPage tells them apart by comparing the
     * RecyclerView reference.
     */
    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Checked when the scroll state changes, not on every scrolled pixel, so one bottom
            // reached gives at most one request per state change.
            if (!recyclerView.canScrollVertically(1)) {
                onRequestNextPage(recyclerView);
            }
        }
    };

    /**
     * Shared by both adapters. For stream and download clicks, param1 is a file number sent to the
     * server. For a layer click in favorite mode, it is the board number that opens the detail
     * view.
     */
    private final OnClickEvent mClickEvent = new OnClickEvent() {
        @Override
        public void onClickButton(CLICK_TYPE eClickType, String param1) {
            Utility.vibrate(getContext());
            if(eClickType == CLICK_TYPE.stream) {
                reqStreamURL(param1);
            } else if(eClickType == CLICK_TYPE.download) {
                requestDownloadInfo(param1);
            } else if(eClickType == CLICK_TYPE.cancel) {
                // Cancel, and a layer click on the purchase tab, only draw the purchase rows
                // again.
                mPurchaseListAdapter.notifyDataSetChanged();
            } else if(eClickType == CLICK_TYPE.layer) {
                if(mDisplayMode == DISPLAY_MODE.favorite) {
                    goDetailView(param1);
                } else {
                    mPurchaseListAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onClickRemove(int nPostion) {
            Utility.vibrate(getContext());
            if(mDisplayMode == DISPLAY_MODE.favorite) {
                mFavoriteListPagingInfo.setDeleteIndex(nPostion);
            } else {
                mPurchaseListPagingInfo.setDeleteIndex(nPostion);
            }

            final DialogConfirm dialogDelete = new DialogConfirm(
                    Define.INFO_MESSAGE.is_delete_data.get(),
                    DialogConfirm.BUTTON_TYPE.confirm_cancel,
                    getContext(),
                    new ResultFromDialog() {
                        @Override
                        public void setResult(boolean bOK, boolean bNoShow) {
                            if(bOK) {
                                if(mDisplayMode == DISPLAY_MODE.favorite) {
                                    int nIndex = mFavoriteListPagingInfo.getDeleteIndex();
                                    deleteFavoriteList(mFavoriteListPagingInfo.getData().get(nIndex).getBoardNo());
                                } else {
                                    int nIndex = mPurchaseListPagingInfo.getDeleteIndex();
                                    deletePurchaseList(mPurchaseListPagingInfo.getData().get(nIndex).getFileNo());
                                }
                            }
                        }
                    });
            // The dialog can be dismissed with back or a touch outside it, and its window fills
            // the screen.
            dialogDelete.setCanceledOnTouchOutside(true);
            dialogDelete.setCancelable(true);
            dialogDelete.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialogDelete.show();
        }
    };

    private final TouchListener mTouchListener = new TouchListener() {
        @Override
        public void onSwipeLeft() {
            Utility.moveFragment(FavoriteFragment.this.getView(), R.id.navigation_download, null, true);
        }

        @Override
        public void onSwipeRight() {
            FavoriteFragment.this.onPressedBack(false);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The same layout that onCreateView inflates.
     */
    @Override
    public int getLayoutResource() {
        return R.layout.fragment_favorite;
    }

    /**
     * The cached object is cast without a check, so anything stored under "favorite" must be a
     * PagingInfo of FavoriteInfo lists. When nothing is cached, an empty PagingInfo is created
     * with 0 as its second argument and cached before the adapter is built on its list.
     */
    private void createFavoriteData() {
        mFavoriteListPagingInfo = (PagingInfo<List<FavoriteInfo>>)CashingData.getInstance().getData("favorite");
        if(mFavoriteListPagingInfo == null) {
            mFavoriteListPagingInfo = new PagingInfo(new ArrayList(), 0);
            CashingData.getInstance().setData("favorite", mFavoriteListPagingInfo);
        }

        mFavoriteListAdapter = new FavoriteListAdapter(mFavoriteListPagingInfo.getData(), mClickEvent);
        mListViewFavorite.setAdapter(mFavoriteListAdapter);
    }

    /**
     * Follows the same cache-or-create steps as createFavoriteData under the key "purchase". It
     * then restores the selected index when it is 0 or more.
     */
    private void createPurchaseData(final int nSelectedIndex) {
        mPurchaseListPagingInfo = (PagingInfo<List<PurchaseInfo>>)CashingData.getInstance().getData("purchase");
        if(mPurchaseListPagingInfo == null) {
            mPurchaseListPagingInfo = new PagingInfo(new ArrayList(), 0);
            CashingData.getInstance().setData("purchase", mPurchaseListPagingInfo);
        }

        mPurchaseListAdapter = new PurchaseListAdapter(mPurchaseListPagingInfo.getData(), mClickEvent);
        mListViewPurchase.setAdapter(mPurchaseListAdapter);

        if(nSelectedIndex >= 0) mPurchaseListAdapter.setSelectedIndex(nSelectedIndex);
        // Called whether or not a selection is restored, so the new adapter always draws its
        // current list.
        mPurchaseListAdapter.notifyDataSetChanged();
        if(nSelectedIndex >= 0) {
            // The smooth scroll is posted 500 ms later on the current thread's looper, after the
            // notify above, so it runs once the new adapter has had time to lay out its rows.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    mListViewPurchase.smoothScrollToPosition(nSelectedIndex);
                }
            }, 500);
        }
    }

    /**
     * Builds {"play_url": url, "poster_url": ""} and passes it with the play_url command to
     * SendMessage. The poster is always left empty here.
     */
    public void setStreamUrl(String strStreamUrl) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("play_url", strStreamUrl);
            jsonObject.put("poster_url", "");
            SendMessage(Define.CMD_MESSAGE.play_url.get(), jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

    }

    /**
     * Replaces the detail_view container through the child fragment manager. The transaction is
     * added to the back stack so closeChildFragment can pop it. This fragment is passed in as the
     * child's listener.
     */
    private void goDetailView(String boardNo) {

        DetailViewChildFragment newFragment = DetailViewChildFragment.newInstance(boardNo, this);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.detail_view, newFragment);
        transaction.addToBackStack(null);
        transaction.commit();

    }

    /**
     * Always asks for page 1 of the tab shown, so the reply clears the old rows before filling.
     */
    private void requestInfo() {
        if(mDisplayMode == DISPLAY_MODE.favorite) reqFavoriteList(1);
        else reqPurchaseList(1);
    }
    private void onRequestNextPage(RecyclerView recyclerView) {
        // The loading panel shows while a request is on its way, so its page is not asked again.
        if (mLoadingPanel.getVisibility() == View.VISIBLE) return;
        if(recyclerView == mListViewFavorite) {
            int nPage = mFavoriteListPagingInfo.getNextPage();
            // A next page of 0 or less means this list has no more pages to fetch.
            if (nPage <= 0) return;

            reqFavoriteList(nPage);
        } else if(recyclerView == mListViewPurchase) {
            int nPage = mPurchaseListPagingInfo.getNextPage();
            if (nPage <= 0) return;

            reqPurchaseList(nPage);
        }
    }

    private void showLoading(boolean bShow) {
        int nVisible = bShow ? View.VISIBLE : View.GONE;
        mLoadingPanel.setVisibility(nVisible);
    }

    /********** for Favorite List **********/
    private void reqFavoriteList(int nPage) {
        // The page number is sent as a string together with the logged-in UID. A failure only
        // hides the loading panel. A reply with result false changes nothing. Page 1 replaces the
        // rows, and later pages go through setData with the server's total count. Example: with a
        // total of 25, a page-1 reply of 10 rows clears the list and then stores 10 rows against
        // 25.
        showLoading(true);
        String strUID = LoginState.getInstance().getUID();
        new RequestFavoriteList().requestFavoriteList(strUID, String.valueOf(nPage), new InterfaceRequestAPI.Response<List<FavoriteInfo>>() {
            @Override
            public void onFailed(int nCode, String strMessage) {
                showLoading(false);
            }
            @Override
            public void onSuccess(ResponseData<List<FavoriteInfo>> data) {
                showLoading(false);
                if(!data.getResult()) {
                    return;
                }

                // A total of zero or less empties the list whatever page was asked for.
                if(data.getTotalCount() <= 0) {
                    mFavoriteListPagingInfo.clear();
                    mFavoriteListAdapter.notifyDataSetChanged();
                    showNoDataFavorite();
                    return;
                }
                if(nPage == 1) {
                    mFavoriteListPagingInfo.clear();
                }

                // An empty page with a positive total marks the list as ended, so getNextPage no
                // longer offers another page.
                if(data.getData().size() <= 0) {
                    mFavoriteListPagingInfo.setForceEnd();
                    showNoDataFavorite();
                    return;
                }

                mFavoriteListPagingInfo.setData(data.getData(), data.getTotalCount());
                mFavoriteListAdapter.notifyDataSetChanged();
                showNoDataFavorite();
            }
        });
    }

    /**
     * Called only from the remove dialog, after onClickRemove has stored the row index. delete()
     * removes that stored row once the server confirms.
     */
    private void deleteFavoriteList(String strBoardNo) {
        showLoading(true);
        String strUID = LoginState.getInstance().getUID();
        new RequestFavoriteList().deleteFavoriteList(strUID, strBoardNo, new InterfaceRequestAPI.Response<Integer>() {
            @Override
            public void onFailed(int nCode, String strMessage) {
                showLoading(false);
            }
            @Override
            public void onSuccess(ResponseData<Integer> data) {
                showLoading(false);
                if(!data.getResult()) {
                    return;
                }

                mFavoriteListPagingInfo.delete();
                mFavoriteListAdapter.notifyDataSetChanged();
                showNoDataFavorite();
            }
        });
    }

    private void confirmDeleteAllFavoriteList() {
        // Does nothing when there are no rows, so no confirmation dialog appears for an empty
        // list.
        if(mFavoriteListPagingInfo == null || mFavoriteListPagingInfo.getData() == null || mFavoriteListPagingInfo.getData().size() <= 0) return;

        final DialogConfirm dialogDelete = new DialogConfirm(
                Define.INFO_MESSAGE.is_delete_all_data.get(),
                DialogConfirm.BUTTON_TYPE.confirm_cancel,
                getContext(),
                new ResultFromDialog() {
                    @Override
                    public void setResult(boolean bOK, boolean bNoShow) {
                        if(bOK) {
                            deleteAllFavoriteList();
                        }
                    }
                });
        dialogDelete.setCanceledOnTouchOutside(true);
        dialogDelete.setCancelable(true);
        dialogDelete.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogDelete.show();
    }

    /**
     * The local list is cleared only after the server reports success. A failed or false reply
     * leaves the rows as they were.
     */
    private void deleteAllFavoriteList() {
        showLoading(true);
        String strUID = LoginState.getInstance().getUID();
        new RequestFavoriteList().deleteAllFavoriteList(strUID, new InterfaceRequestAPI.Response<Integer>() {
            @Override
            public void onFailed(int nCode, String strMessage) {
                showLoading(false);
            }
            @Override
            public void onSuccess(ResponseData<Integer> data) {
                showLoading(false);
                if(!data.getResult()) {
                    return;
                }

                mFavoriteListPagingInfo.clear();
                mFavoriteListAdapter.notifyDataSetChanged();
                showNoDataFavorite();
            }
        });
    }

    /********** for Purchase List **********/
    private void reqPurchaseList(int nPage) {
        // The server returns purchases that each carry a list of files, and the reply is flattened
        // into one PurchaseInfo row per file. Example: purchases with 3 files and 1 file give 4
        // rows. Each row repeats its purchase's title, category, uploader nickname and left time.
        // The rows are stored with the server's total count.
        showLoading(true);
        String strUID = LoginState.getInstance().getUID();
        new RequestPurchaseList().requestPurchaseList(strUID, String.valueOf(nPage), new InterfaceRequestAPI.Response<List<PurchaseInfoEx>>() {
            @Override
            public void onFailed(int nCode, String strMessage) {
                showLoading(false);
            }
            @Override
            public void onSuccess(ResponseData<List<PurchaseInfoEx>> data) {
                showLoading(false);
                if(!data.getResult()) {
                    return;
                }

                // As with favorites, a total of zero or less clears the list and shows the
                // empty-state layer.
                if(data.getTotalCount() <= 0) {
                    mPurchaseListPagingInfo.clear();
                    mPurchaseListAdapter.notifyDataSetChanged();
                    showNoDataPurchase();
                    return;
                }
                if(nPage == 1) {
                    mPurchaseListPagingInfo.clear();
                }

                List<PurchaseInfo> listResult = new ArrayList<>();

                for(int j = 0; j < data.getData().size(); ++j) {
                    for(int i = 0; i < data.getData().get(j).getFileListSize(); ++i) {
                        listResult.add(new PurchaseInfo(data.getData().get(j).getTitle(), data.getData().get(j).getFileNo(i), data.getData().get(j).getFileName(i), data.getData().get(j).getCategory(), data.getData().get(j).getUploaderNickname(), data.getData().get(j).getSize(i), data.getData().get(j).getLeftTime()));
                    }
                }

                mPurchaseListPagingInfo.setData(listResult, data.getTotalCount());
                mPurchaseListAdapter.notifyDataSetChanged();
                showNoDataPurchase();
            }
        });
    }

    /**
     * Receives the file number of the row stored by onClickRemove. delete() removes that stored
     * row once the server confirms.
     */
    private void deletePurchaseList(String strBoardNo) {
        showLoading(true);
        String strUID = LoginState.getInstance().getUID();
        new RequestPurchaseList().deletePurchaseList(strUID, strBoardNo, new InterfaceRequestAPI.Response<Integer>() {
            @Override
            public void onFailed(int nCode, String strMessage) {
                showLoading(false);
            }
            @Override
            public void onSuccess(ResponseData<Integer> data) {
                showLoading(false);
                if(!data.getResult()) {
                    return;
                }

                mPurchaseListPagingInfo.delete();
                // The selection is cleared because the row indexes after the removed one shift
                // down by one.
                mPurchaseListAdapter.clearSelectedIndex();
                mPurchaseListAdapter.notifyDataSetChanged();
                showNoDataPurchase();
            }
        });
    }

    private void confirmDeleteAllPurchaseList() {
        // Does nothing when there are no rows, so no confirmation dialog appears for an empty
        // list.
        if(mPurchaseListPagingInfo == null || mPurchaseListPagingInfo.getData() == null || mPurchaseListPagingInfo.getData().size() <= 0) return;

        final DialogConfirm dialogDelete = new DialogConfirm(
                Define.INFO_MESSAGE.is_delete_purchase_all.get(),
                DialogConfirm.BUTTON_TYPE.confirm_cancel,
                getContext(),
                new ResultFromDialog() {
                    @Override
                    public void setResult(boolean bOK, boolean bNoShow) {
                        if(bOK) {
                            deleteAllPurchaseList();
                        }
                    }
                });
        dialogDelete.setCanceledOnTouchOutside(true);
        dialogDelete.setCancelable(true);
        dialogDelete.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogDelete.show();
    }

    private void deleteAllPurchaseList() {
        showLoading(true);
        String strUID = LoginState.getInstance().getUID();
        new RequestPurchaseList().deleteAllPurchaseList(strUID, new InterfaceRequestAPI.Response<Integer>() {
            @Override
            public void onFailed(int nCode, String strMessage) {
                showLoading(false);
            }
            @Override
            public void onSuccess(ResponseData<Integer> data) {
                showLoading(false);
                if(!data.getResult()) {
                    return;
                }

                mPurchaseListPagingInfo.clear();
                mPurchaseListAdapter.clearSelectedIndex();
                mPurchaseListAdapter.notifyDataSetChanged();
                showNoDataPurchase();
            }
        });
    }

    /**
     * Trades a file number for a stream URL. On success the URL is passed to setStreamUrl, which
     * sends it on as a play_url message. Failures and false results only hide the loading panel.
     */
    private void reqStreamURL(String strFileNo) {
        showLoading(true);
        String strUID = LoginState.getInstance().getUID();
        new RequestPurchaseList().requestStreamUrl(strUID, strFileNo, new InterfaceRequestAPI.Response<StreamUrlInfo>() {
            @Override
            public void onFailed(int nCode, String strMessage) {
                showLoading(false);
            }

            @Override
            public void onSuccess(ResponseData<StreamUrlInfo> data) {
                showLoading(false);
                if(!data.getResult()) {
                    return;
                }
                setStreamUrl(data.getData().getStreamUrl());
            }
        });
    }

    /**
     * Does not show the loading panel. A false result shows the server's error message in a toast.
     * On success the DownloadInfo is saved in the local database, and its MD5 sum is passed as a
     * one-item "hash_list" to the download destination.
     */
    private void requestDownloadInfo(String strFileNo) {
        new RequestDownloadInfo().requestDownloadInfo(LoginState.getInstance().getUID(), strFileNo, new InterfaceRequestAPI.Response<DownloadInfo>() {
            @Override
            public void onSuccess(ResponseData<DownloadInfo> data) {
                if(!data.getResult()){
                    ToastUtils.showToast(data.getErrMsg());
                    return;
                }
                DownloadInfo downloadInfo = data.getData();
                DBManager.getInstance(getContext()).insertDownloadInfo(downloadInfo);
                Bundle bundle = new Bundle();
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add(downloadInfo.getMd5Sum());
                bundle.putStringArrayList("hash_list", arrayList);
                Utility.moveFragment(getView(), R.id.navigation_download, bundle, false);
            }

            @Override
            public void onFailed(int nCode, String strMessage) {

            }
        });
    }

}
