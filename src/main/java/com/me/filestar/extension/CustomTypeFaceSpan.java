package com.me.filestar.extension;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * TypefaceSpan that draws with a given Typeface (not only a family name) and text colour.
 */
public class CustomTypeFaceSpan extends TypefaceSpan {
    private final Typeface mTypeface;
    private final int mColor;

    public CustomTypeFaceSpan(String family, Typeface typeface, int color) {
        super(family);
        mTypeface = typeface;
        mColor = color;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(mTypeface);
        paint.setColor(mColor);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(mTypeface);
    }
}
