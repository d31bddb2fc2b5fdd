/*
 * Callback whose empty default methods let each dialog implement only the result shape it reports.
 */
package com.me.filestar.dialog;

import java.util.Calendar;

public interface ResultFromDialog {

    default public void setResult( String url ) {}

    default public void setResult( boolean bConfirm, boolean bNoMore ) {}

    default public void setResult(int direction, Calendar resultDate, int result) {}
}
