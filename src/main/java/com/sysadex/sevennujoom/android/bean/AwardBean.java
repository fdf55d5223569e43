/*
 * Holds one award entry and turns it into something an image loader can show. getImageUrl returns
 * either an Integer drawable resource id or a String URL built from ApiConstants.resourceBaseUrl
 * and the image path. The award kind in type, with special as its sub-value, picks the branch. For
 * gift and ticket awards the image path is first taken from a gift lookup or from the nested
 * TicketBean. The object also travels between Android components as a Parcelable, writing and
 * reading its plain fields in one fixed order.
 */
package com.sysadex.sevennujoom.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.models.GiftV3;

public class AwardBean implements Parcelable {
    private int id;

    private int number;

    private int special;

    private int type;

    private String image;

    private String expireTime;

    private TicketBean ticket;

    private int tp;

    private int num;

    private int sp;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getSpecial() {
        return special;
    }

    public void setSpecial(int special) {
        this.special = special;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * Callers must check the runtime type of the result. Types 2 and 12, type 9 with special 1 or
     * 2, and type 14 without a coupon yield a resource id; every other case yields a URL string.
     * For example, type 4 with special 35 queries the gift with id "35", copies its pic into image
     * and returns the base URL plus that pic.
     */
    public Object getImageUrl() {
        switch (type) {
            case 2:
                return R.drawable.icon_coin_big;
            case 4:
                GiftV3 giftV3 = new GiftV3().queryByGid(MyApplication.getInstance(), special + "");
                if (giftV3 != null) {
                    // Overwrites the stored image, so a later getImage call also returns the gift
                    // picture; if no gift is found, the old image path is kept.
                    image = giftV3.getPic();
                }
                break;
            case 9:
                if (special == 1)
                    return R.drawable.ic_egg_profile_vip;
                else if (special == 2)
                    return R.drawable.ic_egg_profile_svip;
                // A type 9 award whose special is neither 1 nor 2 falls through to the URL built
                // from image.
                break;
            case 12:
                return R.drawable.icon_diamond_egg_big;
            case 14:
                if (ticket != null && ticket.getBean() != null) {
                    // As with type 4, the coupon picture replaces the stored image before the URL
                    // is built.
                    image = ticket.getBean().pic;
                } else {
                    return R.drawable.coupon_icon;
                }
                break;
            default:
                break;
        }
        return ApiConstants.resourceBaseUrl + image;
    }


    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }


    public AwardBean() {
    }


    /**
     * Stores into number rather than num, so a value set under this name is what getNumber
     * returns; setSp and setTp likewise fill special and type.
     */
    public void setNum(int num) {
        this.number = num;
    }

    public void setSp(int sp) {
        this.special = sp;
    }

    public void setTp(int tp) {
        this.type = tp;
    }

    public TicketBean getTicket() {
        return ticket;
    }

    public void setTicket(TicketBean ticket) {
        this.ticket = ticket;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the same six values in this exact order; changing one side
        // without the other shifts every later field.
        dest.writeInt(this.id);
        dest.writeInt(this.number);
        dest.writeInt(this.special);
        dest.writeInt(this.type);
        dest.writeString(this.image);
        dest.writeString(this.expireTime);
    }

    protected AwardBean(Parcel in) {
        this.id = in.readInt();
        this.number = in.readInt();
        this.special = in.readInt();
        this.type = in.readInt();
        this.image = in.readString();
        this.expireTime = in.readString();
    }

    public static final Creator<AwardBean> CREATOR = new Creator<AwardBean>() {
        public AwardBean createFromParcel(Parcel source) {
            return new AwardBean(source);
        }

        public AwardBean[] newArray(int size) {
            return new AwardBean[size];
        }
    };

    public static class TicketBean {
        private Coupon bean;

        public Coupon getBean() {
            return bean;
        }

        public void setBean(Coupon bean) {
            this.bean = bean;
        }

    }
}
