// Stands in for sing-box's libbox Go bindings (io.nekohasekai.libbox, not served by any registry here);
// only the members the app calls.
package io.nekohasekai.libbox;

/** Settings that override the config's own when the command server starts it. */
public final class OverrideOptions {
    boolean autoRedirect;
    StringIterator includePackage;
    StringIterator excludePackage;

    public void setAutoRedirect(boolean autoRedirect) { this.autoRedirect = autoRedirect; }
    public void setIncludePackage(StringIterator includePackage) { this.includePackage = includePackage; }
    public void setExcludePackage(StringIterator excludePackage) { this.excludePackage = excludePackage; }
}
