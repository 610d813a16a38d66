// Stands in for sing-box's libbox Go bindings (io.nekohasekai.libbox, not served by any registry here);
// only the members the app calls.
package io.nekohasekai.libbox;

/** One network interface as the platform describes it to libbox. */
public final class NetworkInterface {
    int index;
    int mtu;
    String name = "";
    StringIterator addresses;
    int flags;
    int type;
    StringIterator dnsServer;
    boolean metered;

    public void setIndex(int index) { this.index = index; }
    public void setMTU(int mtu) { this.mtu = mtu; }
    public void setName(String name) { this.name = name; }
    public void setAddresses(StringIterator addresses) { this.addresses = addresses; }
    public void setFlags(int flags) { this.flags = flags; }
    public void setType(int type) { this.type = type; }
    public void setDNSServer(StringIterator dnsServer) { this.dnsServer = dnsServer; }
    public void setMetered(boolean metered) { this.metered = metered; }
}
