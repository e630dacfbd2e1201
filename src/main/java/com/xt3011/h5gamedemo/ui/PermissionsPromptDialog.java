/*
 * Non-cancelable startup dialog that shows the app icon and name, a list of notes, and a footer
 * list of the phone and storage permissions that are still missing. A privacy-policy checkbox
 * enables or disables the confirm button. Confirm requests the permissions through
 * PermissionHelper, and once all three are granted it dismisses the dialog and runs the agree
 * callback. Cancel runs the exit callback. Each onResume re-checks the permissions and rebuilds
 * the footer list, and a permanent denial opens a rationale dialog that leads to the app's
 * settings screen.
 */
package com.xt3011.h5gamedemo.ui;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.xt3011.h5gamedemo.permissions.PermissionCallbacks;
import com.xt3011.h5gamedemo.permissions.PermissionGranted;
import com.xt3011.h5gamedemo.permissions.PermissionHelper;
import com.xt3011.h5gamedemo.permissions.RationaleDialogFragment;
import com.xt3011.h5gamedemo.util.BigDecimalHelper;
import com.xt3011.h5gamedemo.util.DisplayHelper;
import com.xt3011.h5gamedemo.util.ResHelper;
import com.xt3011.h5gamedemo.util.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限说明对话框
 */
public class PermissionsPromptDialog extends BaseDialogFragment implements PermissionCallbacks {

    /**
     * Its length, 3, is compared with the size of the granted list in onPermissionsGranted.
     */
    public static final String[] PERMISSION = { READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE };
    /**
     * Tags this dialog's permission request so its result can be matched when it comes back.
     */
    private static final int REQUEST_PERMISSION_CODE = 2000;

    private ImageView applicationIcon;
    private TextView applicationName;
    private ListView contentListView;
    /**
     * Stays null until createFooterView runs in initData, which is why refreshPermissionsApplyList
     * checks it.
     */
    private AutoMeasureListView permissionsListView;
    private ImageView privacyPolicyCheckIcon;
    private TextView confirm;
    private Runnable onAgreeCallback, onExitAppCallback;

    private final PermissionsDescriptionListAdapter descriptionListAdapter = new PermissionsDescriptionListAdapter();
    /**
     * Starts checked, so the confirm button is shown as selected on first display.
     */
    private boolean isCheckPrivacyPolicy = true;

    @Override
    protected String getLayoutResName() {
        return "xt_dialog_permissions_prompt";
    }

    @Override
    protected void initView(View view) {
        // Back presses and taps outside the dialog do nothing, so only the dialog's own buttons
        // can close it.
        setCancelable(false);

        applicationIcon = findViewById(view, "xt_permissions_prompt_logo");
        applicationName = findViewById(view, "xt_permissions_prompt_title");
        contentListView = findViewById(view, "xt_permissions_description_list");

        TextView privacyPolicyView = findViewById(view, "xt_privacy_policy");
        // setFlags replaces every paint flag with the underline flag, so antialiasing and
        // dithering are switched back on afterwards.
        privacyPolicyView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicyView.getPaint().setAntiAlias(true);
        privacyPolicyView.getPaint().setDither(true);
        privacyPolicyView.setOnClickListener(v -> showPrivacyPolicy());

        LinearLayout privacyPolicyCheck = findViewById(view, "xt_privacy_policy_check");
        privacyPolicyCheckIcon = findViewById(view, "xt_privacy_policy_check_icon");
        privacyPolicyCheckIcon.setSelected(isCheckPrivacyPolicy);
        privacyPolicyCheck.setOnClickListener(v -> {
            privacyPolicyCheckIcon.setSelected(isCheckPrivacyPolicy = !isCheckPrivacyPolicy);
            confirm.setSelected(isCheckPrivacyPolicy);
            confirm.setClickable(isCheckPrivacyPolicy);
        });

        View cancel = findViewById(view, "xt_permissions_prompt_cancel");
        cancel.setOnClickListener(v -> {
            // Without an exit callback, cancel does nothing and the dialog stays open, because it
            // is not cancelable.
            if (onExitAppCallback == null) {
                return;
            }

            onExitAppCallback.run();
        });

        confirm = findViewById(view, "xt_permissions_prompt_confirm");
        confirm.setSelected(isCheckPrivacyPolicy);
        confirm.setOnClickListener(this::requestPermissions);
    }

    @Override
    protected void initData() {
        ApplicationInfo appInfo = getActivity().getApplicationInfo();
        applicationIcon.setImageResource(appInfo.icon);
        applicationName.setText(getApplicationName());

        // The footer is added before setAdapter, which ListView required before API 19.
        DescriptionListAdapter adapter = new DescriptionListAdapter(getActivity());
        contentListView.addFooterView(createFooterView(getActivity()));
        contentListView.setAdapter(adapter);
    }

    public void setOnAgreeCallback(Runnable onAgreeCallback) {
        this.onAgreeCallback = onAgreeCallback;
    }

    public void setOnExitAppCallback(Runnable onExitAppCallback) {
        this.onExitAppCallback = onExitAppCallback;
    }

    private String getApplicationName() {
        ApplicationInfo info = getActivity().getApplicationInfo();
        // A label given as a raw string has labelRes 0, so an empty name is shown.
        // Fragment.getString(int) is used here, not the resource-name overload.
        if (info == null || info.labelRes == 0) {
            return "";
        }

        return getString(info.labelRes);
    }

    private View createFooterView(Context context) {
        // Inflated with a null parent, so the layout parameters of the footer's root element are
        // not applied.
        View footerView = LayoutInflater.from(context).inflate(ResHelper.getLayout(context, "xt_dialog_permissions_prompt_footer"), null);
        permissionsListView = findViewById(footerView, "permissions_description_list");
        permissionsListView.setAdapter(descriptionListAdapter);

        // Fills the footer list at once so it has rows on its first layout.
        refreshPermissionsApplyList();
        return footerView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The screen width changes on rotation, so the 75% width is applied again.
        refreshWindowSize();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshWindowSize();
        // Re-checks on every resume, for example after returning from a permission prompt or the
        // settings screen, so rows for granted permissions disappear.
        refreshPermissionsApplyList();
    }

    private void refreshWindowSize() {
        if (getDialog().getWindow() == null) {
            return;
        }

        int sw = DisplayHelper.getScreenWidth();
        // Three quarters of the screen width; for example, 1080 px gives 810 px.
        int width = BigDecimalHelper.multiplyOperation(sw, 0.75).intValue();
        getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void refreshPermissionsApplyList() {
        descriptionListAdapter.setDataChanged(getPermissionsApplyList());
        if(permissionsListView != null) {
            // Hands the list to ViewHelper.autoCalculateListViewHeight 100 ms later instead of at
            // once.
            permissionsListView.postDelayed(()->ViewHelper.autoCalculateListViewHeight(permissionsListView), 100);
        }
    }

    private List<PermissionsDescription> getPermissionsApplyList() {
        // Phone gets its own row when READ_PHONE_STATE is missing. Both storage permissions share
        // one row, decided by a single check. If both checks pass, the list is empty.
        boolean hasPhonePermissions = PermissionHelper.hasPermissions(getActivity(), READ_PHONE_STATE);

        List<PermissionsDescription> list = new ArrayList<>();
        if (!hasPhonePermissions) {
            list.add(PermissionsDescription.create(getDrawableId("xt_small_default_select"),
                    getString("xt_permissions_device_info"),
                    getString("xt_permissions_device_description")));
        }

        boolean hasStoragePermissions = PermissionHelper.hasPermissions(getActivity(),
                READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        if (!hasStoragePermissions) {
            list.add(PermissionsDescription.create(getDrawableId("xt_small_default_select"),
                    getString("xt_permissions_storage_info"),
                    getString("xt_permissions_storage_description")));
        }

        return list;
    }

    public void showPrivacyPolicy() {
        PrivacyPolicyDialog privacyPolicyDialog = new PrivacyPolicyDialog();
        // Shown through the child fragment manager under the tag "privacy_policy", so an already
        // visible copy is removed first. The listener is set after show, which is enough because
        // it runs only on a later tap.
        privacyPolicyDialog.showDialog(getChildFragmentManager(), "privacy_policy");
        privacyPolicyDialog.setOnConfirmListener(v -> {
            // Confirming the policy forces the checkbox on, whatever its previous state.
            isCheckPrivacyPolicy = true;
            privacyPolicyCheckIcon.setSelected(true);
            confirm.setSelected(isCheckPrivacyPolicy);
            confirm.setClickable(isCheckPrivacyPolicy);
        });
    }

    @PermissionGranted(REQUEST_PERMISSION_CODE)
    private void requestPermissions(View view) {
        boolean hasPermissions = PermissionHelper.hasPermissions(getActivity(), PERMISSION);

        // && binds tighter than ||, so permissions are requested when (SDK is 23 or newer and any
        // of the three is missing) or when no agree callback is set. For example, on SDK 23 with
        // all three granted and a callback set, the code falls through to dismiss.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasPermissions || onAgreeCallback == null) {
            PermissionHelper.requestPermissions(this, REQUEST_PERMISSION_CODE, PERMISSION);
            return;
        }

        // The dialog is dismissed before the agree callback runs.
        dismissAllowingStateLoss();
        onAgreeCallback.run();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result goes to PermissionHelper together with this fragment, which implements
        // PermissionCallbacks.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Proceeds only when the granted list holds all 3 permissions. If only the phone
        // permission is granted, the size is 1 and the dialog stays open.
        if (onAgreeCallback == null || perms.size() != PERMISSION.length) {
            return;
        }

        dismissAllowingStateLoss();
        onAgreeCallback.run();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // An ordinary denial leaves the dialog open so confirm can be tapped again. Only a
        // permanent denial leads to the settings prompt.
        if (!PermissionHelper.somePermissionPermanentlyDenied(this, perms)) {
            return;
        }

        Bundle args = RationaleDialogFragment.toBundle(getString("xt_permissions_setting_tips"), getString("xt_permissions_to_setting"));
        RationaleDialogFragment rationaleDialog = new RationaleDialogFragment();
        rationaleDialog.setArguments(args);
        rationaleDialog.show(getChildFragmentManager(), "RationaleDialogFragment");
        // The listener is set after show. Coming back from the settings screen triggers onResume,
        // which refreshes the list.
        rationaleDialog.setOnConfirmClickListener(v -> PermissionHelper.startCurrentApplicationSettingActivity(getActivity()));
    }


    /**
     * Feeds the footer list with the rows for missing permissions.
     */
    private static class PermissionsDescriptionListAdapter extends BaseAdapter {

        private final List<PermissionsDescription> currentList = new ArrayList<>();

        public void setDataChanged(List<PermissionsDescription> data) {
            // The rows are copied in, so later changes to the caller's list do not show. An empty
            // list shows no rows.
            currentList.clear();
            currentList.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return currentList.size();
        }

        @Override
        public Object getItem(int position) {
            return currentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // A new row view is inflated only when no recycled view is passed in. A reused view
            // keeps its holder in the tag, which saves the id lookups.
            if (convertView == null) {
                convertView = inflater.inflate(ResHelper.getLayout(parent.getContext(), "xt_item_permissions_description"), null);

                viewHolder = new ViewHolder();
                viewHolder.check = (ImageView) ResHelper.findViewById(convertView, "xt_permissions_description_check");
                viewHolder.title = (TextView) ResHelper.findViewById(convertView, "xt_permissions_description_title");
                viewHolder.description = (TextView) ResHelper.findViewById(convertView, "xt_permissions_description_content");

                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            PermissionsDescription item = currentList.get(position);
            viewHolder.check.setImageResource(item.getCheck());
            viewHolder.title.setText(item.getTitle());
            viewHolder.description.setText(item.getDescription());
            return convertView;
        }

        public static class ViewHolder {
            private TextView title, description;
            private ImageView check;
        }
    }

    private static class DescriptionListAdapter extends BaseAdapter {

        /**
         * May be null, in which case getCount reports 0 and no rows are drawn.
         */
        private final String[] currentList;

        public DescriptionListAdapter(Context context) {
            currentList = ResHelper.getStringArray(context, "xt_permissions_description_note");
        }

        @Override
        public int getCount() {
            return currentList != null ? currentList.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return currentList != null ? currentList[position] : "";
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            if (convertView == null) {
                convertView = inflater.inflate(ResHelper.getLayout(parent.getContext(), "xt_item_permissions_description_note"), null);

                holder = new ViewHolder();
                holder.noteText = (TextView) ResHelper.findViewById(convertView, "permissions_description_note");

                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.noteText.setText(currentList != null ? currentList[position] : "");
            return convertView;
        }

        private static class ViewHolder {
            private TextView noteText;
        }
    }
}
