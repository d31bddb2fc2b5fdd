/*
 * Shows a home screen of five tappable layers: four navigate by destination id through
 * Utility.moveFragment, and the event layer hands off to the interaction listener's gotoEvent.
 * Each tap first vibrates and calls resetReturnToForeground when a listener is present. A swipe
 * listener maps left to the browser destination and right to onPressedBack(false). onResume
 * re-applies the bottom-menu state and picks up the hosting activity as contents-select listener
 * when it implements that interface.
 */
package com.me.filestar.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.me.filestar.R;
import com.me.filestar.listener.OnContentsSelectListener;
import com.me.filestar.listener.TouchListener;
import com.me.filestar.ui.BaseFragment;
import com.me.filestar.utility.Utility;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private OnContentsSelectListener onContentsSelectListener;
    /**
     * Left swipe opens the same browser destination as tapping the browser layer, navigating from
     * the fragment's root view obtained through getView().
     */
    private final TouchListener mTouchListener = new TouchListener() {
        @Override
        public void onSwipeLeft() {
            Utility.moveFragment(getView(), R.id.navigation_browser, null, false);
        }

        @Override
        public void onSwipeRight() {
            onPressedBack(false);
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        _init(view);
        return view;
    }

    private void _init(View view) {
        showHeaderButton(view, false, false, false, true);
        // Every layer shares this fragment as its click listener, so onClick tells them apart by
        // view id.
        ConstraintLayout btnBrowser = view.findViewById(R.id.layer_browser);
        btnBrowser.setOnClickListener(this);
        ConstraintLayout btnCabinet = view.findViewById(R.id.layer_cabinet);
        btnCabinet.setOnClickListener(this);
        ConstraintLayout btnFavorite = view.findViewById(R.id.layer_favorite);
        btnFavorite.setOnClickListener(this);
        ConstraintLayout btnDownload = view.findViewById(R.id.layer_download);
        btnDownload.setOnClickListener(this);
        ConstraintLayout btnEvent = view.findViewById(R.id.layer_event);
        btnEvent.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another screen re-applies
        // hideMainBottomMenu(false).
        if(mInteractionListener != null) {
            mInteractionListener.hideMainBottomMenu(false);
        }
        // The listener is re-read from the activity on each resume; if the activity does not
        // implement the interface, the field keeps its previous value, which starts as null.
        if (getActivity() instanceof OnContentsSelectListener) {
            onContentsSelectListener = (OnContentsSelectListener) getActivity();
        }
    }

    @Override
    public void onClick(View view) {
        // 진동
        Utility.vibrate(getContext());
        if(mInteractionListener != null)
            mInteractionListener.resetReturnToForeground();
        // The four navigating layers pass the tapped view, null arguments and false; only the
        // event layer skips moveFragment.
        switch(view.getId()) {
            case R.id.layer_browser:
                {
                    Utility.moveFragment(view, R.id.navigation_browser, null, false);
                }
                break;
            case R.id.layer_cabinet:
                {
                    Utility.moveFragment(view, R.id.navigation_cabinet, null, false);
                }
                break;
            case R.id.layer_favorite:
                {
                    Utility.moveFragment(view, R.id.navigation_favorite, null, false);
                }
                break;
            case R.id.layer_download:
                {
                    Utility.moveFragment(view, R.id.navigation_download, null, false);
                }
                break;
            case R.id.layer_event:
                {
                    mInteractionListener.gotoEvent();
                }
                break;
        }
    }

    @Override
    protected void onOpenMenu() {
        if(mInteractionListener != null)
            mInteractionListener.openMenu();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_home;
    }
}
