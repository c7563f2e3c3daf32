package com.valneria.gpm.apm;

/**
 * Receives the app's move to the background or foreground, and its end.
 */
public interface ActivityStatusChangedInterface {
    void backgroud();

    void foreground();

    void onDestroy();
}
