/*
 * Dialog that shows a message and one confirm button, both texts taken from arguments built by
 * toBundle; confirming runs the optional listener and then dismisses.
 */
package com.xt3011.h5gamedemo.permissions;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xt3011.h5gamedemo.ui.BaseDialogFragment;

/**
 * 权限被永久拒绝时的说明对话框
 */
public class RationaleDialogFragment extends BaseDialogFragment {

    private static final String KEY_MESSAGE = "message";
    private static final String KEY_CONFIRM_TEXT = "confirm_text";

    /**
     * Held only in this field and not in the arguments, so a recreated dialog has no listener
     * until it is set again.
     */
    private View.OnClickListener onConfirmClickListener;

    public static Bundle toBundle(String message, String confirmText) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_MESSAGE, message);
        bundle.putString(KEY_CONFIRM_TEXT, confirmText);
        return bundle;
    }

    @Override
    protected String getLayoutResName() {
        return "xt_dialog_rationale";
    }

    @Override
    protected void initView(View view) {
        // Arguments must have been set from toBundle; without them getArguments is null and the
        // next lines throw.
        Bundle args = getArguments();
        TextView message = findViewById(view, "xt_rationale_message");
        TextView confirm = findViewById(view, "xt_rationale_confirm");
        message.setText(args.getString(KEY_MESSAGE));
        confirm.setText(args.getString(KEY_CONFIRM_TEXT));
        // The listener runs first; dismissAllowingStateLoss does not throw when the host state is
        // already saved.
        confirm.setOnClickListener(v -> {
            if (onConfirmClickListener != null) {
                onConfirmClickListener.onClick(v);
            }
            dismissAllowingStateLoss();
        });
    }

    public void setOnConfirmClickListener(View.OnClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }
}
