/*
 * Delivery address passed between screens as a Parcelable. writeToParcel and the Parcel
 * constructor handle the six fields in the same order, and CREATOR lets the system rebuild the
 * object, for example for getParcelable on an intent.
 */
package com.seldevo.syej.bean.address.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 收货地址
 */
public class AddressInfoVo implements Parcelable {
    // 地址id
    private int dsptId;
    // 收货人
    private String dsptName;
    // 收货人电话
    private String dsptPhone;
    // 所在地区
    private String dsptArea;
    // 详细地址
    private String dsptAddress;
    // 是否默认地址
    private int isDefault;

    public AddressInfoVo() {
    }

    /**
     * Reads the fields in exactly the order that writeToParcel writes them; changing the order on
     * one side alone would misread every later field.
     */
    protected AddressInfoVo(Parcel in) {
        dsptId = in.readInt();
        dsptName = in.readString();
        dsptPhone = in.readString();
        dsptArea = in.readString();
        dsptAddress = in.readString();
        // isDefault is an int flag, so it is written and read as an int.
        isDefault = in.readInt();
    }

    public int getDsptId() {
        return dsptId;
    }

    public String getDsptName() {
        return dsptName;
    }

    public String getDsptPhone() {
        return dsptPhone;
    }

    public String getDsptArea() {
        return dsptArea;
    }

    public String getDsptAddress() {
        return dsptAddress;
    }

    public int getIsDefault() {
        return isDefault;
    }

    @Override
    public int describeContents() {
        // None of the fields holds a file descriptor, so the contents need no special flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(dsptId);
        dest.writeString(dsptName);
        dest.writeString(dsptPhone);
        dest.writeString(dsptArea);
        dest.writeString(dsptAddress);
        dest.writeInt(isDefault);
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild the object from a parcel.
     */
    public static final Creator<AddressInfoVo> CREATOR = new Creator<AddressInfoVo>() {
        @Override
        public AddressInfoVo createFromParcel(Parcel in) {
            return new AddressInfoVo(in);
        }

        @Override
        public AddressInfoVo[] newArray(int size) {
            return new AddressInfoVo[size];
        }
    };
}
