/*
 * Robolectric tests for the stand-alone browser activity. The first builds it from an explicit
 * intent and checks three things: the WebView's first load, the JavaScript bridge registered on
 * it, and how its WebViewClient handles a followed link and the address bar. The second reaches
 * the certificate-error popup through a shared helper and checks that the answer given is to
 * cancel the load.
 */
package com.me.filestar;

import static com.me.filestar.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.me.filestar.js.JSInterface;
import com.me.filestar.ui.browser.BrowserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The stand-alone browser screen, started by an intent, opens its page with the bridge. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    @Before
    public void setUp() throws Exception {
        newProcess();
    }

    @Test
    public void intentOpensThePageWithTheBridgeAndLinksStayInTheView() {
        Intent intent = new Intent(app(), BrowserActivity.class);
        assertNotNull(app().getPackageManager().resolveActivity(intent, 0)); // declared in the manifest
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        ShadowWebView web = shadowOf(webView);
        // The first load is the bare host with no scheme, exactly as the activity set it; the link
        // check below uses a full https URL.
        assertEquals("m.webportal.example", web.getLastLoadedUrl());
        assertTrue(web.getJavascriptInterface("FILESTAR_HANDLER") instanceof JSInterface);

        // A true return means the client handled the link itself, and the next assertion shows it
        // did so by loading the link in this same WebView.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, "https://m.webportal.example/next"));
        assertEquals("https://m.webportal.example/next", web.getLastLoadedUrl());
        // The shadow WebView fires no page callbacks, so onPageStarted is called by hand. The
        // address bar then shows only the host of the https URL, not the full path.
        web.getWebViewClient().onPageStarted(webView, "https://m.webportal.example/next", null);
        assertEquals("m.webportal.example",
                ((EditText) activity.findViewById(R.id.edt_search_url)).getText().toString());
    }

    @Test
    public void certificateErrorShowsItsPopupWhichCancelsTheLoad() {
        // Built with no intent at all, so the certificate popup does not depend on a start
        // address.
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        assertEquals("cancel", answerCertificateError(activity, webView));
    }
}
