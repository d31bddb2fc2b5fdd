/*
 * Network helpers for URLs: building search and favicon requests, loading images through the
 * shared Picasso cache, trimming URLs down to host-like parts, and resolving a host name to an
 * address. getIpByName builds on getInetByName, which runs the DNS lookup on an AsyncTask and
 * blocks until that lookup finishes.
 */
package com.me.filestar.utility;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Patterns;
import android.webkit.WebView;
import android.widget.ImageView;

import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class NetworkUtil {

    // Google Search
    public static String googleSearchUrl(String query, WebView webView) {
        String url = "https://www.google.com/search?q=";
        // The query is appended as given, with no URL encoding, and the page is loaded before the
        // URL is returned.
        url += query;
        webView.loadUrl(url);
        return url;
    }

    public static void getFavIcon(Context context, String sUrl, ImageView view) {
        // A string that does not match the web URL pattern is ignored, and the view is left
        // unchanged.
        if(!Patterns.WEB_URL.matcher(sUrl).matches()) return;

        String sInquery;
        sInquery = "https://www.google.com/s2/favicons?domain_url=";
        sInquery += sUrl;
        PicassoCache.getPicassoInstance(context).load(sInquery).resize(64, 64).noFade().into(view);
    }

    public static void getImage(Context context, String sUrl, ImageView view) {
        PicassoCache.getPicassoInstance(context).load(sUrl).fit().into(view);
    }

    public static String getSiteName(String sUrl) {
        String bareUrl = sUrl.replaceFirst("^https?://", "").replaceFirst("^www\\.", "").replaceFirst("^m\\.", "");
        final String[] url = bareUrl.split("\\.");
        if (url.length > 0) return url[0];
        return "";
    }

    public static String getWWW(String sUrl) {
        String bareUrl = sUrl.replaceFirst("^https?://", "").replaceFirst("^www\\.", "").replaceFirst("^m\\.", "");
        return "www." + bareUrl;
    }

    public static String getHost(String url) {
        try {
            if(!url.contains("http://") && !url.contains("https://")) url = "http://" + url;
            if(url.equals("")) return "";

            URL u = new URL(url);
            String domain = u.getHost();
            return domain;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static InetAddress getInetByName(String sUrl) {
        AsyncTask<String, Void, InetAddress> asyncTask = new AsyncTask<String, Void, InetAddress>() {
            @Override
            protected InetAddress doInBackground(String... strings) {
                try {
                    InetAddress addr = InetAddress.getByName(strings[0]);
                    return addr;
                }catch (UnknownHostException e) {
                    return null;
                }
            }
        };

        try {
            // get() blocks the calling thread until the lookup ends. An unknown host, an
            // interruption or a failed execution each give null.
            InetAddress ret = asyncTask.execute(sUrl).get();
            return ret;
        } catch (InterruptedException | ExecutionException e) {
        }

        return null;
    }

    public static String getIpByName(String sUrl) {
        try {
            InetAddress host = getInetByName(sUrl);
            List<String> list = new ArrayList<String>();
            // When the lookup returned null, this call throws and the catch below returns an empty
            // string.
            byte[] addr = host.getAddress();
            StringBuilder sb = new StringBuilder();
            // Each byte becomes an unsigned decimal, joined with dots and cut into groups of four
            // bytes. A 4-byte IPv4 address gives one string, and a 16-byte address gives four.
            for(int k = 0; k < addr.length; k++)
            {
                if(k > 0 && k % 4 == 0)
                {
                    list.add(sb.toString());
                    sb = new StringBuilder();
                }
                if (sb.length() > 0)
                    sb.append(".");
                sb.append(addr[k] & 0xFF);
            }
            list.add(sb.toString());

            // 주소가 여러 개면 "175"로 시작하는 주소를 고르고, 없으면 고정 주소를 반환
            if(list.size() == 1) {
                return list.get(0);
            } else {
                for (int i = 0; i < list.size(); i++) {
                    String[] ipv4 = list.get(i).split("\\.");
                    if(ipv4[0].equals("175")) {
                        return list.get(i);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
            return "";
        }
        return "203.0.113.166";
    }
}
