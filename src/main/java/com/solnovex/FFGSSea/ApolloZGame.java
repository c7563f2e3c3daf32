/*
 * Hosts the Unity game activity on Android. Before the base activity's creation runs, it decodes
 * packed native libraries into a private app_libs folder and points Unity at that folder; it then
 * registers SDK lifecycle observers, requests runtime permissions and sets up a share SDK. The
 * decoded libraries are reused across launches until checkSoFilesExpirationTime finds them
 * missing, under 1 MiB or older than the last package update. Most activity callbacks are
 * forwarded to GCloudAppLifecycle. Screen size changes and permission outcomes go back to Unity
 * through UnitySendMessage to the object ApplicationObject, and onResume turns an msdkScheme
 * intent extra into a plugin callback.
 */
package com.solnovex.FFGSSea;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.gcore.gcloud.plugin.GCloudAppLifecycle;
import com.itop.gcloud.msdk.SchemeLifeCycleObserver;
import com.itop.gcloud.msdk.api.MSDKRet;
import com.itop.gcloud.msdk.tools.IT;
import com.tencent.jkchess.HPatchHelper;
import com.lanralix.tkframe.utils.HeadSetReceiver;
import com.lanralix.tkframe.utils.ScreenShotListener;
import com.unity3d.player.UnityPlayer;
import com.xingin.xhssharesdk.callback.XhsShareCallback;
import com.xingin.xhssharesdk.callback.XhsShareRegisterCallback;
import com.xingin.xhssharesdk.core.XhsShareSdk;
import com.xingin.xhssharesdk.model.config.XhsShareGlobalConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public class ApolloZGame extends UnityPlayerActivity {
    /**
     * Only a permission result with this request code is forwarded to Unity in
     * onRequestPermissionsResult; results for other codes go only to GCloudAppLifecycle.
     */
    private static final int REQUEST_CODE = 11;
    private final String TAG = "ApolloZGame";// 日志Tag
    private final int PermissionRequestCode = 100; //权限请求的request code
    private final int PermissionRequestCode2 = 101; //权限请求的request code

    private HeadSetReceiver mReceiver;
    protected ScreenShotListener shotListener = null;

    static {
        // oodleDecode is loaded directly and first, so the native OOdleDecode methods of this
        // class can bind before DecodeSO_aab calls them from onCreate.
        System.loadLibrary("oodleDecode");
        loadPluginByReflection("PluginCrosCurl");
        loadPluginByReflection("TDataMaster");
        loadPluginByReflection("CrashSightPlugin");
        loadPluginByReflection("GPM");
        loadPluginByReflection("GVoice");
        loadPluginByReflection("MSDKCore");
        loadPluginByReflection("MSDKUnityAdapter");
        loadPluginByReflection("anogs");
        loadPluginByReflection("gcloud");
        loadPluginByReflection("tgpa");

        loadPluginByReflection("HPatch");
    }
    public static boolean isAbnormalExit = false;
    
    /**
     * Calls the static PluginUtils.loadLibrary through reflection; Method.invoke ignores the
     * receiver argument for a static method. If the lookup or call throws an Exception, it falls
     * back to a plain System.loadLibrary of the same name.
     */
    public static void loadPluginByReflection(String name) {
        try {
            Class<?> clazz = Class.forName("com.gcore.gcloud.plugin.PluginUtils");
            Method method = clazz.getDeclaredMethod("loadLibrary", String.class);
            method.invoke(clazz, name);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                System.loadLibrary(name);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    // 获取系统当前语言
    public static String getSystemLanguage() {
        // Returns only the language code of the default locale, such as "en" or "zh", without the
        // country part.
        return Locale.getDefault().getLanguage();
    }

    private void startPermissionsActivity() {
    }

    static final String[] PERMISSIONS={};
    static final  String[] PERMISSIONS_DESCS =
    {
        "允许游戏读取手机状态信息",
        "允许游戏为存储空间和SD卡读写游戏资料"
    };

    /**
     * Drops null entries and permissions that are already granted. If anything is left, it starts
     * a system request whose answer arrives in onRequestPermissionsResult. If the activity or list
     * is null, or nothing is left, Unity is told at once with the same request code, so a caller
     * always gets a callback path.
     */
    private void RequestPermission(final Activity activity, final List<String> permissionList, final int requestCode) {
        if (activity == null) {
            Log.i(TAG, "RequestPermission activity is null");
            PermissionsRequestCallUnity(requestCode);
            return;
        }
        if (permissionList == null) {
            Log.i(TAG, "RequestPermission permissionList is null");
            PermissionsRequestCallUnity(requestCode);
            return;
        }
        final List<String> resultList = new ArrayList<>();
        for (int i = 0; i < permissionList.size(); i++) {
            String permission = permissionList.get(i);
            if (permission != null && PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(activity.getApplicationContext(), permission)) {
                resultList.add(permission);
            }
        }
        if (!resultList.isEmpty()) {
            Log.i(TAG, "RequestPermission " + (String.join(",", resultList)));
            ActivityCompat.requestPermissions(activity, resultList.toArray(new String[resultList.size()]), requestCode);
        } else {
            Log.i(TAG, "RequestPermission list is null");
            PermissionsRequestCallUnity(requestCode);
        }
    }

    /**
     * BLUETOOTH_CONNECT is added only on API 31 and up, and POST_NOTIFICATIONS only on API 33 and
     * up, where they became runtime permissions; the request uses code 100.
     */
    private void GCloudSDKRequestDynamicPermissions() {
        List<String> list = new ArrayList<>();
        list.add("android.permission.MODIFY_AUDIO_SETTINGS");
        list.add("android.permission.RECORD_AUDIO");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            list.add("android.permission.BLUETOOTH_CONNECT");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            list.add("android.permission.POST_NOTIFICATIONS");
        }
        RequestPermission(this, list, PermissionRequestCode);
    }

    public void RequestDynamicPermissions(String[] permissions, int RequestId) {
        // Arrays.asList gives a fixed-size view over the caller's array; RequestPermission only
        // reads it.
        final List<String> permissionList = Arrays.asList(permissions);
        Log.i(TAG, "RequestDynamicPermission " + (String.join(", ", permissions)));
        RequestPermission(this, permissionList, RequestId);
    }

    /**
     * 检测是否需要显示弹窗进行二次询问
     */
    public boolean ShouldShowPermissionAlert(String requestPermissions) {
        boolean shouldShow = false;
        // Below API 23 there is no runtime permission prompt, so the answer stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            shouldShow = shouldShowRequestPermissionRationale(requestPermissions);
        }
        Log.i(TAG, "ShouldShowPermissionAlert:" + requestPermissions + " should:" + shouldShow);
        return shouldShow;
    }

    public boolean HasPermission(String permission) {
        // Below API 23 permissions are granted at install time, so the method reports true without
        // asking.
        boolean ret = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ret = ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }
        Log.i(TAG, "HasPermission:" + permission + " has:" + ret);
        return ret;
    }

    // 解码加密的so文件
    private native static int OOdleDecode(String encfile, String decfile);
    /**
     * Decodes an in-memory packed library to decfile; fileTag is chosen from the CPU ABI in
     * DecodeSO_aab.
     */
    private native static int OOdleDecodeData(byte[] encfile, int fileTag, String decfile);
    /**
     * Empty until DecodeSO_aab sets it to dataDir + "/app_libs"; DecodeSO_apk and
     * checkSoFilesExpirationTime both build paths from it, so DecodeSO_aab must run first.
     */
    private String app_libs_path = ""; //保存解压所有so目录

    /**
     * Fallback when no ABI split APK exists. Each file in nativeLibraryDir ending in "_cp.so" (any
     * case) is decoded into app_libs_path, and outputs that already exist are skipped; a return
     * code of 0 counts as success.
     */
    public void DecodeSO_apk(ApplicationInfo app){
        String apkPath = getApplicationInfo().nativeLibraryDir;
        Log.i("Apollo_DecodeSO_apk","start DecodeSO_apk");
        long startTime = System.currentTimeMillis();
        File dir = new File(apkPath);
        if (!dir.exists()) {
            Log.e("Apollo_DecodeSO_apk","Input path is not exists: " + apkPath);
            return;
        }
        for (File file : dir.listFiles()) {
            String fname = file.getName();//fname=xxxx_cp.so
            if (fname.toLowerCase().endsWith("_cp.so")) {
                //移除 _cp.so，并修改为解码后的文件名 xxxx.so
                fname = fname.substring(0, fname.length() - 6) + ".so";
                String outfile = app_libs_path + "/" + fname;// 将里面的cp删掉
                if(new File(outfile).exists()){
                    Log.i("Apollo_DecodeSO_apk",fname + " exists");
                    continue;
                }
                int ret = OOdleDecode(file.getPath(), outfile);
                if (ret == 0) {
                    File decfile = new File(outfile);
                    if (decfile.exists()) {
                        Log.i("Apollo_DecodeSO_apk","Decode " + fname + " , " + decfile.length() + "B");
                    } else {
                        Log.e("Apollo_DecodeSO_apk","Decode " + fname + " error. " + outfile + " is not exists.");
                    }
                } else {
                    Log.e("Apollo_DecodeSO_apk","Decode " + fname + " error. code: " + ret);
                }
            }
        }

        Log.i("Apollo_DecodeSO_apk","SODecode Elapsed time: " + (System.currentTimeMillis() - startTime) + "ms");
    }

    public void DecodeSO_aab(ApplicationInfo app){
        // The redirect is registered before the expiration check, so Unity uses app_libs even when
        // the earlier decode is reused.
        app_libs_path = app.dataDir + "/app_libs";
        UnityPlayer.setRedirectLibrary(true, app_libs_path);
        Log.i("Apollo_DecodeSO_aab","start DecodeSO_aab");

        //检测是否要重新解压so库
        if(!checkSoFilesExpirationTime()){
            Log.i("Apollo_DecodeSO_aab","last decode is ok");
            return;
        }
        File outFile = new File(app_libs_path);
        if(!outFile.exists()){
            boolean bIsSucess = outFile.mkdirs();
            if(bIsSucess){
                Log.i("Apollo_DecodeSO_aab","Decode success path: " + app_libs_path);
            }else{
                Log.i("Apollo_DecodeSO_aab","Decode fail path: " + app_libs_path);
            }
        }else{
            // Only regular files are deleted; subdirectories are left in place. This stops stale
            // libraries from a previous package version from mixing with the new output.
            File[] iFile = outFile.listFiles();
            if(null != iFile){
                for(File file : iFile){
                    if(file.isFile()){
                        boolean bDel = file.delete();
                        if(bDel){
                            Log.i("Apollo_DecodeSO_aab","delete success: " + file.getAbsolutePath());
                        }else{
                            Log.i("Apollo_DecodeSO_aab","delete fail: " + file.getAbsolutePath());
                        }
                    }
                }
            }
        }

        long startTime = System.currentTimeMillis();

        File libFile = new File(app.nativeLibraryDir);
        String apkFile = libFile.getAbsolutePath();
        // Worked example: nativeLibraryDir "/data/app/pkg/lib/arm" with CPU_ABI "armeabi-v7a" is
        // cut at its last "/lib/", whatever the folder after it is named. That leaves
        // "/data/app/pkg" and yields "/data/app/pkg/split_config.armeabi_v7a.apk".
        int index = apkFile.lastIndexOf("/lib/");
        apkFile = apkFile.substring(0,index);
        String apkPath = apkFile + "/split_config." + Build.CPU_ABI.replace("-", "_") + ".apk";
        Log.i("Apollo_DecodeSO_aab","apkPath：" + apkPath);
        File file = new File(apkPath);
        // Without the ABI split APK, the libraries are taken from nativeLibraryDir instead.
        if(!file.exists()){
            Log.i("Apollo_DecodeSO_aab","apkPath is not exists");
            DecodeSO_apk(app);
            return;
        }

        File dir = new File(apkPath);
        HashMap<String, byte[]> ZipEntryMaps = new HashMap<>();
        if (dir.exists() && dir.canRead()) {
            ZipInputStream zin = null;
            try {
                zin = new ZipInputStream(new FileInputStream(apkPath));
                // Each matching entry is buffered fully in memory before any decoding. Entries
                // whose path contains "_cp" anywhere are taken.
                ZipEntry ze = zin.getNextEntry();//对zip文件进行遍历，直到为空
                while (ze != null) {
                    if (!ze.isDirectory()) {
                        String name = ze.getName();
                        //只需要'_cp'文件
                        if (name.contains("_cp")) {
                            byte[] data = new byte[1024];
                            int len;
                            ByteArrayOutputStream entryStream = new ByteArrayOutputStream();
                            while ((len = zin.read(data)) != -1) {
                                entryStream.write(data, 0, len);
                            }
                            File f = new File(name);
                            // Cuts the last six characters, so "lib/arm64-v8a/libgame_cp.so" gives
                            // "libgame" and is later written as "libgame.so"; a second entry with
                            // the same base name replaces the first in the map.
                            String fileName = f.getName().substring(0,f.getName().length() - 6);
                            Log.i("Apollo_DecodeSO_aab","found " + fileName + " is exists");
                            ZipEntryMaps.put(fileName, entryStream.toByteArray());
                        }
                    }
                    zin.closeEntry();
                    ze = zin.getNextEntry();
                }
                // An IOException skips this close, but entries already collected before the error
                // are still decoded below.
                zin.close();
            } catch (IOException e) {
                Log.i("Apollo_DecodeSO_aab","uzip error "+ e );
            }
        } else {
            Log.i("ApolloZGame_DecodeSO", "APK is not existst or cant read");
        }

        if(ZipEntryMaps.size() > 0){
            int fileTag = 0;
            // The tag depends only on the device's primary ABI; any ABI other than these two
            // leaves the tag at 0.
            if(Build.CPU_ABI.equals("armeabi-v7a")) {
                fileTag = 0x0500; //32位
            }else if(Build.CPU_ABI.equals("arm64-v8a")){
                fileTag = 0x0800; //64位
            }
            Iterator<Map.Entry<String, byte[]>> iterator = ZipEntryMaps.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, byte[]> entry = iterator.next();
                String name = entry.getKey();
                byte[] value = entry.getValue();
                String outstr = app_libs_path + "/" + name +".so";
                // The result code is only logged; a failed decode does not stop the loop or the
                // activity start.
                int ret = OOdleDecodeData(value, fileTag, outstr);
                Log.i("Apollo_DecodeSO_aab","OOdleDecodeData result：" + ret);
            }
        }

        Log.i("Apollo_DecodeSO_aab","unzip Elapsed time: " + (System.currentTimeMillis() - startTime) + "ms");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "ApolloZGame onCreate");
        // getRealMetrics on API 17 and up includes the system bar areas; older versions fall back
        // to the usable size.
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
        } else {
            getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        }
        shotListener = ScreenShotListener.newInstance(this);
        mReceiver = new HeadSetReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.HEADSET_PLUG");
        // The receiver is unregistered in onDestroy, which pairs it with this registration.
        registerReceiver(mReceiver, filter);


        landscape_width = outMetrics.widthPixels;
        landscape_height = outMetrics.heightPixels;
        Log.i(TAG, "width = " + landscape_width + ", height = " + landscape_height);

        // Runs before super.onCreate, so the library redirect and the decoded files are in place
        // before the base activity's creation code runs.
        DecodeSO_aab(getApplicationInfo());

        super.onCreate(savedInstanceState);

        HPatchHelper.SetAssetManager(getAssets());

        Log.i(TAG, "ApolloZGame mPermissionsChecker");
        Log.i(TAG, "ApolloZGame GCloudAppLifecycleListener");
        GCloudAppLifecycle.Instance.addObserverByName("com.gsdk.gcloud.GCloudAppLifecycleListener");
        GCloudAppLifecycle.Instance.addObserverByName("com.tdatamaster.tdm.gcloud.lifecycle.PluginReportLifecycle");
        GCloudAppLifecycle.Instance.addObserverByName("com.itop.gcloud.msdk.core.lifecycle.PluginMSDKLifecycle");
        // Runs before GCloudAppLifecycle.onCreate, after the three observers are added by class
        // name.
        GCloudSDKRequestDynamicPermissions();
        Log.i(TAG, "GCloudAppLifecycle savedInstanceState");
        GCloudAppLifecycle.Instance.onCreate(this, savedInstanceState);

        Log.i(TAG, "Init XhsShareSdk");
        InitXhsShareSdk();
    }

    // 初始化小红书SDK
    public void InitXhsShareSdk() {
        // 启动服务
        XhsShareSdk.registerApp(this, "YOUR_XHS_APP_KEY",
            new XhsShareGlobalConfig().setEnableLog(true)
                    .setClearCacheWhenShareComplete(true)
                    .setFileProviderAuthority("com.solnovex.FFGSSea.system.provider")
                    .setNeedRegisterReceiverWithOutsideActivity(false),
            new XhsShareRegisterCallback() {
                @Override
                public void onSuccess() {
                    // The register and share callbacks only log; no state is kept from them.
                    Log.i("ApplicationObject", "InitXhsShareSdk onSuccess: 注册成功！");
                }

                @Override
                public void onError(int errorCode, @Nullable String errorMessage, @Nullable Exception exception) {
                    Log.i("ApplicationObject", "InitXhsShareSdk onError: 注册失败！errorCode: " + errorCode + " errorMessage: " + errorMessage + " exception: " + exception);
                }
            }
        );

        //启动回调
        XhsShareSdk.setShareCallback(new XhsShareCallback() {
            @Override
            public void onSuccess(@NonNull String sessionId) {
                Log.i("ApplicationObject", "XhsShareCallback onSuccess: 分享成功：" + sessionId);
            }

            @Override
            public void onError(@NonNull String sessionId, int errorCode, @NonNull String errorMessage, @Nullable Throwable throwable) {
            }

            @Override
            public void onError2(@NonNull String sessionId, int newErrorCode, int oldErrorCode, @NonNull String errorMessage, @Nullable Throwable throwable) {
                // Calls the interface's default onError2 first, then logs the new and old error
                // codes side by side.
                XhsShareCallback.super.onError2(sessionId, newErrorCode, oldErrorCode, errorMessage, throwable);
                Log.i("ApplicationObject", "XhsShareCallback onError2: sessionId: " + sessionId + " newErrorCode: " + newErrorCode + " oldErrorCode: " + oldErrorCode + " errorMessage" + errorMessage);
            }
        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A layout pass is requested before the size is read, so the posted check in
        // CheckAndResetScreenResolution sees the new dimensions.
        getWindow().getDecorView().requestLayout();
        Log.i("ApolloZGame", "onConfigurationChanged");
        CheckAndResetScreenResolution();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "ApolloZGame onStart");
        GCloudAppLifecycle.Instance.onStart();

        // When Unity has turned on checkOnWindowFocusChange, every start reports focus as gained
        // without waiting for the window to deliver it.
        if (checkOnWindowFocusChange)
            onWindowFocusChanged(true);

    }

    @Override
    public void onResume() {
        super.onResume();

        // The size is sent again on each resume, because the window may have changed while the
        // activity was in the background.
        CheckAndResetScreenResolution();
        GCloudAppLifecycle.Instance.onResume();
        Log.i(TAG, "ApolloZGame onResume1");

        if (shotListener != null) {
            shotListener.startListener();
        }

        Log.i(TAG, "ApolloZGame onResume2");

        getWindow().getDecorView().requestLayout();
        Log.i(TAG, "ApolloZGame onResume3");

        // 支持scheme方式唤醒
        Intent intent = getIntent();
        if (intent != null) {
            try {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    Object msdkScheme = bundle.get("msdkScheme");
                    if (msdkScheme != null) {
                        Uri uri = (Uri) msdkScheme;
                        // The extra is removed before it is handled, so a later resume with the
                        // same intent does not fire the callback a second time.
                        intent.removeExtra("msdkScheme");

                        String path = uri.getScheme();
                        Log.d(TAG, "Uri from scheme is : " + path);
                        // Only schemes starting with "jkmsdk" are handled; a Uri with no scheme
                        // gives null, which IT.isEmpty is relied on to reject.
                        if (!IT.isEmpty(path) && path.startsWith("jkmsdk")) {
                            Log.d(TAG, "from SchemeActivity");

                            // 唤醒处理 组装参数
                            MSDKRet msdkRet = new MSDKRet(120, 0);
                            JSONObject json = new JSONObject();
                            JSONObject objParams = new JSONObject();
                            Bundle b = SchemeLifeCycleObserver.parseUrl2Bundle(uri.getEncodedQuery());
                            for (String ba : b.keySet()) {
                                // Every query parameter becomes a key of objParams. The object is
                                // then stored as a string, so for "?a=1&b=2" extraJson is
                                // {"params":"{\"a\":\"1\",\"b\":\"2\"}"}, with the values as
                                // parseUrl2Bundle stores them.
                                objParams.put(ba, b.get(ba));
                            }
                            json.put("params", objParams.toString());

                            msdkRet.extraJson = json.toString();
                            IT.onPluginRetCallback(102, msdkRet, IT.createSequenceId());
                        }
                    }
                }
            } catch (Exception e) {
                // A failure, such as the extra not being a Uri, still removes it, so the bad value
                // is not retried on every resume.
                intent.removeExtra("msdkScheme");
                Log.e(TAG, " Scheme catch error: " + e.getMessage());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.i(TAG, "ApolloZGame onPause");
        GCloudAppLifecycle.Instance.onPause();

        Log.i(TAG, "ApolloZGame onPause2");
        if (shotListener != null) {
            // Screenshot listening runs only while the activity is in the foreground, matching
            // startListener in onResume.
            shotListener.stopListener();
        }
        Log.i(TAG, "ApolloZGame onPause3");

    }

    @Override
    public void onStop() {
        super.onStop();
        GCloudAppLifecycle.Instance.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        GCloudAppLifecycle.Instance.onDestroy();
        // The share callback is cleared as well, so the SDK no longer holds this activity's
        // anonymous callback after destruction.
        if (null != mReceiver) unregisterReceiver(mReceiver);

        // 移除小红书回调
        XhsShareSdk.setShareCallback(null);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Log.i(TAG, "ApolloZGame onRestart");

        GCloudAppLifecycle.Instance.onRestart();
        Log.i(TAG, "ApolloZGame onRestart1");
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);

        GCloudAppLifecycle.Instance.onNewIntent(newIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "ApolloZGame onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);

        GCloudAppLifecycle.Instance.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, " <<< onActivityResult");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GCloudAppLifecycle.Instance.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other codes, including 100 from GCloudSDKRequestDynamicPermissions, are not
        // forwarded to Unity here.
        if (requestCode == REQUEST_CODE) {
            PermissionsRequestCallUnity(requestCode);
        }
    }

    private void PermissionsRequestCallUnity(int requestCode) {
        // The request code is sent as text, so 100 becomes "100".
        UnityPlayer.UnitySendMessage("ApplicationObject", "PermissionsRequestCallback", "" + requestCode);
    }

    private int landscape_width, landscape_height;

    // 把当前窗口尺寸通知给Unity
    static void CheckAndResetScreenResolution() {
        try {
            final View decorView = UnityPlayer.currentActivity.getWindow().getDecorView();
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    int widthPixels = decorView.getWidth();
                    int heightPixels = decorView.getHeight();
                    Log.i("CheckResolution", Integer.toString(widthPixels) + "==" + Integer.toString(heightPixels));
                    String resultStr = (widthPixels + "/" + heightPixels);
                    UnityPlayer.UnitySendMessage("ApplicationObject", "OnAndroidScreenSizeChange", resultStr);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so the setting is shared by all instances and stays set until Unity changes it.
     */
    public static boolean checkOnWindowFocusChange = false;
    public void SetCheckOnWindowFocusChange(boolean b) {
        checkOnWindowFocusChange = b;
        Log.i(TAG, "<<< SetCheckOnWindowFocusChange Focus : " + b);
    }

    public void OpenSysPermissionPanel() {
        Log.i("AndroidUtil", "OpenSysPermissionPanel");
        // 打开本应用的系统详情设置页
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package:" Uri with this app's name opens this app's own details page in system
        // settings; if no activity can open it, the failure is only printed.
        Uri uri = Uri.fromParts("package", this.getPackageName(), null);
        intent.setData(uri);
        try {
            this.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the libraries must be decoded again: the path is empty or missing, either
     * libunity.so or libil2cpp.so is missing or under 1048576 bytes, either file was modified
     * before the package's last update, or a file check throws. For example, after an update at
     * time T, a libunity.so written at T minus one second forces a new decode.
     */
    private boolean checkSoFilesExpirationTime() {
        // 路径为空，直接解压，相当于清空
        if(app_libs_path.isEmpty()){
            return true;
        }
        // 不存在 path 若不存在，直接解压
        File libFile = new File(app_libs_path);
        if(!libFile.exists()){
            Log.i("Apollo_DecodeSO","lib path is not exists");
            return true;
        }

        // 获取当前包的最后更新时间
        long packageTime = getPackageLastUpdateTime(this);

        // 指定要检查的文件路径
        File file = new File(app_libs_path + "/libunity.so");
        File file2 = new File(app_libs_path + "/libil2cpp.so");
        try {
            if (file.exists() && file2.exists()) {
                // 获取文件长度
                long file1Length = file.length();
                long file2Length = file2.length();

                // 判断文件长度是否大于1MB，否则要重新解压
                if (file1Length < 1024 * 1024 || file2Length < 1024 * 1024) {
                    // 有问题，可能不完整
                    Log.i("Apollo_DecodeSO","so File length is too short.");
                    return true;
                }

                // 获取文件的最后修改时间戳
                long file1ModifiedTime = file.lastModified();
                long file2ModifiedTime = file2.lastModified();

                // 判断文件是否过期
                if (file1ModifiedTime < packageTime || file2ModifiedTime < packageTime) {
                    // 有问题，过期了
                    Log.i("Apollo_DecodeSO","so File has expired.");
                    return true;
                }
            }else{
                // 有问题，不存在
                Log.i("Apollo_DecodeSO","so is not exists");
                return true;
            }
        } catch (Exception e) {
            // 处理文件操作异常
            Log.e("Apollo_DecodeSO", "Error checking file modification times", e);
            return true;
        }
        // 返回 false 如果文件没有过期
        return false;
    }

    /**
     * Equal install and update times mean the package has never been updated. If both lookups
     * fail, both are 0 and the result is also true.
     */
    public static boolean isFirstInstall(Context context) {
        // 获取应用的首次安装时间
        long firstInstallTime = getPackageFirstInstallTime(context);

        // 获取应用的最近更新时间
        long lastUpdateTime = getPackageLastUpdateTime(context);

        // 如果首次安装时间和最近更新时间相同，则为首次安装
        return firstInstallTime == lastUpdateTime;
    }

    /**
     * Returns 0 when the package lookup throws, and the exception is only printed.
     */
    public static long getPackageFirstInstallTime(Context context) {
        String packageName = context.getPackageName();
        PackageInfo myPkgInfo = null;
        long firstInstallTime = 0;
        try {
            myPkgInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            firstInstallTime = myPkgInfo.firstInstallTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return firstInstallTime;
    }

    /**
     * Returns 0 when the package lookup throws; checkSoFilesExpirationTime and isFirstInstall both
     * accept this 0.
     */
    public static long getPackageLastUpdateTime(Context context) {
        String packageName = context.getPackageName();
        PackageInfo myPkgInfo = null;
        long lastUpdateTime = 0;
        try {
            myPkgInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            lastUpdateTime = myPkgInfo.lastUpdateTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastUpdateTime;
    }

    public void BindPushAccount(String openid){

    }
}
