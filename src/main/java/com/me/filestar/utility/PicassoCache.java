package com.me.filestar.utility;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * One Picasso for the whole process, so its memory and disk caches are shared by every image
 * load.
 */
public class PicassoCache {

    private static Picasso sPicasso;

    public static synchronized Picasso getPicassoInstance(Context context) {
        if (sPicasso == null)
            sPicasso = new Picasso.Builder(context.getApplicationContext()).build();

        return sPicasso;
    }
}
