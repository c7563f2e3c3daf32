/*
 * Consent screen shown before a target activity. It displays policy text from an HTML asset with
 * agree and refuse buttons, then asks for the runtime permissions that are both in the
 * msdk_permission_list array resource and declared in the manifest; the target's class name comes
 * from this activity's meta-data. At startup, if consent was saved in shared preferences or a
 * result file named in meta-data exists, and every listed permission is already held, it jumps
 * straight to the target. Agreeing saves consent and requests the missing permissions. A full
 * grant, or a list with nothing to ask for, forwards the launch intent's extras and data to the
 * target and finishes. mPermissions is shared state: each permission check removes the permissions
 * it finds granted, so later requests ask only for what is still missing.
 */
package com.solnovex.FFGSSea.policy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.itop.gcloud.msdk.core.policy.MSDKPolicyHelper;
import com.itop.gcloud.msdk.core.policy.MSDKPolicyResourceUtil;
import com.solnovex.FFGSSea.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class ZGamePolicyActivity extends Activity {

    /** * msdk控制消息点，用于控制协议弹窗 ***/
    private static final String MSDK_POLICY_ACTIVITY_EVENT = "MSDK_POLICY_ACTIVITY_EVENT";

    /** * 切换到开屏界面的key ***/
    private static final String MSDK_POLICY_TARGET_ACTIVITY_KEY = "MSDK_POLICY_TARGET_ACTIVITY";

    /** * 用户是否同意过政策 ***/
    private static final String MSDK_POLICY_ALLOWED_KEY = "MSDK_POLICY_ALLOWED";

    /** * 是否需要屏蔽tdm上报(English: Is TDM reporting required to be blocked?) ***/
    private static final String MSDK_POLICY_TDM_REPORT_DISABLE = "MSDK_POLICY_TDM_REPORT_DISABLE";
    //tdm上报的srcId
    private static final int TDM_REPORT_SRC_ID = 2003;

    /** * 检测到权限全部授予后，允许跳转的界面(English: After detecting that all permissions are granted, allow the jump interface) ***/
    private String targetActivity;

    /** * 权限是否全部授予 ***/
    private boolean isAllGranted = false;

    /** * 动态权限请求code ***/
    private static final int MSDK_PERMISSION_REQUEST_CODE = 10000;

    /** * sp文件名称 ***/
    private static final String MSDK_POLICY_PREFERENCES = "MSDK_POLICY_PREFERENCES";
    private static final String MSDK_RESULT_FILE_NAME_KEY = "MSDK_RESULT_FILE_NAME";

    private static final String MSDK_POLICY_CONTENT_FILE = "msdk_policy_content.html";
    private static final String MSDK_PERMISSION_CONTENT_FILE = "msdk_permission_content.html";

    /** * 待申请的权限列表 ***/
    private ArrayList<String> mPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read from meta-data before anything else, because shouldShowPolicyLayout at the end of
        // onCreate may navigate to the target immediately.
        targetActivity = MSDKPolicyHelper.getMetaDataInActivity(this).getString(MSDK_POLICY_TARGET_ACTIVITY_KEY);
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // On P and above the window extends into the display cutout and lays content out behind
        // the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);

            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // The locale is adjusted before setContentView so the layout and its strings load with it.
        setCurrActivityLanguage();
        setContentView(R.layout.authority_dialog);
        // The permission list and the buttons must be ready before shouldShowPolicyLayout, which
        // reads mPermissions and may finish the activity right away.
        initPermissionsList();
        initPolicyLayout();
        shouldShowPolicyLayout();
    }

    private void initPermissionsList(){
        // 读取资源文件
        int permissionListResId = MSDKPolicyResourceUtil.getArrayId(this,"msdk_permission_list");
        String[] listed = getResources().getStringArray(permissionListResId);
        mPermissions = new ArrayList<String>(Arrays.asList(listed));

        // Iterates the original array, not mPermissions, so entries can be removed from the list
        // without disturbing the loop. Example: listed {CAMERA, RECORD_AUDIO} with only CAMERA in
        // the manifest leaves mPermissions as {CAMERA}.
        for (String permission:listed)
            if(!MSDKPolicyHelper.hasPermissionInManifest(this,permission))
                mPermissions.remove(permission);
    }

    /** * 根据sp文件判断是否显示政策弹窗： ***/
    private void shouldShowPolicyLayout(){
        //开关1：是否弹窗。(English: Whether to pop up a window)
        boolean isAllowedInSp = getApplicationContext()
                .getSharedPreferences(MSDK_POLICY_PREFERENCES, Context.MODE_PRIVATE)
                .getBoolean(MSDK_POLICY_ALLOWED_KEY, false);
        //开关2：存在export后的权限申请结果文件(English: There is an export rights application result file)
        String resultFileName = MSDKPolicyHelper
                .getMetaDataInActivity(this)
                .getString(MSDK_RESULT_FILE_NAME_KEY);
        // A missing or empty file name in meta-data counts as no result file.
        boolean isResultFileExist = false;
        if (resultFileName != null && resultFileName.length() > 0)
            isResultFileExist = MSDKPolicyHelper.isFileExist(this, resultFileName);

        // 只要有一个为true，不需要弹窗
        if(isAllowedInSp || isResultFileExist){
            // Even when either flag is set, the dialog is skipped only if nothing needs asking.
            // The granted check also strips held permissions from mPermissions. If some
            // permissions are still missing, the dialog stays up and the user must agree again to
            // trigger a request.
            String[] r = new String[mPermissions.size()];
            r = mPermissions.toArray(r);
            //權限列表為空表示沒有權限需要申請，因此無須判斷該權限是否已申請
            if( mPermissions.isEmpty() || checkPermissionAllGranted(r) )
                navigateTargetActivity();
        }
    }

    // 授权后跳转target界面
    private void navigateTargetActivity() {
        Intent intent = getIntent();
        Intent intentActivity;

        try {
            // targetActivity is a fully qualified class name loaded by reflection. The launch
            // intent's extras are copied over, and its data Uri is passed on under the msdkScheme
            // extra.
            @SuppressWarnings("unchecked")
            Class<Activity> destactivity = (Class<Activity>) Class.forName(targetActivity);

            intentActivity = new Intent(this, destactivity);
            intentActivity.putExtras(intent);

            Uri uri = intent.getData();
            if (uri != null) {
                /** * 透传 unity 的data ***/
                intentActivity.putExtra("msdkScheme", intent.getData());
            }

            startActivity(intentActivity);

        } catch (Exception e) {

        }

        // Runs whether or not the target started; any failure from loading or starting the class
        // ends in the empty catch above.
        finish();
    }


    private void initPolicyLayout() {
        // 同意按钮
        Button btnYes = this.findViewById(R.id.confirmBtn);
        if (btnYes != null) {
            btnYes.setOnClickListener(new MyPolicyConfirmClickListener());
        }

        // 拒绝按钮
        Button btnNo = this.findViewById(R.id.refuseBtn);
        if (btnNo != null) {
            btnNo.setOnClickListener(new MyPolicyRefuseClickListener());
        }

        String policyHtml = readFromHtml(this, MSDK_POLICY_CONTENT_FILE);
        TextView infoTV = this.findViewById(R.id.info);
        // FROM_HTML_MODE_COMPACT needs API 24 (N), so older releases use the one-argument
        // fromHtml. LinkMovementMethod makes links in the text clickable.
        infoTV.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(policyHtml, Html.FROM_HTML_MODE_COMPACT) : Html.fromHtml(policyHtml));
        infoTV.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** * 请求权限兼容低版本(English: Requesting permissions is compatible with older versions) ***/
    private void requestPermissions( String[] permissions) {
        //为空表示所有权限已获取(English: Empty means all rights have been obtained)
        if(permissions.length == 0){
            navigateTargetActivity();
            return;
        }

        // A non-empty list is checked first, and the check removes held permissions from
        // mPermissions, so the request below asks only for the rest. Example: mPermissions
        // {CAMERA, RECORD_AUDIO} with CAMERA already held requests only RECORD_AUDIO.
        isAllGranted = checkPermissionAllGranted(permissions);
        if(isAllGranted){
            navigateTargetActivity();
        }else{
            String[] r = new String[mPermissions.size()];
            r = mPermissions.toArray(r);
            ActivityCompat.requestPermissions(this, r, MSDK_PERMISSION_REQUEST_CODE );
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Navigates only when every permission in this result is held. After any denial nothing
        // happens and the dialog remains, so tapping agree again re-requests.
        if (requestCode == MSDK_PERMISSION_REQUEST_CODE && permissions.length > 0 && checkPermissionAllGranted(permissions))
            navigateTargetActivity();
    }

    /** * 检查权限是否全部授予，已授予的权限从列表中移除 ***/
    private boolean checkPermissionAllGranted( String[] permissions) {
        // This local variable shadows the isAllGranted field. Every permission is visited even
        // after a miss, so all granted ones are removed from mPermissions, not only those before
        // the first denial.
        boolean isAllGranted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // 只要有一个权限没有被授予, 则返回 false
                isAllGranted = false;
            }else{
                //从当前权限列表中移除该权限，避免申请该已有权限，而导致重复
                //(English: Remove this permission from the current permission list to avoid applying for this existing permission, which may result in duplication)
                mPermissions.remove(permission);
            }
        }
        return isAllGranted;
    }

    /**从html中读取文本
     *
     * @param context 当前的context
     * @param htmlName 要读取的html文件名称
     * @return html文件的文本内容
     */
    private String readFromHtml(final Context context, String htmlName) {
        byte[] data = MSDKPolicyHelper.readFileFromAssets(context, htmlName);
        // The bytes are decoded with the platform default charset, which is UTF-8 on Android.
        return new String(data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void setCurrActivityLanguage() {
        int language = 0;
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Only a language of "en" changes anything: the locale becomes Locale.ENGLISH and drops
        // any country, so en_US becomes plain en. Other languages are left as they are.
        if (configuration.locale.getLanguage().equals("en"))
            language = 1;
        if (language == 1) {
            configuration.locale = Locale.ENGLISH;
            resources.updateConfiguration(configuration, dm);
        }
    }


    class MyPolicyRefuseClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.refuseBtn) {
                // Refusing saves nothing, so the consent check in shouldShowPolicyLayout still
                // fails on the next start unless the result file exists.
                finish();
            }
        }
    }

    class MyPolicyConfirmClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.confirmBtn) {
                //保存 "同意" 状态在SP中
                SharedPreferences.Editor editor = ZGamePolicyActivity.this.getApplicationContext().getSharedPreferences(MSDK_POLICY_PREFERENCES, Context.MODE_PRIVATE).edit();
                editor.putBoolean(MSDK_POLICY_ALLOWED_KEY, true);
                editor.apply();

                //开始申请权限
                String[] r = new String[mPermissions.size()];
                r = mPermissions.toArray(r);
                // An empty list goes straight to the target inside requestPermissions.
                requestPermissions(r);
            }
        }
    }

}
