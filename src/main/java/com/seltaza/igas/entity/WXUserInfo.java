/*
 * Carries the eight WeChat profile strings of a signed-in user between screens as a Parcelable.
 * writeToParcel writes them in one fixed order, and the Parcel constructor reads eight strings
 * back through the main constructor in that same order. Adding or moving a field therefore means
 * changing both places together, or values land in the wrong fields.
 */
package com.seltaza.igas.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The WeChat user a sign-in hands over, bound to a phone number by BindPhoneActivity.
 */
public class WXUserInfo implements Parcelable {

    private String openid;
    private String nickname;
    private String sex;
    private String province;
    private String city;
    private String country;
    private String headimgurl;
    private String unionid;

    public WXUserInfo(String openid, String nickname, String sex, String province, String city, String country,
                      String headimgurl, String unionid) {
        this.openid = openid;
        this.nickname = nickname;
        this.sex = sex;
        this.province = province;
        this.city = city;
        this.country = country;
        this.headimgurl = headimgurl;
        this.unionid = unionid;
    }

    protected WXUserInfo(Parcel in) {
        // Java evaluates these arguments left to right, so the first string read becomes openid
        // and the last becomes unionid, matching the order in writeToParcel.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString());
    }

    /**
     * Android looks up this static CREATOR by name to rebuild the object from an Intent or Bundle,
     * and unparcelling fails without it.
     */
    public static final Creator<WXUserInfo> CREATOR = new Creator<WXUserInfo>() {
        @Override
        public WXUserInfo createFromParcel(Parcel in) {
            return new WXUserInfo(in);
        }

        @Override
        public WXUserInfo[] newArray(int size) {
            return new WXUserInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(openid);
        dest.writeString(nickname);
        dest.writeString(sex);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(country);
        dest.writeString(headimgurl);
        dest.writeString(unionid);
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are written into the parcel.
        return 0;
    }

    public String getOpenid() { return openid; }
    public String getNickname() { return nickname; }
    public String getSex() { return sex; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getCountry() { return country; }
    public String getHeadimgurl() { return headimgurl; }
    public String getUnionid() { return unionid; }
}
