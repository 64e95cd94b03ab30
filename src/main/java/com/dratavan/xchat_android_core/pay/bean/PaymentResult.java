/*
 * Carries a payment's status code and hint between Android components as an immutable Parcelable.
 * The Parcel constructor reads the fields back in the order writeToParcel wrote them, and CREATOR
 * is the factory Android looks up to rebuild instances.
 */
package com.dratavan.xchat_android_core.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The outcome PaymentActivity hands back: the payment SDK's status code ("0" paid by WeChat,
 * "9000" by Alipay, "-1" not started) and its hint.
 */
public class PaymentResult implements Parcelable {
    private final String code;
    private final String msg;

    public PaymentResult(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * Reads code first, then msg, matching writeToParcel; if the two orders differ, the hint lands
     * in code and the status in msg.
     */
    protected PaymentResult(Parcel in) {
        code = in.readString();
        msg = in.readString();
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor above.
        dest.writeString(code);
        dest.writeString(msg);
    }

    @Override
    public int describeContents() {
        // The parcel holds only two strings and no file descriptors, so there are no content flags
        // to report.
        return 0;
    }

    public static final Creator<PaymentResult> CREATOR = new Creator<PaymentResult>() {
        @Override
        public PaymentResult createFromParcel(Parcel in) {
            return new PaymentResult(in);
        }

        @Override
        public PaymentResult[] newArray(int size) {
            return new PaymentResult[size];
        }
    };
}
