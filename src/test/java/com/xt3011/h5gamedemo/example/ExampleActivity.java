/*
 * Test activity that shows the permission prompt from onCreate; agreeing shows a short toast, and
 * exiting finishes the activity.
 */
package com.xt3011.h5gamedemo.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.xt3011.h5gamedemo.ui.PermissionsPromptDialog;

/**
 * 示例：游戏启动时先显示权限说明对话框
 */
public class ExampleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PermissionsPromptDialog dialog = new PermissionsPromptDialog();
        // Both callbacks are set before showDialog, so they are in place when the user acts.
        dialog.setOnAgreeCallback(() -> Toast.makeText(this, "开始游戏", Toast.LENGTH_SHORT).show());
        dialog.setOnExitAppCallback(this::finish);
        dialog.showDialog(getFragmentManager());
    }
}
