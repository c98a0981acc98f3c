package com.estimote.coresdk.recognition.packets;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Estimote's ConfigurableDevice (com.estimote.coresdk, not served by the registries
 * here): a Parcelable beacon device, only passed between screens.
 */
public class ConfigurableDevice implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing; Estimote's device parcels its fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<ConfigurableDevice> CREATOR = new Creator<ConfigurableDevice>() {
        @Override
        public ConfigurableDevice createFromParcel(Parcel in) {
            return new ConfigurableDevice();
        }

        @Override
        public ConfigurableDevice[] newArray(int size) {
            return new ConfigurableDevice[size];
        }
    };
}
