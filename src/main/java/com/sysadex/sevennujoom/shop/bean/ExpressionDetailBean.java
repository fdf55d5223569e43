package com.sysadex.sevennujoom.shop.bean;

/**
 * The faces of one emoji pack (dataInfo of /face/getFaceInfos, a list of these).
 */
public class ExpressionDetailBean {

    public static class DataInfoBean {
        /** The still icon. */
        public String faceIconUrl;
        /** The moving picture shown on a long press. */
        public String facePic;
    }
}
