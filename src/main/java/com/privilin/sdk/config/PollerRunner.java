/*
 * Calls pollOnce on a Poller about every 20 ms until its running flag turns false, calling
 * setPolling before and after the loop.
 */
package com.privilin.sdk.config;

final class PollerRunner implements Runnable {
    private Poller poller;

    private PollerRunner(Poller poller) {
        this.poller = poller;
    }

    /**
     * The byte argument is ignored.
     */
    PollerRunner(Poller poller, byte unused) {
        this(poller);
    }

    @Override
    public final void run() {
        poller.setPolling(false);
        // Poll every 20 ms for as long as the poller is running
        while (poller.running) {
            try {
                Thread.sleep(20L);
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
            // Rechecked after sleeping so that a poller stopped during the sleep gets no extra
            // poll.
            if (poller.running) {
                poller.pollOnce();
            } else {
                break;
            }
        }

        if (!poller.running)
            poller.setPolling(true);
    }
}
