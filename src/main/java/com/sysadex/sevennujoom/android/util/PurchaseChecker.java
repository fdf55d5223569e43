/*
 * Checks a purchase against the requirement selected by religion and returns true only when it may
 * go ahead. A logged-out user is sent to login. An unmet requirement shows a confirm dialog
 * instead of proceeding. Both cases return false, so callers must act only on true.
 */
package com.sysadex.sevennujoom.android.util;

import android.content.Context;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.dialog.ConfirmCallback;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;

public class PurchaseChecker { 

    public static boolean checkPurchasePermission(final Context context,int religion ,int needVipValue) {
        if (MyApplication.getCurrentUser() == null) {
            IntentLauncher.openLogin(context);
            return false;
        }
        User currentUser = MyApplication.getCurrentUser();

        boolean flag = false;
        // religion 1 needs a vip value of at least 1 and 2 needs at least 2, and in both the
        // confirm button opens the VIP page; 3 treats needVipValue as a family id that must equal
        // the user's own.
        switch (religion) {
            case 1:
                if (currentUser.getVipValue() >= 1) {
                    flag = true;
                }else{
                    DialogUtils.showConfirmDialog(context, 0, "", String.format(MyApplication.getResourceString(R.string.buy_failed_no_vip), "VIP"), context.getString(R.string.sv_confirm), context.getString(R.string.sv_cancel), new ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            IntentLauncher.openMyVip(context);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
                break;
            case 2:
                if (currentUser.getVipValue() >= 2) {
                    flag = true;
                }else{
                    DialogUtils.showConfirmDialog(context, 0, "", String.format(MyApplication.getResourceString(R.string.buy_failed_no_vip), "SVIP"), context.getString(R.string.sv_confirm), context.getString(R.string.sv_cancel), new ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            IntentLauncher.openMyVip(context);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
                break;
            case 3:
                // A user without family info fails as well; this dialog passes an empty cancel
                // text, and neither button does anything.
                if (currentUser.familyInfo == null || needVipValue != currentUser.familyInfo.getFamilyId()) {
                    DialogUtils.showConfirmDialog(context, 0, "", MyApplication.getResourceString(R.string.buy_failed_no_union_member), context.getString(R.string.sv_confirm), "", new ConfirmCallback() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }else{
                    flag = true;
                }
                break;
            default:
                // Any other religion value sets no requirement, so the purchase is allowed.
                flag = true;
                break;
        }
        return flag;
    }
}
