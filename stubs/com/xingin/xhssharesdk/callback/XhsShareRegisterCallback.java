package com.xingin.xhssharesdk.callback;

/**
 * Stand-in for the share SDK's registration callback.
 */
public interface XhsShareRegisterCallback {
    void onSuccess();

    void onError(int errorCode, String errorMessage, Exception exception);
}
