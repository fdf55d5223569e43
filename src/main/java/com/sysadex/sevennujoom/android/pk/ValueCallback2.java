/*
 * Generic single-value result callback; PkTeamAdapter reports clicked entries through it.
 */
package com.sysadex.sevennujoom.android.pk;

/*通用回调*/
public interface ValueCallback2<T> {
    void onResult(T value);
}
