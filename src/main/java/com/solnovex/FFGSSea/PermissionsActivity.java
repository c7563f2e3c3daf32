/*
 * Screen that checks a caller-supplied list of runtime permissions and finishes with
 * PERMISSIONS_GRANTED once every one is held. Callers launch it through the static
 * startActivityForResult, which packs the permissions and a parallel array of descriptions into
 * the intent extras; onCreate refuses any other launch. Each onResume rechecks the list, and
 * button2 requests whatever is still missing. When a request comes back short, a non-cancelable
 * dialog lists the descriptions of the missing permissions, and its button either asks again or
 * opens the app's system settings page. The isRequireCheck flag is shared between the result
 * callback and onResume, so the one resume right after a denial skips the recheck.
 */
package com.solnovex.FFGSSea;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionsActivity extends AppCompatActivity {

    public static final int PERMISSIONS_GRANTED = 0; // 权限授权
    public static final int PERMISSIONS_DENIED = 1; // 权限拒绝

    /**
     * onRequestPermissionsResult acts only on this code; results for any other code are ignored.
     */
    private static final int PERMISSION_REQUEST_CODE = 9; // 权限请求码
    private static final String EXTRA_PERMISSIONS = "aot.permission.extra_permission"; // 权限参数
    private static final String EXTRA_PERMISSION_DESCS = "aot.permission.extra_permission_desc"; // 权限描述
    private static final String PACKAGE_URL_SCHEME = "package:"; // 方案

    private PermissionsChecker mChecker; // 权限检测器
    /**
     * Cleared after a denied request; the next onResume skips its check once and sets it back to
     * true.
     */
    private boolean isRequireCheck; // 是否需要系统权限检测, 防止和系统提示框重叠

    /**
     * Denial dialog from showMissingPermissionDialog, kept so startAppSettings and onPause can
     * dismiss it.
     */
    private AlertDialog mAlertDialog;

    // 调用权限管理的
    public static void startActivityForResult(Activity activity, int requestCode, String[] permissions, String[] permissionsDesc) {
        // The two arrays are parallel: permissionsDesc[i] is the text shown when permissions[i] is
        // missing. The caller's onActivityResult receives the request code given here.
        Log.e("PermissionActivity", "****** startActivityForResult ******");
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        intent.putExtra(EXTRA_PERMISSION_DESCS, permissionsDesc);
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    /**
     * Takes the description at the same index as the permission in the permissions extra, and
     * returns null when the permission is not listed or the descriptions array is shorter.
     * Example: permissions {CAMERA, RECORD_AUDIO} with descriptions {"camera"} gives "camera" for
     * CAMERA and null for RECORD_AUDIO, since index 1 is not below length 1.
     */
    public String GetPermissionDesc(String permission) {
        String[] descs = getIntent().getStringArrayExtra(EXTRA_PERMISSION_DESCS);
        int idx = Arrays.asList(getPermissions()).indexOf(permission);
        if (idx < 0 || idx >= descs.length)
            return null;

        return descs[idx];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("PermissionActivity", "****** onCreate ******");

        // Every later getPermissions call depends on this extra, so launches that bypass the
        // static helper fail here.
        if (getIntent() == null || !getIntent().hasExtra(EXTRA_PERMISSIONS)) {
            throw new RuntimeException("PermissionsActivity需要使用静态startActivityForResult方法启动!");
        }

        mChecker = new PermissionsChecker(this);
        isRequireCheck = true;

        // The full-screen window plus the layout flags below let content draw behind the system
        // bars; on P and above it also extends into the display cutout.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout);
        Button requestButton = this.findViewById(R.id.button2);
        if (requestButton != null) {
            requestButton.setOnClickListener(new MyClickListener());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            View decor = this.getWindow().getDecorView();
            int ui = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decor.setSystemUiVisibility(ui);
        }

        //Android P 以上开启刘海屏适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("PermissionActivity", "****** onResume ******");
        // This branch only checks and never requests: if everything is held the screen closes at
        // once, otherwise it waits for button2. The else branch uses up the false set by a denied
        // request and re-arms the check for the next resume, such as the return from the settings
        // screen.
        if (isRequireCheck) {
            String[] permissions = getPermissions();
            List<String> lackPermissions = new ArrayList<>();
            for (String permission : permissions) {
                if (mChecker.lacksPermission(permission)) {
                    lackPermissions.add(permission);
                }
            }
            if (lackPermissions.size() == 0) {
                allPermissionsGranted();
            }
        } else {
            isRequireCheck = true;
        }
    }

    // 返回传递的权限参数
    private String[] getPermissions() {
        return getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
    }

    // 请求权限兼容低版本
    private void requestPermissions(String... permissions) {
        Log.e("PermissionActivity", "开始请求权限！！！");
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
    }

    // 全部权限均已获取
    private void allPermissionsGranted() {
        // Clears the static isAbnormalExit flag on ApolloZGame before reporting success and
        // closing.
        ApolloZGame.isAbnormalExit = false;
        setResult(PERMISSIONS_GRANTED);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e("PermissinsActivity", "onRequestPermissionsResult requestCode:" + requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The full requested list is rechecked instead of the grantResults array, so permissions
        // granted earlier also count.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                String[] perms = getPermissions();
                List<String> missPerms = new ArrayList<>();
                // The message starts with a header line and gains one line per missing permission
                // that has a description. Example: missing camera and audio with descriptions
                // "camera" and "mic" gives "游戏需要 \r\ncamera\r\nmic\r\n". A missing permission
                // without a description adds no line but still blocks success.
                String strMsg = "游戏需要 \r\n";
                boolean bGranted = true;

                for (String perm : perms) {
                    if (mChecker.lacksPermission(perm)) {
                        String desc = GetPermissionDesc(perm);
                        if (desc != null) {
                            strMsg += (desc + "\r\n");
                        }

                        bGranted = false;
                    }
                }

                if (bGranted) {
                    isRequireCheck = true;
                    allPermissionsGranted();
                } else {
                    // Makes the resume that follows this callback skip its check; see onResume.
                    isRequireCheck = false;
                    showMissingPermissionDialog(strMsg);
                }
                break;
        }
    }

    // 含有全部的权限
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    // 显示缺失权限提示
    private void showMissingPermissionDialog(String desc) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提醒");
        builder.setMessage(desc);

        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings();
            }
        });

        // Not cancelable, so the only ways out of the dialog are its settings button or leaving
        // the screen.
        builder.setCancelable(false);

        mAlertDialog = builder.show();
    }

    // 仍可再次请求的权限重新请求, 否则启动应用的设置
    private void startAppSettings() {
        String[] permissions = getPermissions();
        List<String> lackPermissions = new ArrayList<>();
        for (String permission : permissions) {
            // shouldShowRequestPermissionRationale returns true for a permission that was denied
            // but that the system will still prompt for. Permissions denied permanently are left
            // out and can only be granted from the settings page.
            if (mChecker.lacksPermission(permission) && ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                lackPermissions.add(permission);
            }
        }

        // If any permission can still be asked, the dialog is dismissed and only those permissions
        // are requested again. Otherwise the app details settings screen opens, and onResume
        // rechecks on return.
        if (lackPermissions.size() > 0) {
            if (mAlertDialog != null) {
                mAlertDialog.dismiss();
            }

            requestPermissions(lackPermissions.toArray(new String[lackPermissions.size()]));
        } else {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Example: "package:com.solnovex.FFGSSea" for this application id.
            Uri uri = Uri.parse(PACKAGE_URL_SCHEME + getPackageName());
            intent.setData(uri);
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        Log.e("PermissionActivity", "****** onPause ******");
        super.onPause();
        // Dismisses the denial dialog whenever the screen loses the foreground, for example when
        // the settings screen opens.
        if (mAlertDialog != null) mAlertDialog.dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("PermissionActivity", "****** onStop ******");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("PermissionActivity", "****** onDestroy ******");
    }

    /**
     * Handler for button2: it finishes at once if nothing is missing, and otherwise asks the
     * system for just the missing permissions.
     */
    class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.button2) {
                String[] perms = getPermissions();
                List<String> lackPermissions = new ArrayList<>();
                for (String permission : perms) {
                    if (mChecker.lacksPermission(permission)) {
                        lackPermissions.add(permission);
                    }
                }
                int size = lackPermissions.size();
                if (size == 0) {
                    allPermissionsGranted();
                } else {
                    String[] permissions = new String[size];
                    lackPermissions.toArray(permissions);
                    requestPermissions(permissions);
                }

            }
        }
    }
}
