package com.xingin.xhssharesdk.callback;

/**
 * Stand-in for the share SDK's share-result callback. onError2 hands on to onError with the new
 * error code.
 */
public interface XhsShareCallback {
    void onSuccess(String sessionId);

    void onError(String sessionId, int errorCode, String errorMessage, Throwable throwable);

    default void onError2(String sessionId, int newErrorCode, int oldErrorCode, String errorMessage,
            Throwable throwable) {
        onError(sessionId, newErrorCode, errorMessage, throwable);
    }
}
