/*
 * Wraps one DNSService.setDns call with a primary and a secondary address, so that the call can be
 * handed to a thread.
 */
package com.inmobi.media;

import lagfix.pingboosterremover.mobilegaming.pinger.DNSService;

/**
 * Applies a DNS pair (action 29) on the thread that runs it.
 */
public final class ApplyDnsTask implements Runnable {
    public final DNSService service;
    public final String primaryAddress;
    public final String secondaryAddress;

    public ApplyDnsTask(final DNSService service, final String primaryAddress, final String secondaryAddress, final int action) {
        this.service = service;
        this.primaryAddress = primaryAddress;
        this.secondaryAddress = secondaryAddress;
    }

    @Override
    public final void run() {
        // Both addresses are passed on exactly as they were given.
        service.setDns(primaryAddress, secondaryAddress);
    }
}
