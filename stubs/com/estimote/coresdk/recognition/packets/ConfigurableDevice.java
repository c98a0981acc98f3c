package com.estimote.coresdk.recognition.packets;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Estimote's ConfigurableDevice (com.estimote.coresdk, not served by the registries
 * here): a Parcelable record of a beacon device, passed between screens.
 */
public class ConfigurableDevice implements Parcelable {

    public final String deviceId;

    public ConfigurableDevice(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
    }

    public static final Creator<ConfigurableDevice> CREATOR = new Creator<ConfigurableDevice>() {
        @Override
        public ConfigurableDevice createFromParcel(Parcel in) {
            return new ConfigurableDevice(in.readString());
        }

        @Override
        public ConfigurableDevice[] newArray(int size) {
            return new ConfigurableDevice[size];
        }
    };
}
