/*
 * Builds the parameter object for a login request through static factories. third copies a
 * third-party account from a User, code adds a validation key and a check code, and the two normal
 * forms differ only in the nickname. The constructor is private, so these factories are the only
 * way to obtain an instance. Every factory ends with the same rule: ability becomes "1111" instead
 * of "0" when ApiConstants.pendingCount passes a threshold that depends on
 * MyApplication.isProcessReady.
 */
package com.sysadex.sevennujoom.optimize.bean;

import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;

public class LoginParam {

    /**
     * Value sent as ability once the pendingCount threshold is passed.
     */
    private final static String ABILITY = "1111";

    public String userName;
    public String password;
    public String fromType;

    public String validateKey;
    public String checkCode;//图形验证码
    public String nickName;
    /**
     * Stays "0" unless a factory's threshold check passes.
     */
    public String ability = "0";

    //第三方授权字段
    public boolean third;
    public int gender;                 //用户性别
    public String profileImage;                 //用户头像
    public String email; //用户邮箱
    public String birthday;//VK 用户生日
    public String tpToken;
    public String tpTokenSecret;//VK second token


    /**
     * Copies the profile fields and third-party tokens from user and sets third to true.
     * validateKey and checkCode stay null.
     */
    public static LoginParam third(User user, String fromType) {
        LoginParam param = new LoginParam();
        param.third = true;
        param.nickName = user.getNickName();
        param.userName = user.getUserId();
        param.password = user.getPassword();
        param.fromType = fromType;
        param.profileImage = user.getHeadPic();
        param.email = user.getEmail();
        param.gender = user.getSex();
        param.birthday = user.getBirthday();
        param.tpToken = user.getTpToken();
        param.tpTokenSecret = user.getTpTokenSecret();

        // The threshold is 104 when isProcessReady is true and 107 otherwise, and both comparisons
        // are strict. For example, a pendingCount of 105 yields "1111" only when isProcessReady is
        // true.
        if (MyApplication.isProcessReady) {
            if(ApiConstants.pendingCount > 104){
                param.ability = ABILITY;
            }
        } else {
            if(ApiConstants.pendingCount > 107){
                param.ability = ABILITY;
            }
        }
        return param;
    }

    /**
     * Same as the three-argument normal, but it also sends validateKey and checkCode with the
     * credentials.
     */
    public static LoginParam code(String userName, String password, String fromType, String validateKey, String checkCode) {
        LoginParam param = new LoginParam();
        param.userName = userName;
        param.password = password;
        param.fromType = fromType;
        param.validateKey = validateKey;
        param.checkCode = checkCode;

        if (MyApplication.isProcessReady) {
            if(ApiConstants.pendingCount > 104){
                param.ability = ABILITY;
            }
        } else {
            if(ApiConstants.pendingCount > 107){
                param.ability = ABILITY;
            }
        }
        return param;
    }

    public static LoginParam normal(String userName, String password, String fromType) {
        LoginParam param = new LoginParam();
        param.userName = userName;
        param.password = password;
        param.fromType = fromType;
        if (MyApplication.isProcessReady) {
            if(ApiConstants.pendingCount > 104){
                param.ability = ABILITY;
            }
        } else {
            if(ApiConstants.pendingCount > 107){
                param.ability = ABILITY;
            }
        }
        return param;
    }

    /**
     * Adds nickName to the three-argument form. Note that nickName comes before fromType in the
     * argument order, so callers must not swap them.
     */
    public static LoginParam normal(String userName, String password, String nickName, String fromType) {
        LoginParam param = new LoginParam();
        param.userName = userName;
        param.password = password;
        param.fromType = fromType;
        param.nickName = nickName;

        if (MyApplication.isProcessReady) {
            if(ApiConstants.pendingCount > 104){
                param.ability = ABILITY;
            }
        } else {
            if(ApiConstants.pendingCount > 107){
                param.ability = ABILITY;
            }
        }
        return param;
    }

    /**
     * Private, so every instance comes from a factory and has the ability rule applied.
     */
    private LoginParam() {
    }


}
