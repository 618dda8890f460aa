/*
 * Parcelable holder for one battery reading, so it can travel inside an Intent or Bundle. Plain
 * public fields are written and read back one by one, in a fixed order. Temperature is stored raw
 * and converted only when read.
 */
package com.obralix.fast.charger.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obralix.fast.charger.utils.TemperatureUtils;

/**
 * Battery snapshot broadcast by BatteryChargeStateReceiver. The temperature is kept in tenths of a
 * degree Celsius.
 */
public class BatteryInfo implements Parcelable {

    public int scale;
    public int level;
    public int voltage;
    public String technology;
    public int health;
    public int status;
    public int plugged;
    public int hourleft;
    public int minleft;
    public int temperature;

    public BatteryInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding or moving a field means changing
     * both methods, or every later field is read from the wrong slot.
     */
    protected BatteryInfo(Parcel in) {
        scale = in.readInt();
        level = in.readInt();
        voltage = in.readInt();
        technology = in.readString();
        health = in.readInt();
        status = in.readInt();
        plugged = in.readInt();
        hourleft = in.readInt();
        minleft = in.readInt();
        temperature = in.readInt();
    }

    /**
     * Stores the raw value as given. The unit conversion happens only in getTemperature, so the
     * stored field never depends on the user's choice.
     */
    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    /** The temperature in the unit the user chose. */
    public float getTemperature() {
        return TemperatureUtils.toDisplayTemperature(temperature);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here is the wire format that the Parcel constructor reads back.
        dest.writeInt(scale);
        dest.writeInt(level);
        dest.writeInt(voltage);
        dest.writeString(technology);
        dest.writeInt(health);
        dest.writeInt(status);
        dest.writeInt(plugged);
        dest.writeInt(hourleft);
        dest.writeInt(minleft);
        dest.writeInt(temperature);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild single instances and arrays on the receiving
     * side.
     */
    public static final Creator<BatteryInfo> CREATOR = new Creator<BatteryInfo>() {
        @Override
        public BatteryInfo createFromParcel(Parcel in) {
            return new BatteryInfo(in);
        }

        @Override
        public BatteryInfo[] newArray(int size) {
            return new BatteryInfo[size];
        }
    };
}
