/*
 * Computes the largest size that fits a movie inside a client area while keeping its aspect ratio.
 * The result is cached separately for portrait and landscape until Clear zeroes every field.
 */
package com.me.filestar.ui.player;

import android.graphics.Point;
import android.util.Pair;

public class PlayerResolution {
	private Point mOriginMovieRes;
	private Point mProfitMoviePRes;//竖
	private Point mProfitMovieLRes;
	private float mMoveRate;
	private float mScreenRate;

	public PlayerResolution() {
		mOriginMovieRes = new Point(0, 0);
		mProfitMoviePRes = new Point(0, 0);
		mProfitMovieLRes = new Point(0, 0);
		mMoveRate = 0.0f;
		mScreenRate = 0.0f;
		Clear();
	}

	public void Clear()	{
		mOriginMovieRes.y = 0;
		mOriginMovieRes.x = 0;
		mProfitMoviePRes.y = 0;
		mProfitMoviePRes.x = 0;
		mProfitMovieLRes.y = 0;
		mProfitMovieLRes.x = 0;
		mScreenRate = 0.0f;
		mMoveRate = 0.0f;
	}

	public Pair<Integer, Integer> GetMovieResolution(int nClientWidth, int nClientHeight, int nMovieWidth, int nMovieHeight, boolean bLandscape) {
		int nProfitH = 0, nProfitW = 0;

		// A stored size with both sides positive is returned without looking at the new arguments.
		// Callers must call Clear to force a new calculation.
		if(bLandscape && mProfitMovieLRes.x > 0 && mProfitMovieLRes.y > 0) {
			return new Pair<Integer, Integer>(mProfitMovieLRes.x, mProfitMovieLRes.y);
		} else if(!bLandscape && mProfitMoviePRes.x > 0 && mProfitMoviePRes.y > 0) {
			return new Pair<Integer, Integer>(mProfitMoviePRes.x, mProfitMoviePRes.y);
		}

		// A zero or negative height would make the ratio undefined, so the result is 0 x 0.
		if(nMovieHeight <= 0 || nClientHeight <= 0) {
			return new Pair<Integer, Integer>(0, 0);
		}

		mOriginMovieRes.x = nMovieWidth;
		mOriginMovieRes.y = nMovieHeight;

		mMoveRate = (float)nMovieWidth / nMovieHeight;
		mScreenRate = (float)nClientWidth / nClientHeight;

		// Client 1920x1080 with movie 640x480 gives 1440x1080, fitted to the height. Client
		// 1080x1920 with movie 1280x720 gives 1080x607, fitted to the width with integer division.
		// A non-positive width leaves 0 x 0, which is stored but never counts as cached.
		if (mMoveRate > 0) {
			if (mScreenRate >= mMoveRate) {
				nProfitW = (int) (nClientHeight * mMoveRate);
				nProfitH = nClientHeight;
			} else {
				nProfitW = nClientWidth;
				nProfitH = nMovieHeight * nClientWidth / nMovieWidth;
			}
		}

		if(bLandscape) {
			mProfitMovieLRes.x = nProfitW;
			mProfitMovieLRes.y = nProfitH;
		} else {
			mProfitMoviePRes.x = nProfitW;
			mProfitMoviePRes.y = nProfitH;
		}

		return new Pair<Integer, Integer>(nProfitW, nProfitH);
	}
}
