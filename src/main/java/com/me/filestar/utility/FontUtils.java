/*
 * Applies one bundled font to views and menu titles, and builds HTML text with one part in bold.
 * The typeface is loaded on first use by either font method into a shared static field, and is
 * reused after that.
 */
package com.me.filestar.utility;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.me.filestar.R;
import com.me.filestar.extension.CustomTypeFaceSpan;

public class FontUtils {
    public static Typeface typeFace;

    public static void setGlobalFont(Context context, View view) {
        if(typeFace == null) {
            typeFace = ResourcesCompat.getFont(context, R.font.noto_sans_kr_regular);
        }

        // Walks the view tree depth first and sets the font on each TextView child. The view
        // passed in is skipped even when it is a TextView, because only children are checked.
        if (view != null && view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int vgCnt = viewGroup.getChildCount();
            for (int i = 0; i < vgCnt; i++) {
                View v = viewGroup.getChildAt(i);
                if (v instanceof TextView) {
                    ((TextView) v).setTypeface(typeFace);
                }
                setGlobalFont(context, v);
            }
        }
    }

    /**
     * Set up the app font for a MenuItem title.
     * @param menuItem
     *              Menu item to set the font.
     */
    public static void setFontToMenuItem(Context context, MenuItem menuItem){
        if(typeFace == null) {
            typeFace = ResourcesCompat.getFont(context, R.font.noto_sans_kr_regular);
        }
        SpannableString mNewTitle = new SpannableString(menuItem.getTitle());
        // The span covers the whole title and also paints it black.
        mNewTitle.setSpan(new CustomTypeFaceSpan("", typeFace, Color.BLACK), 0, mNewTitle.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        menuItem.setTitle(mNewTitle);
    }

    public static Spanned makeDisplayOfDifferenceBold(String boldString, String subString,
                                                      boolean bBoldFront, boolean bLineBreak) {
        String sLineBreak = (bLineBreak ? "<br>" : "");
        // Inputs go into the HTML unescaped, so any markup inside them is interpreted. For
        // example, boldString "Sale" and subString "50%", with bold-first and line break both set,
        // give <b>Sale </b><br>50%.
        if(bBoldFront)
            return Html.fromHtml("<b>" + boldString + " </b>" + sLineBreak + subString);
        else
            return Html.fromHtml(subString + sLineBreak + " <b>" + boldString + "</b>");
    }
}
