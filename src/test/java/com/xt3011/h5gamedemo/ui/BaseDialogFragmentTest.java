/*
 * Robolectric tests of the shared dialog base, driven through LoadingDialog. They cover replacing
 * a dialog shown under the same tag, dismissing on any activity destroy while unregistering from
 * the Application, and calling showDialog after state save.
 */
package com.xt3011.h5gamedemo.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;

import com.xt3011.h5gamedemo.ui.LoadingDialogWrapper.LoadingDialog;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BaseDialogFragmentTest {

    /**
     * setup drives the activity to resumed, so its fragment manager can commit dialogs.
     */
    private final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
    private final FragmentManager fm = controller.get().getFragmentManager();

    @Test
    public void aDialogShownUnderAVisibleTagReplacesIt() {
        LoadingDialog first = new LoadingDialog().showDialog(fm, "loading");
        shadowOf(getMainLooper()).idle();
        // The second show under the tag "loading" replaces the first rather than stacking on it.
        LoadingDialog second = new LoadingDialog().showDialog(fm, "loading");
        shadowOf(getMainLooper()).idle();

        assertFalse(first.isAdded());
        assertSame(second, fm.findFragmentByTag("loading"));
        assertTrue(second.getDialog().isShowing());
    }

    @Test
    public void itDismissesItselfWhenAnActivityIsDestroyedAndLetsTheApplicationGo() {
        // Reads the Application's private callback list to count registrations; a shown dialog
        // adds one, and its dismissal must remove it.
        List<?> callbacks = ReflectionHelpers.getField(controller.get().getApplication(), "mActivityLifecycleCallbacks");
        int before = callbacks.size();
        LoadingDialog dialog = new LoadingDialog().showDialog(fm);
        shadowOf(getMainLooper()).idle();

        // A different activity is destroyed, yet the dialog still dismisses itself.
        Robolectric.buildActivity(Activity.class).setup().destroy();
        shadowOf(getMainLooper()).idle();

        assertFalse(dialog.isAdded());
        assertEquals(before, callbacks.size());
    }

    @Test
    public void showingAfterTheStateIsSavedGivesNull() {
        // After onSaveInstanceState a commit is not allowed, and showDialog returns null instead
        // of a dialog.
        controller.pause().stop().saveInstanceState(new Bundle());

        assertNull(new LoadingDialog().showDialog(fm));
    }
}
