/*
 * Base DialogFragment whose subclasses name their layout, and optionally a theme, as resource name
 * strings that are resolved through ResHelper. onCreate applies the theme and registers an
 * application-wide lifecycle callback, and onDestroy removes it. onCreateView inflates the named
 * layout, then onViewCreated calls initView and afterwards initData. The window helpers act on the
 * live dialog, and showDialog removes a visible fragment with the same tag before showing this
 * one.
 */
package com.xt3011.h5gamedemo.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.xt3011.h5gamedemo.content.ContextCompat;
import com.xt3011.h5gamedemo.util.ActivityLifecycleCallback;
import com.xt3011.h5gamedemo.util.ResHelper;

/**
 * 对话框基类
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * The same instance must be passed to register and unregister, so it is kept between onCreate
     * and onDestroy.
     */
    private ActivityLifecycleCallback lifecycleCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle only affects the dialog if it is called before the dialog is created, which is
        // why it runs here. The theme is looked up by the name dialogStyle() returns.
        setStyle(STYLE_NO_TITLE, getStyle(dialogStyle()));
        // This registers one callback on the application per onCreate, removed again in
        // onDestroy. When any activity is destroyed, the dialog dismisses itself if it is still
        // attached.
        lifecycleCallback = new ActivityLifecycleCallback() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                try {
                    // Once the fragment is detached there is no host to dismiss from.
                    if (getActivity() == null) {
                        return;
                    }

                    FragmentManager fm = getActivity().getFragmentManager();
                    if (fm != null && fm.beginTransaction() != null) {
                        // Allowing state loss lets the dismissal go through even after the host
                        // activity has saved its state.
                        dismissAllowingStateLoss();
                    }
                }catch (Exception e) {
                    Log.e(getClass().getSimpleName(), e.getMessage());
                }
            }
        };
        getActivity().getApplication().registerActivityLifecycleCallbacks(lifecycleCallback);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super keeps the callback from outliving this fragment.
        getActivity().getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallback);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because DialogFragment places the returned view into the dialog
        // itself.
        return inflater.inflate(ResHelper.getLayout(getActivity(), getLayoutResName()), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initView runs first so that initData can use the views it assigns.
        initView(view);
        initData();
    }

    protected void initView(View view) { }
    protected void initData() { }

    /**
     * The generic return type is inferred from the caller's assignment, so a wrong target type
     * fails with a ClassCastException at the call site.
     */
    protected<T extends View> T findViewById(View view, String resName) {
        return view.findViewById(ResHelper.getId(getActivity(), resName));
    }

    protected String getString(String resName) {
        return ResHelper.getString(getActivity(), resName);
    }

    protected Drawable getDrawable(String resName) {
        return ContextCompat.getDrawable(getActivity(), getDrawableId(resName));
    }

    protected int getDrawableId(String resName) {
        return ResHelper.getDrawable(getActivity(), resName);
    }

    protected int getAnim(String resName) {
        return ResHelper.getAnim(getActivity(), resName);
    }

    protected int getStyle(String resName){
        return ResHelper.getStyle(getActivity(),resName);
    }

    protected int getColor(String resName){
        return ContextCompat.getColor(getActivity(),ResHelper.getColorId(getActivity(),resName));
    }

    protected int getDimen(String resName){
        return ResHelper.getDimen(getActivity(),resName);
    }

    /**
     * Name of the layout resource that onCreateView inflates.
     */
    protected abstract String getLayoutResName();

    /**
     * The values are passed straight to Window.setLayout() as pixels. A WRAP_CONTENT or
     * MATCH_PARENT constant also works.
     */
    protected  void setDialogWidth(Number width) {
        setDialogWidthAndHeight(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    protected  void setDialogHeight(Number height) {
        setDialogWidthAndHeight(WindowManager.LayoutParams.WRAP_CONTENT, height);
    }

    protected void setDialogWidthAndHeight(Number width, Number height) {
        // getDialog() is dereferenced without a check, so this must run only once the dialog
        // exists, for example from onResume onward.
        Window window = getDialog().getWindow();
        // A null size is ignored silently, and the window keeps its current layout.
        if (window == null || width == null || height == null) {
            return;
        }

        // intValue() truncates, so 300.7 becomes 300 pixels.
        window.setLayout(width.intValue(), height.intValue());
    }

    protected void setGravity(int gravity) {
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }

        window.setGravity(gravity);
    }

    protected void setDimAmount(float dimAmount) {
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setDimAmount(dimAmount);
        }
    }


    /**
     * The tag defaults to the simple class name, for example "LoadingDialog".
     */
    public <Dialog extends BaseDialogFragment> Dialog showDialog(FragmentManager fm) {
        return showDialog(fm, getClass().getSimpleName(), null);
    }

    public <Dialog extends BaseDialogFragment> Dialog showDialog(FragmentManager fm, String tag) {
        return showDialog(fm, tag, null);
    }

    /**
     * Returns this fragment cast to the caller's type. On any exception, for example when show()
     * is called after the host has saved its state, the stack trace is printed and null is
     * returned.
     */
    public <Dialog extends BaseDialogFragment> Dialog showDialog(FragmentManager fm, String tag, Bundle bundle) {
        try {
            Fragment fragment = fm.findFragmentByTag(tag);
            // Only a visible fragment with the same tag is removed. A hidden one stays in the
            // manager.
            if (fragment != null && fragment.isVisible()) {
                fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }

            if (bundle != null) {
                // Arguments are replaced only when a bundle is given; otherwise the existing ones
                // are kept.
                setArguments(bundle);
            }

            super.show(fm, tag);
            return (Dialog) this;
        }catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Theme name resolved in onCreate. Subclasses override it to change the look.
     */
    protected String dialogStyle() {
        return "AppTheme.ThemeOverlay.AlertDialog";
    }
}
