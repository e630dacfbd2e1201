/*
 * Dialog that shows the privacy agreement page in a WebView, with a loading overlay from
 * LoadingDialogWrapper shown when a page starts and hidden on progress or finish. Tapping confirm
 * calls the listener and then closes the dialog. On resume and on configuration changes the dialog
 * is 75% of the screen width. In portrait the web area is a square of that size; in landscape it
 * fills 75% of the decor view's height minus the title, the button and 30 px.
 */
package com.xt3011.h5gamedemo.ui;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xt3011.h5gamedemo.util.BigDecimalHelper;
import com.xt3011.h5gamedemo.util.DisplayHelper;

/**
 * 隐私政策对话框
 */
public class PrivacyPolicyDialog extends BaseDialogFragment {

    /**
     * Agreement page address that initData loads.
     */
    public static final String AGREEMENT = "https://privacy.example/index/agreement";
    private View.OnClickListener listener;

    private TextView confirmView;
    private TextView titleView;
    private WebView webView;
    private FrameLayout webContainer;
    private LoadingDialogWrapper loadingDialog;

    @Override
    protected String getLayoutResName() {
        return "xt_dialog_privacy_policy";
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView(View view) {
        // A new wrapper is created each time the view is built, and it registers its own
        // application lifecycle callbacks.
        loadingDialog = LoadingDialogWrapper.create(getActivity());
        titleView = findViewById(view, "xt_privacy_policy_title");
        confirmView = findViewById(view, "xt_privacy_policy_confirm");
        confirmView.setSelected(true);
        webView = findViewById(view, "xt_privacy_policy");
        webContainer = findViewById(view, "xt_privacy_policy_container");
        WebSettings webSettings = webView.getSettings();
        // The page and all its subresources load over HTTPS only.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webSettings.setJavaScriptEnabled(true);
    }

    @Override
    protected void initData() {
        // The URL is loaded before the clients are set.
        webView.loadUrl(AGREEMENT);
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Any progress update hides the overlay, so it can close before the page has
                // finished loading.
                loadingDialog.dismiss();
            }
        });

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error aborts the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingDialog.dismiss();
            }
        });

        confirmView.setOnClickListener(view -> {
            // Without a listener, the tap is ignored and the dialog stays open.
            if (listener == null) {
                return;
            }
            listener.onClick(view);
            // The listener runs before the dismissal.
            dismissAllowingStateLoss();
        });
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshWindowSize(getResources().getConfiguration());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshWindowSize(newConfig);
    }

    private void refreshWindowSize(Configuration configuration) {
        // webContainer is null until initView has run.
        if (getActivity().getWindow() == null || webContainer == null) {
            return;
        }

        int sw = DisplayHelper.getScreenWidth();
        int width = BigDecimalHelper.multiplyOperation(sw, 0.75).intValue();
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait the web area is square. For example, a 1080 px wide screen gives an 810
            // × 810 area.
            webContainer.getLayoutParams().height = width;
            setDialogWidthAndHeight(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }else {
            // Posted so that the decor view has been laid out and reports a real height.
            getActivity().getWindow().getDecorView().post(()->{
                // The dialog may be dismissed or detached before this runs.
                if (getActivity() == null || getDialog() == null) {
                    return;
                }

                int sh = getActivity().getWindow().getDecorView().getHeight();
                int height = BigDecimalHelper.multiplyOperation(sh, 0.75).intValue();
                // For example, a decor height of 1080 gives 810, and after subtracting a title of
                // 60, a confirm button of 120 and 30, the web area is 600 px high.
                webContainer.getLayoutParams().height = height - titleView.getHeight()
                        - confirmView.getHeight() - 30;
                setDialogWidthAndHeight(width, WindowManager.LayoutParams.WRAP_CONTENT);
            });
        }
    }
}
