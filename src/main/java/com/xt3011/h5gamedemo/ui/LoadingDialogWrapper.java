package com.xt3011.h5gamedemo.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.ContextWrapper;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.xt3011.h5gamedemo.util.ActivityLifecycleCallback;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Shows a shared loading dialog over one activity and dismisses it whenever any activity pauses or
 * is destroyed.
 */
public class LoadingDialogWrapper extends ContextWrapper {

    public static LoadingDialogWrapper create(Activity activity) {
        return new LoadingDialogWrapper(activity);
    }

    private final AtomicReference<Activity> activity = new AtomicReference<>();
    private final AtomicReference<LoadingDialog> loadingDialog = new AtomicReference<>();

    public LoadingDialogWrapper(Activity activity) {
        super(activity);
        this.activity.set(activity);

        // These callbacks fire for every activity in the application, not only the wrapped one,
        // until the wrapped activity is destroyed. Each start replaces the dialog instance with a
        // fresh one.
        activity.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleCallback() {
            @Override
            public void onActivityStarted(Activity activity) {
                loadingDialog.set(new LoadingDialog());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                dismiss();
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                dismiss();
                if (activity == LoadingDialogWrapper.this.activity.get()) {
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }

    public void show() {
        if (activity.get() == null) {
            return;
        }

        try {
            // A new dialog is created lazily if no activity start has happened since construction.
            if (loadingDialog.get() == null) {
                loadingDialog.set(new LoadingDialog());
            }

            // The isAdded() check, with the transaction run at once, keeps repeated show() calls,
            // such as one per page load, from adding the same fragment twice.
            if (loadingDialog.get() != null && !loadingDialog.get().isAdded()) {
                FragmentManager fm = activity.get().getFragmentManager();
                loadingDialog.get().showDialog(fm, LoadingDialog.class.getSimpleName());
                fm.executePendingTransactions();
            }
        }catch (Exception e) {
            Log.e("Loading", "loading show failure!");
        }
    }

    public void dismiss() {
        if (activity.get() == null || loadingDialog.get() == null) {
            return;
        }

        // Dismissal is skipped while the dialog is not added, so calling dismiss() repeatedly
        // has no effect. An added dialog is dismissed even before its window is visible.
        if (!loadingDialog.get().isAdded()) {
            return;
        }

        loadingDialog.get().dismissAllowingStateLoss();
    }

    public static class LoadingDialog extends BaseDialogFragment {

        private Animation progressAnimation;

        @Override
        protected void initView(View view) {
            ImageView progressView = findViewById(view, "xt_loading");
            progressAnimation = AnimationUtils.loadAnimation(view.getContext(), getAnim("xt_loading_progress_anim"));
            progressView.startAnimation(progressAnimation);
        }

        @Override
        public void onDestroyView() {
            progressAnimation.cancel();
            super.onDestroyView();
        }

        @Override
        protected String getLayoutResName() {
            return "xt_dialog_loading";
        }

        @Override
        protected String dialogStyle() {
            return "AppTheme.ThemeOverlay.Transparent.AlertDialog";
        }
    }
}
