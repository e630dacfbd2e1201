/*
 * Checks that WebViewUtils.setSetting, given an activity and a WebView, loads a javascript: URL
 * into the page that calls document.execCommand('copy'). The test reads that URL back from
 * Robolectric's shadow WebView.
 */
package com.xt3011.h5gamedemo.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewUtilsTest {

    @Test
    public void runsTheCopyScriptInThePage() {
        // setSetting takes an activity, so a real one is built.
        Activity activity = Robolectric.setupActivity(Activity.class);
        WebView webView = new WebView(activity);

        WebViewUtils.setSetting(activity, webView);

        // The most recently loaded URL is the injected script itself.
        String script = shadowOf(webView).getLastLoadedUrl();
        assertTrue(script.startsWith("javascript:"));
        assertTrue(script.contains("document.execCommand('copy')"));
    }
}
