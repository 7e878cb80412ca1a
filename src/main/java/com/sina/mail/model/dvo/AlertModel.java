/*
 * Holds the title, content and positive and negative button labels of an alert as plain strings,
 * readable through getters, and makes the model Parcelable so it can be passed in a Parcel. The
 * Parcel constructor and writeToParcel must keep the same field order.
 */
package com.sina.mail.model.dvo;

import android.os.Parcel;
import android.os.Parcelable;

public class AlertModel implements Parcelable {
    private String title;
    private String content;
    private String positive = "确定";
    private String negative;

    public AlertModel(String title, String content, String positive, String negative) {
        this.title = title;
        this.positive = positive;
        this.negative = negative;
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public String getNegative() {
        return negative;
    }

    public String getPositive() {
        return positive;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: title, content, positive,
     * negative. A null string written there is read back as null, so changing one side without the
     * other would shift every later field.
     */
    protected AlertModel(Parcel in) {
        title = in.readString();
        content = in.readString();
        positive = in.readString();
        negative = in.readString();
    }

    public static final Creator<AlertModel> CREATOR = new Creator<AlertModel>() {
        @Override
        public AlertModel createFromParcel(Parcel in) {
            return new AlertModel(in);
        }

        @Override
        public AlertModel[] newArray(int size) {
            return new AlertModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(positive);
        dest.writeString(negative);
    }
}
