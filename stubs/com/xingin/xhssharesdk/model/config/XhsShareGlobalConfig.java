/*
 * Holds four share settings through chained setters that each return this, and toString lists them
 * all.
 */
package com.xingin.xhssharesdk.model.config;

/**
 * Stand-in for the share SDK's global settings, with the chained setters that the app calls.
 */
public class XhsShareGlobalConfig {
    private boolean enableLog;
    private boolean clearCacheWhenShareComplete;
    private String fileProviderAuthority;
    private boolean needRegisterReceiverWithOutsideActivity;

    public XhsShareGlobalConfig setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
        return this;
    }

    public XhsShareGlobalConfig setClearCacheWhenShareComplete(boolean clear) {
        this.clearCacheWhenShareComplete = clear;
        return this;
    }

    public XhsShareGlobalConfig setFileProviderAuthority(String authority) {
        this.fileProviderAuthority = authority;
        return this;
    }

    public XhsShareGlobalConfig setNeedRegisterReceiverWithOutsideActivity(boolean need) {
        this.needRegisterReceiverWithOutsideActivity = need;
        return this;
    }

    @Override
    public String toString() {
        return "enableLog=" + enableLog + " clearCache=" + clearCacheWhenShareComplete
                + " authority=" + fileProviderAuthority
                + " outsideReceiver=" + needRegisterReceiverWithOutsideActivity;
    }
}
