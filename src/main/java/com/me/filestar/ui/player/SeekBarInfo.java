/*
 * Wraps the player's seek bar, its container and its play-time and duration labels for an
 * Activity. It toggles their visibility and thumb alpha by orientation, applies
 * orientation-specific padding, sets progress and time text, and swaps between a default thumb and
 * a favourite thumb image.
 */
package com.me.filestar.ui.player;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.me.filestar.R;
import com.me.filestar.utility.CommonUtils;

public class SeekBarInfo {
	private Activity activity;
	private LinearLayout lvLayout;
	private TextView tvPlayTime;
	private TextView tvDurationTime;
	private SeekBar mSeekBar;

	private Drawable seekThumbDrawable;
	private Drawable seekThumbDrawable_img;

	private Button btnReduceScree;

	public SeekBarInfo(Activity activity, LinearLayout lvLayout, TextView tvPlayTime, SeekBar mSeekBar, TextView tvDurationTime) {
		this.activity = activity;
		this.lvLayout = lvLayout;
		this.tvPlayTime = tvPlayTime;
		this.tvDurationTime = tvDurationTime;
		this.mSeekBar = mSeekBar;
	}

	/**
	 * Landscape gets side padding from dimension resources. Portrait clears all padding. Both end
	 * by hiding the info with displaySeekBarInfo(false, false).
	 */
	public void changeOrientation(boolean bLandscape, int nPlayState) {
		ViewGroup.LayoutParams lp = mSeekBar.getLayoutParams();
		if(bLandscape) {
			int margin = this.activity.getResources().getDimensionPixelSize( R.dimen.common_margin );
			int noMargin = this.activity.getResources().getDimensionPixelSize( R.dimen.player_seekbar_landscape_right_marin );
			mSeekBar.setPadding( margin, mSeekBar.getPaddingTop(), noMargin, mSeekBar.getPaddingBottom() );
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		} else {
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			mSeekBar.setPadding( 0, 0, 0, 0 );
		}
		mSeekBar.setLayoutParams(lp);
		displaySeekBarInfo(false, false);
	}

	/**
	 * Landscape covers both the normal and reverse landscape orientations reported by CommonUtils.
	 */
	public void displaySeekBarInfo(boolean bShowInfo, boolean bShowTime) {
		boolean bIsLandscape = CommonUtils.getScreenOrientation(this.activity)==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE||CommonUtils.getScreenOrientation(this.activity)==ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;

		if (bShowInfo) {
			lvLayout.setVisibility(View.VISIBLE);
            // mutate() gives this seek bar its own drawable state, so alpha changes don't reach
            // other users of the same drawable.
            mSeekBar.getThumb().mutate().setAlpha(255);
			if (bShowTime) {
				tvPlayTime.setVisibility(View.VISIBLE);
				tvDurationTime.setVisibility(View.VISIBLE);
			} else {
				tvPlayTime.setVisibility(View.INVISIBLE);
				tvDurationTime.setVisibility(View.INVISIBLE);
                mSeekBar.getThumb().mutate().setAlpha(0);
			}
		} else {
			// When hiding, landscape hides the whole container. Portrait keeps the bar visible and
			// only makes the thumb transparent.
			if (bIsLandscape) {
				lvLayout.setVisibility(View.INVISIBLE);
			} else {
                mSeekBar.getThumb().mutate().setAlpha(0);
			}
			tvPlayTime.setVisibility(View.INVISIBLE);
			tvDurationTime.setVisibility(View.INVISIBLE);
		}
	}

	public int getSeekBarWidth() {
		Point displaySiz = new Point(0, 0);
		activity.getWindowManager().getDefaultDisplay().getSize(displaySiz);

	    ViewGroup.LayoutParams lp = tvPlayTime.getLayoutParams();
	    // Display width minus two play-time label widths, two 10dp margins and one 6dp gap. For
	    // example, at 3 px per dp, 1080 minus 2 x 120 minus 60 minus 18 gives 762.
	    int nBaseWidth = displaySiz.x - lp.width * 2 - CommonUtils.dpToPx(10, activity.getApplicationContext()) * 2 - CommonUtils.dpToPx(6, activity.getApplicationContext());
		return nBaseWidth;
	}

	public void setProgress(int nProgress, String strPlayTime) {
        mSeekBar.setProgress(nProgress);
	    tvPlayTime.setText(strPlayTime);
	}

	public void setDurationTime(String duration) {
		tvDurationTime.setText(duration);
	}

	public void setThumb(boolean bFav) {
		if (bFav) {
			mSeekBar.setThumb( seekThumbDrawable_img);
		} else {
			mSeekBar.setThumb( seekThumbDrawable );
		}
	}

	public void setSeekThumbImg(Drawable thumbImg) {
		// The current thumb is saved as the default so setThumb(false) can bring it back; the
		// favourite image shown by setThumb(true) is never taken for it.
		if (mSeekBar.getThumb() != seekThumbDrawable_img) seekThumbDrawable = mSeekBar.getThumb() ;
		seekThumbDrawable_img = thumbImg;
	}

	public SeekBar getSeekBar() {
	    return mSeekBar;
	}
}
