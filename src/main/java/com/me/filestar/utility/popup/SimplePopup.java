/*
 * Message dialog with a title, a detail text and one to three buttons, configured through setValue
 * and the setters before it is shown. getCreatedView inflates the layout and applies the stored
 * strings and flags, hiding the title when msg is empty and the detail when detailMsg is null.
 * Each button click reports a result code to the listener and then dismisses. A back press reports
 * STATE_CANCEL only when back cancelling is allowed. When msg equals the network error title
 * string, showing the popup sets a flag in GlobalApplication, and a click or cancel clears it.
 */
package com.me.filestar.utility.popup;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.me.filestar.GlobalApplication;
import com.me.filestar.R;
import com.me.filestar.listener.PopupListenerFactory;

public class SimplePopup extends BasePopup<PopupListenerFactory.SimplePopupListener> implements View.OnClickListener {

    /**
     * These fields are read only when the view is built, so setters must run before the popup is
     * shown to take effect.
     */
    private String msg;
    private String detailMsg;
    private String btnConfirmText;
    private String btnCancelText;
    private String btnCancelText2;
    private SpannableStringBuilder ssBuilder = null;
    /**
     * Zero means the layout's title colour is kept; any other value is applied as the title's text
     * colour.
     */
    private int color = 0;
    private boolean isCenter = true;
    private boolean isTwoButton = false;
    private boolean isThreeButton = false;
    private boolean isBackCancel = true;

    TextView popupMessage;
    TextView popupDetailMessage;
    Button popupCancel;
    Button popupCancel2;
    View popupBtnLine;
    View popupBtnLine2;
    Button popupConfirm;

    /**
     * Every setValue overload rewrites all three flags, so the last call decides the button count.
     * This one also blanks msg, which hides the title.
     */
    public void setValue(String detailMsg, String confirmBtn) {
        this.msg = "";
        this.detailMsg = detailMsg;
        this.btnConfirmText = confirmBtn;
        isTwoButton = false;
        isThreeButton = false;
        isBackCancel = true;
    }

    public void setValue(String msg, String detailMsg, String confirmBtn) {
        this.msg = msg;
        this.detailMsg = detailMsg;
        this.btnConfirmText = confirmBtn;
        isTwoButton = false;
        isThreeButton = false;
        isBackCancel = true;
    }

    /**
     * Two buttons: the cancel button and its divider become visible.
     */
    public void setValue(String msg, String detailMsg, String confirmBtn, String cancelBtn) {
        this.msg = msg;
        this.detailMsg = detailMsg;
        this.btnConfirmText = confirmBtn;
        this.btnCancelText = cancelBtn;
        isTwoButton = true;
        isThreeButton = false;
        isBackCancel = true;
    }

    /**
     * Three buttons. isTwoButton is set too, though the three-button branch in getCreatedView
     * shows both cancel buttons by itself.
     */
    public void setValue(String msg, String detailMsg, String confirmBtn, String cancelBtn, String cancelBtn2) {
        this.msg = msg;
        this.detailMsg = detailMsg;
        this.btnConfirmText = confirmBtn;
        this.btnCancelText = cancelBtn;
        this.btnCancelText2 = cancelBtn2;
        isTwoButton = true;
        isThreeButton = true;
        isBackCancel = true;
    }

    /**
     * With backCancel false, a back press closes the popup without notifying the listener.
     */
    public void setValue(String msg, String detailMsg, String confirmBtn, String cancelBtn, boolean backCancel) {
        this.msg = msg;
        this.detailMsg = detailMsg;
        this.btnConfirmText = confirmBtn;
        this.btnCancelText = cancelBtn;
        this.isTwoButton = true;
        this.isThreeButton = false;
        this.isBackCancel = backCancel;
    }

    public void setValue(String msg, String detailMsg, String confirmBtn, String cancelBtn, String cancelBtn2, boolean backCancel) {
        this.msg = msg;
        this.detailMsg = detailMsg;
        this.btnConfirmText = confirmBtn;
        this.btnCancelText = cancelBtn;
        this.btnCancelText2 = cancelBtn2;
        this.isTwoButton = true;
        this.isThreeButton = true;
        this.isBackCancel = backCancel;
    }

    public void isCenter(boolean center) {
        isCenter = center;
    }


    @Override
    public void onClick(View view) {
        // Confirm maps to STATE_OK, cancel to STATE_CANCEL and cancel2 to STATE_CANCEL2. The
        // listener runs before dismiss, and the popup is dismissed even when no listener is set.
        switch (view.getId()) {
            case R.id.popup_confirm:
                if (listener != null) {
                    listener.onClick(this, BaseDialogListener.STATE_OK);
                    dismiss();
                    break;
                }
                dismiss();
                break;
            case R.id.popup_cancel:
                if (listener != null) {
                    listener.onClick(this, BaseDialogListener.STATE_CANCEL);
                    dismiss();
                    break;
                }
                dismiss();
                break;
            case R.id.popup_cancel2:
                if (listener != null) {
                    listener.onClick(this, BaseDialogListener.STATE_CANCEL2);
                    dismiss();
                    break;
                }
                dismiss();
                break;
        }

        // Compared case-insensitively against the resource string, so the flag set in
        // getCreatedView is cleared whichever button was pressed.
        if (msg != null && msg.equalsIgnoreCase(getString(R.string.network_error_title))) {
            GlobalApplication.setNetworkPopupOpen(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base call builds the view through getCreatedView and configures the window. The
        // views and click listeners are then bound again on the same root.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        viewBind(view);

        return view;
    }

    @Override
    public View getCreatedView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment attaches the returned view itself.
        View view = inflater.inflate(R.layout.popup_simple, container, false);

        viewBind(view);

        if (btnConfirmText != null) {
            popupConfirm.setText(btnConfirmText);
        }

        // A null or empty msg hides the title row entirely, for example after the two-argument
        // setValue sets msg to an empty string.
        if (msg != null && !TextUtils.isEmpty(msg)) {
            popupMessage.setText(msg);
            popupMessage.setVisibility(View.VISIBLE);
        } else {
            popupMessage.setVisibility(View.GONE);
        }

        // Left alignment is applied only when isCenter is false; otherwise the layout's own
        // gravity stays.
        if (!isCenter) {
            popupDetailMessage.setGravity(Gravity.LEFT);
        }

        // Unlike msg, an empty detailMsg still leaves the detail view visible, just with no text.
        if (detailMsg != null) {
            popupDetailMessage.setText(detailMsg);
        } else {
            popupDetailMessage.setVisibility(View.GONE);
        }

        if (isTwoButton) {
            popupCancel.setVisibility(View.VISIBLE);
            popupBtnLine.setVisibility(View.VISIBLE);
            if (btnCancelText != null) popupCancel.setText(btnCancelText);
        }

        // The second cancel button gets its text only when the first cancel text is non-null.
        if (isThreeButton) {
            popupCancel.setVisibility(View.VISIBLE);
            popupCancel2.setVisibility(View.VISIBLE);
            popupBtnLine.setVisibility(View.VISIBLE);
            popupBtnLine2.setVisibility(View.VISIBLE);
            if (btnCancelText != null) {
                popupCancel.setText(btnCancelText);
                popupCancel2.setText(btnCancelText2);
            }
        }

        if (color != 0) {
            popupMessage.setTextColor(color);
        }
        // The spannable replaces the plain msg text, but visibility was already decided by msg.
        // With msg empty, the spannable stays hidden.
        if (ssBuilder != null) {
            popupMessage.setText(ssBuilder);
        }

        // Marks the network error popup as open; onClick and onCancel clear the flag again.
        if (msg != null && msg.equalsIgnoreCase(getString(R.string.network_error_title))) {
            GlobalApplication.setNetworkPopupOpen(true);
        }

        return view;
    }

    /**
     * Looks up each child by id and routes all three buttons to this class's onClick.
     */
    private void viewBind(View view) {
        popupMessage = (TextView) view.findViewById(R.id.popup_message);
        popupDetailMessage = (TextView) view.findViewById(R.id.popup_detail_message);
        popupCancel = (Button) view.findViewById(R.id.popup_cancel);
        popupBtnLine = view.findViewById(R.id.popup_btn_line);
        popupConfirm = (Button) view.findViewById(R.id.popup_confirm);
        popupBtnLine2 = view.findViewById(R.id.popup_btn_line2);
        popupCancel2 = (Button) view.findViewById(R.id.popup_cancel2);

        popupConfirm.setOnClickListener(this);
        popupCancel.setOnClickListener(this);
        popupCancel2.setOnClickListener(this);
    }

    public void setMsgTextColor(int color) {
        this.color = color;
    }

    public void setMsgSpannableText(SpannableStringBuilder ssBuilder) {
        this.ssBuilder = ssBuilder;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A back press lands here rather than in onClick. With isBackCancel false, the popup
        // closes without a callback.
        if (listener != null && isBackCancel) {
            listener.onClick(this, BaseDialogListener.STATE_CANCEL);
        }
        // A back press skips onClick, so the network popup flag is cleared here as well.
        if (msg != null && msg.equalsIgnoreCase(getString(R.string.network_error_title))) {
            GlobalApplication.setNetworkPopupOpen(false);
        }
        super.onCancel(dialog);
    }


}
