/*
 * Picks a non-VPN, internet-capable network to treat as the device default and reports its
 * interface details. registerListener adds an owner, creates and registers one shared
 * NetworkChangeCallback on first use, then runs updateDefaultNetwork. unregisterListener drops the
 * owner and, once none remain, unregisters that callback and publishes an empty state.
 * updateDefaultNetwork picks a network through findDefaultNetwork, stores it, publishes a
 * DefaultNetworkState and calls each listener. The owner set, the listener map and the callback
 * field are guarded by lock; the other helpers turn a NetworkInterface into address strings, a
 * type code and a flag mask.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.nekohasekai.libbox.InterfaceUpdateListener;

import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import kotlin.text.StringsKt;

public abstract class DefaultNetworkMonitor {
    /**
     * Set by every registerListener and read by unregisterListener to reach ConnectivityManager;
     * nothing here resets it to null.
     */
    public static volatile Context appContext;
    /**
     * Last network chosen by updateDefaultNetwork; null when none matched or after the last owner
     * unregisters.
     */
    public static volatile Network defaultNetwork;
    public static final Object lock = new Object();
    @Nullable
    public static volatile NetworkChangeCallback networkCallback;
    @NonNull
    public static final LinkedHashSet<Object> owners = new LinkedHashSet<>();
    @NonNull
    public static final LinkedHashMap<Object, InterfaceUpdateListener> listeners =
            new LinkedHashMap<>();

    /**
     * The refresh at the end runs after lock is released, so the new listener hears the current
     * network at once without listener code running under the lock.
     */
    public static void registerListener(
            @NonNull Context context,
            @NonNull Object owner,
            @Nullable InterfaceUpdateListener listener
    ) {
        Context applicationContext = context.getApplicationContext();
        synchronized (lock) {
            appContext = applicationContext;
            owners.add(owner);
            if (listener != null) {
                listeners.put(owner, listener);
            }
            // Only a registration made while no callback exists creates one, so the system holds
            // one callback however many owners join.
            if (networkCallback == null) {
                ConnectivityManager connectivityManager = getConnectivityManager(applicationContext);
                NetworkChangeCallback callback = new NetworkChangeCallback(applicationContext);
                networkCallback = callback;
                NetworkRequest request = new NetworkRequest.Builder()
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                        .build();
                connectivityManager.registerNetworkCallback(request, callback);
            }
        }
        updateDefaultNetwork(applicationContext);
    }

    /**
     * Returns early while other owners remain; teardown runs only when the set becomes empty and a
     * callback still exists, so repeated calls afterwards publish nothing.
     */
    public static void unregisterListener(@NonNull Object owner) {
        Context context = appContext;
        NetworkChangeCallback callbackToUnregister = null;
        synchronized (lock) {
            owners.remove(owner);
            listeners.remove(owner);
            if (!owners.isEmpty()) return;

            callbackToUnregister = networkCallback;
            if (callbackToUnregister == null) return;
            // Cleared before the system call so a later registerListener builds a fresh callback
            // even if unregistering throws.
            networkCallback = null;

            // Unregistering is skipped if no context was ever stored; failures are logged so the
            // reset below still happens.
            if (context != null) {
                try {
                    ConnectivityManager connectivityManager = getConnectivityManager(context);
                    connectivityManager.unregisterNetworkCallback(callbackToUnregister);
                } catch (Throwable e) {
                    Log.w("DefaultNetworkMonitor", "Failed to unregister network callback: " + e.getMessage());
                }
            }
        }
        // Only the shared state is reset on teardown; listeners are not called.
        defaultNetwork = null;
        VpnStateFlows.defaultNetworkState.setValue(new DefaultNetworkState());
    }

    /**
     * A network whose capabilities come back null is published as disconnected, with name "" and
     * index -1, although defaultNetwork still holds it.
     */
    @SuppressLint("MissingPermission")
    public static void updateDefaultNetwork(Context context) {
        Network network = findDefaultNetwork(context);
        defaultNetwork = network;

        InterfaceInfo info = null;
        if (network != null) {
            ConnectivityManager connectivityManager = getConnectivityManager(context);
            NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(network);
            if (nc != null) {
                LinkProperties linkProperties = connectivityManager.getLinkProperties(network);
                String interfaceName = linkProperties != null ? linkProperties.getInterfaceName() : null;
                String name = (interfaceName != null) ? interfaceName : "";

                // -1 means no index: kept when the name is blank, no interface has that name, or
                // the lookup throws.
                int interfaceIndex = -1;
                try {
                    if (!StringsKt.isBlank(name)) {
                        NetworkInterface nif = NetworkInterface.getByName(name);
                        if (nif != null) interfaceIndex = nif.getIndex();
                    }
                } catch (Throwable ignored) {
                    // 查找失败时保持 -1
                }

                boolean expensive = !nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
                // Always false below API 28; from 28 on it is true when NOT_CONGESTED is missing.
                // Unlike expensive, it is not passed to DefaultNetworkState.
                boolean constrained = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
                        !nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_CONGESTED);

                info = new InterfaceInfo(name, interfaceIndex, expensive, constrained);
            }
        }

        // 发布当前默认网络状态
        boolean connected = (info != null);
        String ifName = (info != null) ? info.interfaceName : "";
        int ifIndex = (info != null) ? info.interfaceIndex : -1;
        boolean expensive = (info != null) && info.isExpensive;
        boolean constrained = (info != null) && info.isConstrained;

        VpnStateFlows.defaultNetworkState.setValue(
                new DefaultNetworkState(ifName, ifIndex, connected, expensive));

        // Listeners are copied under lock and called outside it, so one can register or unregister
        // during the call, and one that throws does not stop the rest.
        List<InterfaceUpdateListener> snapshot;
        synchronized (lock) {
            snapshot = new ArrayList<>(listeners.values());
        }

        for (InterfaceUpdateListener cb : snapshot) {
            try {
                cb.updateDefaultInterface(ifName, ifIndex, expensive, constrained);
            } catch (Throwable e) {
                Log.w("DefaultNetworkMonitor", "Failed to notify default network: " + e.getMessage());
            }
        }
    }

    /**
     * Uses the active network only if it has INTERNET and NOT_VPN and no VPN transport; otherwise
     * it scans all networks with the same filter. No match gives null and one match is returned as
     * is.
     */
    public static Network findDefaultNetwork(Context context) {
        ConnectivityManager connectivityManager = getConnectivityManager(context);
        Network defaultNetwork = connectivityManager.getActiveNetwork();
        NetworkCapabilities nc;
        if (defaultNetwork == null ||
                (nc = connectivityManager.getNetworkCapabilities(defaultNetwork)) == null ||
                !nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ||
                !nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN) ||
                nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
            defaultNetwork = null;
        }
        if (defaultNetwork != null) {
            return defaultNetwork;
        }

        Network[] networks = connectivityManager.getAllNetworks();
        List<Network> availableNetworks = new ArrayList<>();
        for (Network network : networks) {
            NetworkCapabilities ncs = connectivityManager.getNetworkCapabilities(network);
            if (ncs == null) continue;
            if (!ncs.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) continue;
            if (!ncs.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)) continue;
            if (ncs.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) continue;
            availableNetworks.add(network);
        }

        Iterator<Network> iterator = availableNetworks.iterator();
        if (!iterator.hasNext()) {
            return null;
        }

        Network firstNetwork = iterator.next();
        if (!iterator.hasNext()) {
            // 如果只有一个 Network, 直接返回
            return firstNetwork;
        }

        // 如果有多个 Network, 优先选择第一个已验证的 Network
        defaultNetwork = firstNetwork;
        NetworkCapabilities defaultNc = connectivityManager.getNetworkCapabilities(firstNetwork);
        boolean defaultNetworkCap = defaultNc != null &&
                defaultNc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        do {
            Network network = iterator.next();
            nc = connectivityManager.getNetworkCapabilities(network);
            boolean networkCap =
                    nc != null && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            // With several matches the first validated one wins, else the first in list order: [A
            // unvalidated, B validated, C validated] gives B, while [A, B] both unvalidated gives
            // A.
            if (!defaultNetworkCap && networkCap) {
                defaultNetwork = network;
                defaultNetworkCap = true;
            }
        } while (iterator.hasNext());

        return defaultNetwork;
    }

    public static ArrayList<String> getAddresses(NetworkInterface networkInterface) {
        List<InterfaceAddress> interfaceAddresses = networkInterface.getInterfaceAddresses();
        ArrayList<String> addresses = new ArrayList<>();
        for (InterfaceAddress interfaceAddress : interfaceAddresses) {
            InetAddress inetAddress = interfaceAddress.getAddress();
            String hostAddress = inetAddress != null ? inetAddress.getHostAddress() : null;
            // Strips an IPv6 scope suffix: "fe80::1%wlan0" becomes "fe80::1".
            String addr = hostAddress != null ? StringsKt.substringBefore(hostAddress, '%', hostAddress) : null;
            if (addr == null) addr = "";
            short prefixLength = interfaceAddress.getNetworkPrefixLength();
            if (!StringsKt.isBlank(addr) && prefixLength >= 0) {
                addresses.add(addr + "/" + (int) prefixLength);
            }
        }
        return addresses;
    }

    // Maps an interface name to a type code; 0 for Wi-Fi names, 3 when nothing matches.
    public static int getInterfaceType(@NonNull String name) {
        // ROOT locale keeps prefix matching independent of the device language, so "WLAN0" still
        // gives 0; rmnet, ccmni and pdp give 1 and eth gives 2.
        name = name.toLowerCase(Locale.ROOT);
        if (StringsKt.startsWith(name, "wlan", false)) return 0;
        if (StringsKt.startsWith(name, "wifi", false)) return 0;
        if (StringsKt.startsWith(name, "rmnet", false)) return 1;
        if (StringsKt.startsWith(name, "ccmni", false)) return 1;
        if (StringsKt.startsWith(name, "pdp", false)) return 1;
        if (StringsKt.startsWith(name, "eth", false)) return 2;
        return 3;
    }

    /**
     * Bit mask: 0x1 up, 0x2 some address has a broadcast address, 0x4 loopback, 0x8
     * point-to-point, 0x10 multicast. An up interface with a broadcast address and multicast gives
     * 0x1|0x2|0x10 = 0x13 (19).
     */
    public static int getInterfaceFlags(NetworkInterface networkInterface)
            throws SocketException {
        int flags = 0;
        if (networkInterface.isUp()) {
            flags |= 0x1;
        }
        List<InterfaceAddress> interfaceAddresses = networkInterface.getInterfaceAddresses();
        for (InterfaceAddress interfaceAddress : interfaceAddresses) {
            if (interfaceAddress.getBroadcast() != null) {
                flags |= 0x2;
                break;
            }
        }
        if (networkInterface.isLoopback()) flags |= 0x4;
        if (networkInterface.isPointToPoint()) flags |= 0x8;
        if (networkInterface.supportsMulticast()) flags |= 0x10;
        return flags;
    }

    @NonNull
    public static ConnectivityManager getConnectivityManager(@NonNull Context context) {
        return context.getSystemService(ConnectivityManager.class);
    }
}
