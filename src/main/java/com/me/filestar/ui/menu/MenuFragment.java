/*
 * Manages the navigation drawer's login/logout header and routes menu taps to an OnMenuListener.
 * onCreateView inflates the layout and wires every widget once through _init. The header is
 * redrawn from the LoginState singleton in onResume, in setLoginState and right after logout.
 * Every navigation call waits for setOnMenuListener and does nothing while the listener is null.
 */
package com.me.filestar.ui.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.me.filestar.R;
import com.me.filestar.data_source.UserInfo;
import com.me.filestar.define.Define;
import com.me.filestar.global.LoginState;
import com.me.filestar.listener.OnMenuListener;
import com.me.filestar.ui.BaseFragment;
import com.me.filestar.utility.ToastUtils;
import com.me.filestar.utility.Utility;

public class MenuFragment extends BaseFragment {
    // Widget
    private NavigationView mNavigationView;
    private TextView mTxtWelcome;
    private Button mBtnLogin;
    private Button mBtnLogout;
    private WebView mWebView;

    /**
     * Stays null until setOnMenuListener is called, so every callback checks it before use.
     */
    private OnMenuListener mMenuListener = null;

    /**
     * One handler serves the three LinearLayout rows and picks the action by view id. It vibrates
     * on every tap first, even when nothing follows.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Utility.vibrate(getContext());
            switch(v.getId()) {
                case R.id.btn_custom_center:
                    if(null != mMenuListener) {
                        mMenuListener.gotoCustomCenter();
                    }
                    break;
                case R.id.btn_config:
                    if(null != mMenuListener) {
                        // Opening config needs a logged-in user. Otherwise it shows a toast and
                        // returns without navigating. The check only runs once a listener is set.
                        if(!LoginState.getInstance().isLogin()) {
                            ToastUtils.showToast(Define.INFO_MESSAGE.need_login.get());
                            return;
                        }
                        mMenuListener.gotoConfig();
                    }
                    break;
                case R.id.btn_charge:
                    if(null != mMenuListener) {
                        mMenuListener.gotoCharge();
                    }
                    break;
            }
        }
    };

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_main_menu;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root view must be a NavigationView for this cast to succeed.
        mNavigationView = (NavigationView) inflater.inflate(R.layout.fragment_main_menu, container, false);
        _init(mNavigationView);
        return mNavigationView;
    }

    public void setOnMenuListener(OnMenuListener listener) {
        mMenuListener = listener;
    }

    private void _init(View view) {
        mTxtWelcome = (TextView) view.findViewById(R.id.txt_welcome);
        mBtnLogin = (Button) view.findViewById(R.id.btn_login);
        mBtnLogout = (Button) view.findViewById(R.id.btn_logout);
        mWebView = (WebView) view.findViewById(R.id.web_view);

        mBtnLogin.setOnClickListener(v -> {
            if(null != mMenuListener) {
                mMenuListener.gotoLogin();
            }
        });

        mBtnLogout.setOnClickListener(v -> {
            // The singleton is logged out first so the header and the listener both see the new
            // state. Passing null to setLoginInfo works because the logged-out branch never reads
            // info.
            LoginState.getInstance().logout();
            setLoginInfo(false, null);

            if(null != mMenuListener) {
                mMenuListener.onLogout();
            }

            // logout website
            mWebView.loadUrl(Define.SITE_URL.logoutUrl());
        });

        LinearLayout btnCustomCenter = (LinearLayout) view.findViewById(R.id.btn_custom_center);
        btnCustomCenter.setOnClickListener(mClickListener);

        LinearLayout btnConfig = (LinearLayout) view.findViewById(R.id.btn_config);
        btnConfig.setOnClickListener(mClickListener);

        LinearLayout btnCharge = (LinearLayout) view.findViewById(R.id.btn_charge);
        btnCharge.setOnClickListener(mClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Skips the refresh when the fragment has no activity.
        if(null != getActivity()) {
            setLoginInfo(LoginState.getInstance().isLogin(), LoginState.getInstance().getUserInfo());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Lets code that holds the fragment re-sync the header after the login state changes
     * elsewhere.
     */
    public void setLoginState() {
        setLoginInfo(LoginState.getInstance().isLogin(), LoginState.getInstance().getUserInfo());
    }

    private void setLoginInfo(boolean isLogin, UserInfo info) {
        // Both buttons are hidden first so exactly one ends up visible. When logged in, the text
        // reads "nick ( u1 )" for nickname "nick" and id "u1".
        mBtnLogin.setVisibility(View.GONE);
        mBtnLogout.setVisibility(View.GONE);
        if(!isLogin) {
            mBtnLogin.setVisibility(View.VISIBLE);
            mTxtWelcome.setText(R.string.login_guide);
        } else {
            mBtnLogout.setVisibility(View.VISIBLE);
            String wellcomeTxt = String.format("%s ( %s )", info.getNickname(), info.getId());
            mTxtWelcome.setText(wellcomeTxt);
        }
    }
}
