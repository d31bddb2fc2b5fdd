/*
 * Shows a two-button confirmation dialog with the given message and reports the choice through a
 * ResultFromDialog. The constructor only stores its arguments; views are bound in onCreate through
 * _init, which labels the buttons from BUTTON_TYPE and wires each one to call setResult(confirmed,
 * checkbox state) and then dismiss. The "no more question" checkbox is made visible only for
 * yes_no.
 */
package com.me.filestar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.me.filestar.R;

import java.util.Arrays;
import java.util.List;

public class DialogConfirm extends Dialog {

    private CheckBox mChkNoMoreQuestion;
    private Context mContext;
    private BUTTON_TYPE mButtonType;

    private List<String> mButtonLabel;
    private String mMsg;

    private ResultFromDialog mCallback = null;

    /**
     * name : DialogConfirm
     * description : constructor
     *
     * @param sMsg : message
     * @param buttonType : button type(confirm-cancel or yes_no)
     * @param context : context
     * @param callback : receives the button result
     */
    public DialogConfirm(String sMsg, BUTTON_TYPE buttonType, Context context, ResultFromDialog callback) {
        super(context);

        mMsg = sMsg;
        mContext = context;
        mCallback = callback;
        mButtonLabel = buttonType.getLabel();
        mButtonType = buttonType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_confirm);

        _init();
    }

    private void _init() {

        TextView tv = findViewById(R.id.txt_title);
        tv.setText( mMsg );

        Button btn;

        btn = findViewById(R.id.btn_confirm);
        btn.setText( mButtonLabel.get(0) );
        // The checkbox is looked up after these listeners are set, but clicks only arrive once
        // _init has finished, so the field is set by then. The callback is called without a null
        // check, so it must be non-null.
        btn.setOnClickListener( button->{
            mCallback.setResult(true, mChkNoMoreQuestion.isChecked());
            dismiss();
        });

        btn = findViewById(R.id.btn_cancel);
        btn.setText( mButtonLabel.get(1) );
        btn.setOnClickListener( button->{
            mCallback.setResult(false, mChkNoMoreQuestion.isChecked());
            dismiss();
        });

        mChkNoMoreQuestion = findViewById(R.id.chk_no_more_question);
        if( mButtonType == BUTTON_TYPE.yes_no ){
            mChkNoMoreQuestion.setVisibility(View.VISIBLE);
        }
    }


    public enum BUTTON_TYPE {
        confirm_cancel,
        yes_no;

        /**
         * Index 0 labels the confirm button and index 1 the cancel button.
         */
        List<String> getLabel() {
            switch( this )
            {
                case confirm_cancel:
                    return Arrays.asList("확인", "취소");
                case yes_no:
                    return Arrays.asList("예", "아니오");
                default:
                    return Arrays.asList("확인", "취소");
            }
        }
    }
}
