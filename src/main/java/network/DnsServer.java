package network;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

/**
 * A DNS server the app can switch to. {@code ping} holds its last round trip in ms, 0 until it has
 * been measured.
 */
public final class DnsServer {
    public static final List<DnsServer> servers = List.of(
            new DnsServer("Google", "8.8.8.8", "8.8.4.4"),
            new DnsServer("Cloudflare", "1.1.1.1", "1.0.0.1"),
            new DnsServer("Quad9", "9.9.9.9", "149.112.112.112"),
            new DnsServer("OpenDNS", "208.67.222.222", "208.67.220.220"),
            new DnsServer("AdGuard", "94.140.14.14", "94.140.15.15"));

    public final String name;
    public String primaryAddress;
    public String secondaryAddress;
    public final MutableLiveData<Integer> ping = new MutableLiveData<>(0);

    public DnsServer(final String name, final String primaryAddress, final String secondaryAddress) {
        this.name = name;
        this.primaryAddress = primaryAddress;
        this.secondaryAddress = secondaryAddress;
    }
}
