/*
 * Declares a single callback that receives an integer state.
 */
package com.lanralix.tkframe.utils;

public interface ICallback{
    public void OnNotify(int state);
}
