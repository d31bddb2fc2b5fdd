/*
 * Dialog that lets the user edit a URL, filled in from the constructor, and hands the text to a
 * ResultFromDialog. Confirm and the Enter key both go through setURL and then dismiss, while
 * cancel only dismisses.
 */
package com.me.filestar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;

import com.me.filestar.R;
import com.me.filestar.utility.Utility;

public class DialogSetFavorite extends Dialog {


    private Context mContext;

    private String mUrl = "";

    private ResultFromDialog mCallback = null;

    /**
     * name : DialogSetFavorite
     * description : constructor
     *
     * @param context : context
     */
    public DialogSetFavorite(Context context, String sUrl, ResultFromDialog callback) {
        super(context);

        mContext = context;
        mUrl = sUrl;
        mCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_set_favorite);

        _init();
    }

    private void _init() {

        Button btn;

        btn = findViewById(R.id.btn_cancel);
        btn.setOnClickListener( button->{
            dismiss();
        });

        btn = findViewById(R.id.btn_confirm);
        btn.setOnClickListener( button->{
            setURL();
            dismiss();
        });

        EditText edtURL = findViewById(R.id.edt_url);
        edtURL.setText( mUrl );
        edtURL.requestFocus();
        edtURL.postDelayed( new Runnable() {
            @Override
            public void run() {
                Utility.hideKeyboard(false, getContext(), edtURL);
            }
        }, 200);

        // Only the key-up of Enter acts, so one press is handled once; returning true consumes it,
        // and other keys fall through to normal editing.
        edtURL.setOnKeyListener( (v, keyCode, event) -> {
            if( (event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER) ){
                setURL();
                dismiss();
                return true;
            }
            return false;
        });
    }

    /**
     * An empty field or a null callback sends nothing, yet the caller still dismisses, so the
     * dialog closes without a result; the text is not trimmed, so a field holding only spaces is
     * still sent.
     */
    private void setURL(){
        String url = ((EditText)findViewById(R.id.edt_url)).getText().toString();

        if( url.equals("") )
            return;

        if( mCallback == null )
            return;

        mCallback.setResult( url );
    }
}
