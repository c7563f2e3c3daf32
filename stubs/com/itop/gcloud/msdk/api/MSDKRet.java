package com.itop.gcloud.msdk.api;

/**
 * Stand-in for the MSDK result object handed to the SDK's result callback.
 */
public class MSDKRet {
    public int methodNameID;
    public int retCode;
    public String extraJson;

    public MSDKRet(int methodNameID, int retCode) {
        this.methodNameID = methodNameID;
        this.retCode = retCode;
    }
}
