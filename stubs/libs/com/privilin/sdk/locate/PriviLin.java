// Stand-in for the PriviLin beacon SDK (com.privilin.sdk): one beacon as heard.
package com.privilin.sdk.locate;

public class PriviLin {
    private final int major, minor, rssi;
    private final double distance;

    public PriviLin(int major, int minor, int rssi, double distance) {
        this.major = major;
        this.minor = minor;
        this.rssi = rssi;
        this.distance = distance;
    }

    public int getMajor() { return major; }

    public int getMinor() { return minor; }

    /** Signal strength in dBm, e.g. -65. */
    public int getRssi() { return rssi; }

    /** Estimated distance in metres. */
    public double getDistance() { return distance; }
}
