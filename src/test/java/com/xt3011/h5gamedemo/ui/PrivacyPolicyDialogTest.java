/*
 * Robolectric tests of the privacy-policy dialog opened from the prompt's policy link: how its
 * WebView is set up and loaded, and the loading dialog tied to page events. They also check how
 * its confirm re-ticks the prompt's check and how the web area is sized for each orientation. The
 * policy lives in the prompt's child fragment manager, while the loading dialog is in the
 * activity's own.
 */
package com.xt3011.h5gamedemo.ui;

import static android.os.Looper.getMainLooper;
import static com.xt3011.h5gamedemo.TestViews.find;
import static com.xt3011.h5gamedemo.TestViews.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.res.Configuration;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xt3011.h5gamedemo.example.ExampleActivity;
import com.xt3011.h5gamedemo.util.DisplayHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyDialogTest {

    private ExampleActivity activity;
    private PermissionsPromptDialog prompt;
    private PrivacyPolicyDialog policy;
    private WebView webView;

    @Before
    public void openThePolicyFromThePrompt() {
        // Each test opens the prompt through ExampleActivity and taps its policy link. The WebView
        // shares the resource name xt_privacy_policy with that link but is looked up inside the
        // policy's view.
        activity = Robolectric.setupActivity(ExampleActivity.class);
        shadowOf(getMainLooper()).idle();
        prompt = (PermissionsPromptDialog) activity.getFragmentManager().findFragmentByTag("PermissionsPromptDialog");
        tap(find(prompt.getView(), "xt_privacy_policy"));
        policy = (PrivacyPolicyDialog) prompt.getChildFragmentManager().findFragmentByTag("privacy_policy");
        webView = find(policy.getView(), "xt_privacy_policy");
    }

    private Fragment loading() {
        return activity.getFragmentManager().findFragmentByTag("LoadingDialog");
    }

    @Test
    public void loadsTheAgreementOverHttpsWithJavaScript() {
        assertTrue(policy.isVisible());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // Mixed content is refused, and the agreement URL itself must be https.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        assertTrue(PrivacyPolicyDialog.AGREEMENT.startsWith("https://"));
        assertEquals(PrivacyPolicyDialog.AGREEMENT, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void showsLoadingWhileThePageLoads() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Page events are driven by hand through the clients the dialog installed on the WebView.
        client.onPageStarted(webView, PrivacyPolicyDialog.AGREEMENT, null);
        shadowOf(getMainLooper()).idle();
        assertTrue(loading().isVisible());

        // A progress report of 30 already hides the loading dialog, before any finish.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 30);
        shadowOf(getMainLooper()).idle();
        assertNull(loading());

        client.onPageStarted(webView, PrivacyPolicyDialog.AGREEMENT, null);
        shadowOf(getMainLooper()).idle();
        assertTrue(loading().isVisible());
        client.onPageFinished(webView, PrivacyPolicyDialog.AGREEMENT);
        shadowOf(getMainLooper()).idle();
        assertNull(loading());
    }

    @Test
    public void confirmChecksThePolicyAgain() {
        // Unticking makes confirm unclickable. The policy's confirm must tick the check again,
        // restore clickability and dismiss the policy.
        tap(find(prompt.getView(), "xt_privacy_policy_check"));
        assertFalse(find(prompt.getView(), "xt_permissions_prompt_confirm").isClickable());

        tap(find(policy.getView(), "xt_privacy_policy_confirm"));

        assertFalse(policy.isAdded());
        assertTrue(find(prompt.getView(), "xt_privacy_policy_check_icon").isSelected());
        assertTrue(find(prompt.getView(), "xt_permissions_prompt_confirm").isClickable());
    }

    @Test
    public void sizesTheWebAreaForTheOrientation() {
        // In portrait the container height is three quarters of the screen width, e.g. 1080 gives
        // 810.
        assertEquals(DisplayHelper.getScreenWidth() * 3 / 4, find(policy.getView(), "xt_privacy_policy_container").getLayoutParams().height);

        RuntimeEnvironment.setQualifiers("+land");
        Configuration landscape = activity.getResources().getConfiguration();
        policy.onConfigurationChanged(landscape);
        shadowOf(getMainLooper()).idle();

        int decorHeight = activity.getWindow().getDecorView().getHeight();
        // In landscape it is three quarters of the decor height less the title height, the confirm
        // height and 30. For example, 720, 60 and 90 give 540 - 60 - 90 - 30 = 360.
        int expected = decorHeight * 3 / 4 - find(policy.getView(), "xt_privacy_policy_title").getHeight()
                - find(policy.getView(), "xt_privacy_policy_confirm").getHeight() - 30;
        assertEquals(expected, find(policy.getView(), "xt_privacy_policy_container").getLayoutParams().height);
        // The dialog width stays at three quarters of the screen width after rotation.
        assertEquals(DisplayHelper.getScreenWidth() * 3 / 4, policy.getDialog().getWindow().getAttributes().width);
    }
}
