/*
 * Shows a message in a custom toast layout that uses the app font. The static helpers create a
 * throwaway ToastUtils view only to get a context. All calls share one static Toast, so each call
 * puts its new layout on that same toast.
 */
package com.me.filestar.utility;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.me.filestar.GlobalApplication;
import com.me.filestar.R;

public class ToastUtils extends View {
    private TextView text;
    /**
     * Gravity and duration are set only when this toast is first created. Whichever of setToast or
     * setLongToast runs first fixes these settings for later calls: centre and short, or left and
     * long.
     */
    private static Toast toast;
    private Context context;

    public static void showToast(String sMsg) {
        new ToastUtils(GlobalApplication.getGlobalApplicationContext()).setToast(sMsg);
    }

    public static void showToast(Context context, String sMsg) {
        new ToastUtils(context).setToast(sMsg);
    }

    public static void showLongToast(String sMsg) {
        new ToastUtils(GlobalApplication.getGlobalApplicationContext()).setLongToast(sMsg);
    }

    public ToastUtils(Context context) {
        super(context);
        this.context = context;
    }

    public void setToast(String sMsg) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This view has no children and no id, so the lookup returns null. inflate then returns
        // the new layout without attaching it anywhere.
        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) findViewById(R.id.custom_toast_layout_id));

        text = (TextView) layout.findViewById(R.id.toast_text);
        text.setText(sMsg);
        FontUtils.setGlobalFont(context, layout);

        if (toast == null) {
            toast = new Toast(context.getApplicationContext());
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
        }

        toast.setView(layout);
        toast.show();
    }

    public void setLongToast(String sMsg) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) findViewById(R.id.custom_toast_layout_id));

        text = (TextView) layout.findViewById(R.id.toast_text);
        text.setText(sMsg);
        FontUtils.setGlobalFont(context, layout);

        if (toast == null) {
            toast = new Toast(context.getApplicationContext());
            toast.setGravity(Gravity.LEFT, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
        }

        toast.setView(layout);
        toast.show();
    }
}
