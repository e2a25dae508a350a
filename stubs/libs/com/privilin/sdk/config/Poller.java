// Stand-in for the PriviLin beacon SDK (com.privilin.sdk): the scan poller that PollerRunner drives.
// There is no beacon radio here: the beacons heard are the list in Poller.beacons, set by a test or at start.
package com.privilin.sdk.config;

import com.privilin.sdk.locate.PriviLin;

import java.util.ArrayList;
import java.util.List;

public class Poller {
    public interface Listener {
        void onBeacons(List<PriviLin> beacons);
    }

    /** The beacons heard in each period. */
    public static volatile List<PriviLin> beacons = new ArrayList<>();

    private static final long PERIOD_MS = 1000;
    private final Listener listener;
    volatile boolean running;
    private volatile boolean idle = true;
    private long last;

    public Poller(Listener listener) {
        this.listener = listener;
    }

    /** Starts polling on its own thread, unless a runner is still going. */
    public synchronized void start() {
        running = true;
        if (idle) {
            idle = false;
            new Thread(new PollerRunner(this, (byte) 0), "beacon-poller").start();
        }
    }

    public void stop() {
        running = false;
    }

    /** False while a runner loops; true once it has ended. */
    void setPolling(boolean idle) {
        this.idle = idle;
    }

    /** Called every 20 ms; hands the current beacons to the listener once per period. */
    void pollOnce() {
        long now = System.currentTimeMillis();
        if (now - last < PERIOD_MS) return;
        last = now;
        listener.onBeacons(new ArrayList<>(beacons));
    }
}
