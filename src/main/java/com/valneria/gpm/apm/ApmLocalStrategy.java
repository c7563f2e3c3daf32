/*
 * Hands out one shared instance whose three collection switches always report true; the fields are
 * final, so nothing can turn them off at runtime.
 */
package com.valneria.gpm.apm;

/**
 * Local collection switches, all on.
 */
public class ApmLocalStrategy {
    /**
     * Created eagerly when the class loads.
     */
    private static final ApmLocalStrategy INSTANCE = new ApmLocalStrategy();

    private final boolean mCollectMem = true;
    private final boolean mCollectPower = true;
    private final boolean mCollectNet = true;

    public static ApmLocalStrategy getInstance() {
        return INSTANCE;
    }

    public boolean CollectMem() {
        return mCollectMem;
    }

    public boolean CollectPower() {
        return mCollectPower;
    }

    public boolean CollectNet() {
        return mCollectNet;
    }
}
