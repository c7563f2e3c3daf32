/*
 * Samples device and process metrics on a background thread that ticks about once a second and
 * passes each reading to the native layer. A tick counter decides what runs on each tick: a metric
 * with interval N is sampled when the counter is a multiple of N, and an interval of 0 disables
 * it. The thread parks on one semaphore until markLevel opens a level and on a second while the
 * app is in background; other threads flip the volatile flags and release the permits. FPS samples
 * go into a static list that getFpsList drains.
 */
package com.valneria.gpm.apm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.valneria.gpm.cloudcontrol.APMCCStrategy;
import com.valneria.gpm.jni.GPMNativeHelper;
import com.valneria.gpm.receiver.BatteryMgr;
import com.valneria.gpm.utils.GPMLogger;
import com.valneria.gpm.utils.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * 本地服务线程，用于定时采集Memory，流量等信息
 */
public class Routine implements ActivityStatusChangedInterface, Runnable {

    /**
     * Woken by foreground() while the loop waits in background. Permits can build up, so the loop
     * re-checks mIsBackgroud after each acquire.
     */
    private Semaphore                 mFbSem = new Semaphore(0);
    private Semaphore                 mLevelMarkSem = new Semaphore(0);  // 等待关卡开始
    /**
     * Volatile because lifecycle callbacks write these flags on other threads while run() reads
     * them.
     */
    private volatile boolean          mIsBackgroud;
    private volatile boolean          mIsLevelEnabled;
    /**
     * Intervals count loop ticks, about one second each; 0 turns the metric off.
     */
    private int                       mPssIntervals;
    private int                       mBatterIntervals;  // 收集电池信息间隔(秒)
    private int                       mNetTrafficIntervals; // 收集网络流量信息间隔(秒)
    private int                       mOomMemFactorIntervals; // 收集Oom类型信息间隔(秒)
    private int                       mFreshRateIntervals; // 收集屏幕刷新率信息间隔(秒)
    private boolean                   mEnabledBatterySaveMode         = false;
    private boolean                   mEnableLocalSettle = false;
    private boolean                   mEnableBatteryEnergy = false;

    private Context                   mContext = null;
    private String                    manu = "";
    private ThermalStatusMgr            mThermalStatusMgr;

    /**
     * Highest PSS seen since run() began, read from other threads through getSceneMaxPss.
     */
    private volatile int              maxPSS;
    /**
     * Stays -1 when the package lookup fails, which skips per-app traffic.
     */
    private int mUid = -1;

    private volatile boolean mEnableEglPss = false;


    /**
     * Static, so every instance shares these; the list is guarded by locking on itself.
     */
    private static List<Float> mFpsList = new ArrayList<Float> ();
    private static int mPreFrames = 0;
    private static long mPretimestamp = 0;

    public Routine(Context context, APMCCStrategy strategy, String manu) {
        mPssIntervals           = strategy.getPssIntervals();
        mBatterIntervals        = strategy.getBatteryIntervals();
        mNetTrafficIntervals    = strategy.getNetTrafficIntervals();
        mOomMemFactorIntervals  = strategy.getOomMemFactorIntervals();
        mFreshRateIntervals     = strategy.getFreshRateIntervals();
        mEnableEglPss           = strategy.isFeatureEnabled("QUALCOMM_GFX");
        mEnableBatteryEnergy     = strategy.isFeatureEnabled("BATTERY_ENERGY");
        mEnabledBatterySaveMode = strategy.isFeatureEnabled("BATTERY_SAVE_MODE");
        mContext = context;
        // Thermal tracking exists only from API 29. The field stays null below that, so every use
        // checks for null.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mThermalStatusMgr = new ThermalStatusMgr(mContext, strategy);
        }
        this.manu = manu;
        // the routine thread is started by start() under the same conditions and needs the semaphores
        if (mPssIntervals != 0 || mBatterIntervals != 0 || mNetTrafficIntervals != 0) {
            mIsBackgroud = false;
            mIsLevelEnabled = false;
            maxPSS = 0;
            mFbSem = new Semaphore(0);
            mLevelMarkSem = new Semaphore(0);
        }
        

        mEnableLocalSettle  = strategy.isFeatureEnabled("LOCAL_SETTLE");
        if (mEnableLocalSettle) {
            GPMLogger.v("local settlement enabled");
        } else {
            GPMLogger.v("local settlement disabled");
        }
        // Looks up the app's uid for per-app traffic counters.
        PackageManager packageManager = mContext.getPackageManager();
        if (null != packageManager) {
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                mUid = packageInfo.applicationInfo.uid;
            } catch (PackageManager.NameNotFoundException e) {
                GPMLogger.e("failed to get Uid");
            }
        }

    }

    /**
     * The thread starts only if PSS, battery or traffic sampling is on. Nonzero OOM or
     * refresh-rate intervals alone do not start it.
     */
    public void start() {
        if (mPssIntervals != 0 || mBatterIntervals != 0 || mNetTrafficIntervals != 0) {
            Thread thread = new Thread(this);
            thread.setName("APM-RoutineThread");
            thread.start();
        }
    }

    /**
     * Drains the samples: it copies and clears them under the same lock run() adds with, so each
     * sample is returned once and none are lost.
     */
    public static List<Float> getFpsList() {
        List<Float>  copy = new ArrayList<Float>();

        synchronized (mFpsList) {
            copy.addAll(mFpsList);
            mFpsList.clear();
        }
        return copy;
    }

    /**
     * Called on the first tick after the gates open to send one-off state: battery saver, thermal,
     * network type.
     */
    private void postInfoOnce() {
        if (mEnabledBatterySaveMode) {
            GPMNativeHelper.postBatterySaveMode(BatteryMgr.isBatterySaveMode(mContext,manu));
        }
        if(mThermalStatusMgr != null) {
            mThermalStatusMgr.postThermalState();
        }
        Pair<Integer, Boolean> networkdetail = NetworkUtil.getNetworkState(mContext);
        GPMNativeHelper.postNetworkState(networkdetail.getLeft(), networkdetail.getRight());
    }

    @Override
    public void run() {
        maxPSS = 0;
        int cnt = 0;
        int freshRate = 0;
        MemInfoFetcher.PssInfo pssInfo = new MemInfoFetcher.PssInfo();
        while (true) {
            if (mEnableLocalSettle) {
                int frames  = GPMNativeHelper.getNativeFrames();
                long pts    = System.currentTimeMillis();
                // The rate is taken only from a prior sample with fewer frames and an earlier
                // timestamp. For example, 600 frames then 660 frames 2000 ms later gives 60 / 2.0
                // = 30 fps. The sample is taken before the waits below, so a gap spent parked is
                // averaged into the next value.
                if (mPreFrames != 0 && frames > mPreFrames && mPretimestamp != 0 && pts > mPretimestamp) {
                    float mf = ((float)(frames - mPreFrames)) / (((float) (pts - mPretimestamp)) / 1000L);
                    
                    synchronized (mFpsList) {
                        mFpsList.add(mf);
                    }
                }
                mPreFrames = frames;
                mPretimestamp = pts;
            }
            
            // Loops because a leftover permit from an earlier markLevel can let acquire return
            // while the flag is false again.
            while (!mIsLevelEnabled) {
                try {
                    GPMLogger.i("level is not mark, wait");
                    mLevelMarkSem.acquire();
                    GPMLogger.i("level is marked, wakeup");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            
            while (mIsBackgroud) {
                try {
                    GPMLogger.i("Routine current state is background, wait");
                    mFbSem.acquire();
                    GPMLogger.i("Routine current state wakwup");
                } catch (InterruptedException e) {
                    GPMLogger.w("acquire mFbSem " + e.getMessage());
                }
            }

            // The counter starts at 0 and is a multiple of every interval, so the first tick
            // samples every enabled metric.
            if(cnt == 0) {
                postInfoOnce();
            }

            // check memory
            if (mPssIntervals != 0 && ApmLocalStrategy.getInstance().CollectMem()) {
                // Off-interval ticks re-post the last reading, so native code gets a PSS value
                // every tick; until a real sample is taken this is a default-constructed PssInfo.
                if (cnt % mPssIntervals == 0) {
                    pssInfo = MemInfoFetcher.getPssMemorySize(mContext, mEnableEglPss);
                    GPMNativeHelper.postPssValue(pssInfo.mPss, pssInfo.mGraphic, pssInfo.mEGL, pssInfo.mSwap);
                    if (pssInfo.mPss > maxPSS) {
                        maxPSS = pssInfo.mPss;
                    }
                    GPMLogger.d("PSS SZ: " + pssInfo.mPss);
                } else {
                    GPMNativeHelper.postPssValue(pssInfo.mPss, pssInfo.mGraphic, pssInfo.mEGL, pssInfo.mSwap);
                }

            }

            // check battery
            if (mBatterIntervals != 0 && cnt % mBatterIntervals == 0 && ApmLocalStrategy.getInstance().CollectPower()) {
                BatteryMgr.postBatteryInfoManual(mContext, mEnableBatteryEnergy);
            }

            // check traffic
            if (mNetTrafficIntervals != 0 && cnt % mNetTrafficIntervals == 0 && ApmLocalStrategy.getInstance().CollectNet()) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        // Per-uid counters are sent only on API 28 and above with a known uid.
                        // Device totals are sent regardless, and a failure in either is only
                        // logged.
                        if (mUid != -1) {
                            // upload app network info
                            GPMNativeHelper.postNetTraffic(Constant.NETWORK_APP, TrafficStats.getUidTxBytes(mUid),
                                    TrafficStats.getUidTxPackets(mUid), TrafficStats.getUidRxBytes(mUid),
                                    TrafficStats.getUidRxPackets(mUid));
                        }
                    }
                    // upload total device network info
                    GPMNativeHelper.postNetTraffic(Constant.NETWORK_DEVICE, TrafficStats.getTotalTxBytes(), TrafficStats.getTotalTxPackets(),
                            TrafficStats.getTotalRxBytes(), TrafficStats.getTotalRxPackets());
                } catch (Exception e) {
                    GPMLogger.e("System error while get traffic stats");
                }
            }

            if (mOomMemFactorIntervals !=0 && cnt % mOomMemFactorIntervals == 0) {
                int lvl = MemInfoFetcher.getMemTrimLevel();
                GPMNativeHelper.postOomMemFactor(lvl);
            }

            // The refresh rate is re-read every N ticks and posted every tick. On failure it keeps
            // the previous value, which starts at 0.
            if (mFreshRateIntervals !=0) {
                if (cnt % mFreshRateIntervals == 0) {
                    try {
                        WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);

                        Display display = wm.getDefaultDisplay();

                        freshRate = (int)display.getRefreshRate();
                    } catch (Exception e) {
                        GPMLogger.d(e.getMessage());
                    }
                }
                GPMNativeHelper.postFreshRate(freshRate);
            }

            cnt += 1;
            try {
                // An interrupt only cuts this sleep short; the loop runs forever.
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
            }
        }
    }

    public void markLevel() {
        // The flag is set before the release so the woken thread sees it true and leaves its wait
        // loop.
        mIsLevelEnabled = true;
        mLevelMarkSem.release();
    }

    public void markLevelFin() {
        // Only clears the flag; the thread parks again at the top of its next tick.
        mIsLevelEnabled = false;
    }

    @Override
    public void backgroud() {
        mIsBackgroud = true;
        if(mThermalStatusMgr != null) {
            mThermalStatusMgr.backgroud();
        }
    }

    @Override
    public void foreground() {
        // Releases only on an actual background-to-foreground change, so repeated calls do not
        // stack permits. Battery saver state is re-sent because it may have changed in background.
        if (mIsBackgroud) {
            mIsBackgroud = false;
            mFbSem.release();

            if (mEnabledBatterySaveMode) {
                GPMNativeHelper.postBatterySaveMode(BatteryMgr.isBatterySaveMode(mContext,manu));
            }

        }
        if(mThermalStatusMgr != null) {
            mThermalStatusMgr.foreground();
        }
    }

    @Override
    public void onDestroy() {
        if(mThermalStatusMgr != null) {
            mThermalStatusMgr.onDestroy();
        }


    }

    /**
     * Reset only when run() starts, so this is the maximum since the thread began, not for one
     * level.
     */
    public int getSceneMaxPss() {
        return maxPSS;
    }

    public void setEglPssEnable(boolean en) {
        mEnableEglPss = en;
    }
}
