/*
 * Robolectric tests of LoadingDialogWrapper bound to one resumed activity. Repeated show calls
 * yield a single spinning LoadingDialog, and dismiss works even before the show commits. Pausing
 * the activity dismisses the dialog, and only destroying that activity removes the wrapper's
 * lifecycle callback.
 */
package com.xt3011.h5gamedemo.ui;

import static android.os.Looper.getMainLooper;
import static com.xt3011.h5gamedemo.TestViews.find;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogWrapperTest {

    private final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
    private final Activity activity = controller.get();
    /**
     * Created once per test against the activity above; creating it registers one Application
     * lifecycle callback, as the destroy test counts.
     */
    private final LoadingDialogWrapper loading = LoadingDialogWrapper.create(activity);

    private Fragment shown() {
        return activity.getFragmentManager().findFragmentByTag("LoadingDialog");
    }

    @Test
    public void showsOneSpinningDialogHoweverOftenItIsCalled() {
        // Two calls before the transaction commits and one after must still leave one fragment.
        loading.show();
        loading.show();
        shadowOf(getMainLooper()).idle();
        loading.show();
        shadowOf(getMainLooper()).idle();

        assertEquals(1, activity.getFragmentManager().getFragments().size());
        assertTrue(shown().isVisible());
        // The spinner view runs a rotation that repeats without end.
        Animation spin = find(shown().getView(), "xt_loading").getAnimation();
        assertTrue(spin instanceof RotateAnimation);
        assertEquals(Animation.INFINITE, spin.getRepeatCount());

        loading.dismiss();
        shadowOf(getMainLooper()).idle();
        assertNull(shown());
    }

    @Test
    public void aDismissRightAfterShowIsNotLost() {
        // A dismiss straight after show, with no idle between, must still win once the queue runs.
        loading.show();
        loading.dismiss();
        shadowOf(getMainLooper()).idle();

        assertNull(shown());
    }

    @Test
    public void theWrappedActivitysDestroyLetsTheWrapperGo() {
        List<?> callbacks = ReflectionHelpers.getField(activity.getApplication(), "mActivityLifecycleCallbacks");
        int withWrapper = callbacks.size();

        // Another activity's destroy leaves the callback in place.
        Robolectric.buildActivity(Activity.class).setup().destroy();
        assertEquals(withWrapper, callbacks.size());

        // The wrapped activity's own destroy drops exactly one callback.
        controller.pause().stop().destroy();
        assertEquals(withWrapper - 1, callbacks.size());
    }

    @Test
    public void anActivityPauseDismissesIt() {
        loading.show();
        shadowOf(getMainLooper()).idle();

        // Pausing, without a stop, is enough to remove the dialog.
        controller.pause();
        shadowOf(getMainLooper()).idle();

        assertNull(shown());
    }
}
