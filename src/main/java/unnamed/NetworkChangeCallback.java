/*
 * Reacts to connectivity callbacks by asking DefaultNetworkMonitor to refresh the default network
 * for the stored context. Available, lost, capability and link changes are all handled the same
 * way, and their arguments are only checked for null.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;

public final class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {
    public final Context context;

    public NetworkChangeCallback(Context context) {
        this.context = context;
    }

    @Override
    public final void onAvailable(Network network) {
        // getClass throws NullPointerException on a null network before the update runs.
        network.getClass();
        DefaultNetworkMonitor.updateDefaultNetwork(this.context);
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        network.getClass();
        capabilities.getClass();
        DefaultNetworkMonitor.updateDefaultNetwork(this.context);
    }

    @Override
    public final void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
        network.getClass();
        linkProperties.getClass();
        DefaultNetworkMonitor.updateDefaultNetwork(this.context);
    }

    @Override
    public final void onLost(Network network) {
        network.getClass();
        DefaultNetworkMonitor.updateDefaultNetwork(this.context);
    }
}
