/*
 * Describes a payment channel by its picture and provider code, with string constants for the
 * provider codes the app recognises.
 */
package com.sysadex.sevennujoom.android.bean;

public class ChargeChannel {

    public static final String CASHU = "cashu";

    public static final String GPAY = "gpay";

    public static final String MK_TR = "mk";

    public static final String ONECARD = "onecard";

    public static final String FORTUMO = "fortumo";

    public static final String PAYPAL = "paypal";
    public static final String PAYMENTWALL = "paymentWall";

    public static final String GOOGLE = "google";

    private String pic;

    private String sp;

    /**
     * 获取图片
     *
     * @return pic pic
     */
    public String getPic() {
        return pic;
    }

    /**
     * 设置图片
     *
     * @param pic pic
     */
    public void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * 获取服务商
     *
     * @return sp sp
     */
    public String getSp() {
        return sp;
    }

    /**
     * 设置服务商
     *
     * @param sp sp
     */
    public void setSp(String sp) {
        this.sp = sp;
    }


    /**
     * Returns true only for the cashu, gpay, onecard and mk codes; equals is called on the
     * constants, so a null sp gives false rather than an exception.
     */
    public static boolean isWebpay(String sp){
        return CASHU.equals(sp)||GPAY.equals(sp)||ONECARD.equals(sp)||MK_TR.equals(sp);
    }
}
