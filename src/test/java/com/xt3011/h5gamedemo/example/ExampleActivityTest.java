/*
 * Robolectric tests of the permission prompt that ExampleActivity opens: its content and width,
 * the privacy-policy check that gates confirm, cancel, and the handling of full and partial
 * grants. Permission results are fed straight into the prompt's onRequestPermissionsResult with
 * request code 2000 rather than coming from a system screen.
 */
package com.xt3011.h5gamedemo.example;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.os.Looper.getMainLooper;
import static com.xt3011.h5gamedemo.TestViews.find;
import static com.xt3011.h5gamedemo.TestViews.tap;
import static com.xt3011.h5gamedemo.ui.PermissionsPromptDialog.PERMISSION;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.xt3011.h5gamedemo.permissions.RationaleDialogFragment;
import com.xt3011.h5gamedemo.ui.PermissionsPromptDialog;
import com.xt3011.h5gamedemo.util.DisplayHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's example: the app shows the permission prompt when it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleActivityTest {

    private ExampleActivity activity;

    /**
     * Permissions are granted on the application before the activity exists, so the prompt sees
     * them when it is created. Idling the main looper lets the dialog's fragment transaction
     * commit before the tag lookup.
     */
    private PermissionsPromptDialog start(String... granted) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        activity = Robolectric.setupActivity(ExampleActivity.class);
        shadowOf(getMainLooper()).idle();
        return (PermissionsPromptDialog) activity.getFragmentManager().findFragmentByTag("PermissionsPromptDialog");
    }

    /**
     * Counts the rows of the adapter behind that list; a granted permission is expected to drop
     * out of the count.
     */
    private static int footerRows(PermissionsPromptDialog prompt) {
        return ((ListView) find(prompt.getView(), "permissions_description_list")).getAdapter().getCount();
    }

    @Test
    public void showsTheAppTheNotesAndTheMissingPermissions() {
        PermissionsPromptDialog prompt = start();

        assertTrue(prompt.isVisible());
        assertEquals("H5游戏", ((TextView) find(prompt.getView(), "xt_permissions_prompt_title")).getText().toString());
        // two notes and the footer that lists the permissions
        assertEquals(3, ((ListView) find(prompt.getView(), "xt_permissions_description_list")).getAdapter().getCount());
        assertEquals(2, footerRows(prompt));
        // The dialog window is expected to be three quarters of the screen width with integer
        // division, e.g. 1080 gives 810.
        assertEquals(DisplayHelper.getScreenWidth() * 3 / 4, prompt.getDialog().getWindow().getAttributes().width);

        // Starting again with every PERMISSION entry pre-granted leaves nothing to list.
        assertEquals(0, footerRows(start(PERMISSION)));
    }

    @Test
    public void theConfirmButtonFollowsThePrivacyPolicyCheck() {
        PermissionsPromptDialog prompt = start();
        View confirm = find(prompt.getView(), "xt_permissions_prompt_confirm");

        // The check starts ticked, so this first tap clears it. The confirm button then shows as
        // unselected, and tapping it launches nothing.
        tap(find(prompt.getView(), "xt_privacy_policy_check"));
        assertFalse(find(prompt.getView(), "xt_privacy_policy_check_icon").isSelected());
        assertFalse(confirm.isSelected());
        tap(confirm);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Ticking again enables confirm, and its tap starts the request for exactly the PERMISSION
        // array.
        tap(find(prompt.getView(), "xt_privacy_policy_check"));
        tap(confirm);
        // a fragment asks the system's permission screen for a result
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertArrayEquals(PERMISSION, request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
    }

    @Test
    public void cancelExitsTheApp() {
        PermissionsPromptDialog prompt = start();

        // Cancel runs the exit callback, which finishes the activity.
        tap(find(prompt.getView(), "xt_permissions_prompt_cancel"));

        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFullGrantDismissesThePromptAndAgreesOnce() {
        PermissionsPromptDialog prompt = start();
        tap(find(prompt.getView(), "xt_permissions_prompt_confirm"));

        // The shadow grant makes the permissions actually held before the result arrives, as the
        // system would have done.
        shadowOf(activity.getApplication()).grantPermissions(PERMISSION);
        prompt.onRequestPermissionsResult(2000, PERMISSION, new int[] { PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED });
        shadowOf(getMainLooper()).idle();

        // A full grant removes the prompt, and the agree callback's toast appears exactly once.
        assertFalse(prompt.isAdded());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("开始游戏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPartialGrantKeepsThePromptAndAPermanentDenialLeadsToSettings() {
        // READ_PHONE_STATE is pre-granted. With the rationale flag true for each permission the
        // denials are not permanent, so the prompt stays, nothing is agreed and no rationale
        // dialog opens.
        PermissionsPromptDialog prompt = start(READ_PHONE_STATE);
        for (String perm : PERMISSION) {
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(perm, true);
        }
        prompt.onRequestPermissionsResult(2000, PERMISSION, new int[] { PERMISSION_GRANTED, PERMISSION_DENIED, PERMISSION_DENIED });
        shadowOf(getMainLooper()).idle();

        assertTrue(prompt.isVisible());
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(prompt.getChildFragmentManager().findFragmentByTag("RationaleDialogFragment"));

        // Clearing the flag turns the same denials permanent, which opens the rationale dialog in
        // the prompt's child fragment manager.
        for (String perm : PERMISSION) {
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(perm, false);
        }
        prompt.onRequestPermissionsResult(2000, PERMISSION, new int[] { PERMISSION_GRANTED, PERMISSION_DENIED, PERMISSION_DENIED });
        shadowOf(getMainLooper()).idle();
        RationaleDialogFragment rationale = (RationaleDialogFragment) prompt.getChildFragmentManager().findFragmentByTag("RationaleDialogFragment");
        assertEquals("所需权限已被拒绝，请在设置中开启后再进入游戏",
                ((TextView) find(rationale.getView(), "xt_rationale_message")).getText().toString());

        // Its confirm opens this app's details page in Settings (data package:<name>) and
        // dismisses only the rationale, leaving the prompt visible.
        tap(find(rationale.getView(), "xt_rationale_confirm"));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.xt3011.h5gamedemo", settings.getDataString());
        assertFalse(rationale.isAdded());
        assertTrue(prompt.isVisible());
    }
}
