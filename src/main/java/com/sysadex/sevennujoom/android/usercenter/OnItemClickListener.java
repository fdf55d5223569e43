/*
 * Callback that receives the position of a clicked item.
 */
package com.sysadex.sevennujoom.android.usercenter;

public interface OnItemClickListener
{
    void onClick(int position);
}
