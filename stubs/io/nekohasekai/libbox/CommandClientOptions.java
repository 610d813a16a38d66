// Stands in for sing-box's libbox Go bindings (io.nekohasekai.libbox, not served by any registry here);
// only the members the app calls.
package io.nekohasekai.libbox;

import java.util.LinkedHashSet;
import java.util.Set;

/** What a command client subscribes to (1 = status) and how often status is sent, in nanoseconds. */
public final class CommandClientOptions {
    final Set<Integer> commands = new LinkedHashSet<>();
    long statusInterval = 1_000_000_000L;

    public void addCommand(int command) { commands.add(command); }
    public void setStatusInterval(long statusInterval) { this.statusInterval = statusInterval; }
}
