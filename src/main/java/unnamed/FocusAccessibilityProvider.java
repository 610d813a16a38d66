/*
 * Answers accessibility queries for virtual views by delegating to AccessibilityHost. Node info
 * comes from the host and is handed out as a copy, focus lookups read the host's stored focused
 * ids, and actions go straight to the host's performAction.
 */
package unnamed;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeProviderCompat;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;

public final class FocusAccessibilityProvider extends AccessibilityNodeProviderCompat {
    public final AccessibilityHost host;

    public FocusAccessibilityProvider(AccessibilityHost host) {
        this.host = host;
    }

    @Override
    public final AccessibilityNodeInfoCompat createAccessibilityNodeInfo(int virtualViewId) {
        AccessibilityNodeInfoCompat nodeInfo = host.obtainAccessibilityNodeInfo(virtualViewId);
        // AccessibilityNodeInfo.obtain copies the host's node, so the caller receives a separate
        // instance wrapped in the compat type.
        AccessibilityNodeInfoCompat wrapper = AccessibilityNodeInfoCompat.wrap(AccessibilityNodeInfo.obtain(nodeInfo.unwrap()));
        return wrapper;
    }

    @Override
    public final AccessibilityNodeInfoCompat findFocus(int focus) {
        int virtualViewId;
        AccessibilityHost host = this.host;
        // 2 is AccessibilityNodeInfo.FOCUS_ACCESSIBILITY; any other value, such as FOCUS_INPUT
        // (1), reads the keyboard focus id instead.
        if (focus == 2) {
            virtualViewId = host.mAccessibilityFocusedVirtualViewId;
        } else {
            virtualViewId = host.mKeyboardFocusedVirtualViewId;
        }
        // Integer.MIN_VALUE marks that no virtual view holds that focus, which yields null.
        if (virtualViewId == Integer.MIN_VALUE) {
            return null;
        }
        return createAccessibilityNodeInfo(virtualViewId);
    }

    @Override
    public final boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return host.performAction(virtualViewId, action, arguments);
    }
}
