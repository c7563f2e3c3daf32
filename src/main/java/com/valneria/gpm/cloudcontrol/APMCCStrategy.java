package com.valneria.gpm.cloudcontrol;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Sampling strategy: the collection intervals in seconds (0 turns one off) and the names of the
 * enabled features. The cloud-control service that fills it in the full SDK is not part of this
 * project; the caller of Routine builds it.
 */
public class APMCCStrategy {
    private final int mPssIntervals;
    private final int mBatteryIntervals;
    private final int mNetTrafficIntervals;
    private final int mOomMemFactorIntervals;
    private final int mFreshRateIntervals;
    private final Set<String> mFeatures;

    public APMCCStrategy(int pssIntervals, int batteryIntervals, int netTrafficIntervals,
                         int oomMemFactorIntervals, int freshRateIntervals, String... enabledFeatures) {
        mPssIntervals = pssIntervals;
        mBatteryIntervals = batteryIntervals;
        mNetTrafficIntervals = netTrafficIntervals;
        mOomMemFactorIntervals = oomMemFactorIntervals;
        mFreshRateIntervals = freshRateIntervals;
        mFeatures = new HashSet<>(Arrays.asList(enabledFeatures));
    }

    public int getPssIntervals() {
        return mPssIntervals;
    }

    public int getBatteryIntervals() {
        return mBatteryIntervals;
    }

    public int getNetTrafficIntervals() {
        return mNetTrafficIntervals;
    }

    public int getOomMemFactorIntervals() {
        return mOomMemFactorIntervals;
    }

    public int getFreshRateIntervals() {
        return mFreshRateIntervals;
    }

    public boolean isFeatureEnabled(String feature) {
        return mFeatures.contains(feature);
    }
}
