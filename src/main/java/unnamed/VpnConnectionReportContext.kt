/*
 * An immutable description of the node and protocol behind a VPN connection report, with
 * hand-written value equality, hashing and toString.
 */
package unnamed

class VpnConnectionReportContext(
    val nodeIp: String,
    val nodeDomain: String,
    val nodeCountryCode: String,
    val nodeCity: String,
    val nodeName: String,
    val protocolName: String,
    val pingMs: Int,
) {
    /**
     * Falls back to the domain when the IP is blank, whitespace included; when both are blank, the
     * domain's value is returned.
     */
    val address: String
        get() = nodeIp.ifBlank { nodeDomain }

    /**
     * Compares all seven constructor properties; address is derived from them, so it plays no
     * separate part.
     */
    override fun equals(other: Any?): Boolean {
        when {
            this === other -> return true
            other !is VpnConnectionReportContext -> return false
        }

        if (nodeIp != other.nodeIp) return false
        if (nodeDomain != other.nodeDomain) return false
        if (nodeCountryCode != other.nodeCountryCode) return false
        if (nodeCity != other.nodeCity) return false
        if (nodeName != other.nodeName) return false
        if (protocolName != other.protocolName) return false
        if (pingMs != other.pingMs) return false

        return true
    }

    /**
     * Combines the same seven properties in the same order as equals, multiplying by 31 at each
     * step, so equal objects get equal hashes.
     */
    override fun hashCode(): Int {
        var result = nodeIp.hashCode()
        result = 31 * result + nodeDomain.hashCode()
        result = 31 * result + nodeCountryCode.hashCode()
        result = 31 * result + nodeCity.hashCode()
        result = 31 * result + nodeName.hashCode()
        result = 31 * result + protocolName.hashCode()
        result = 31 * result + pingMs
        return result
    }

    override fun toString(): String {
        return "VpnConnectionReportContext(nodeIp=$nodeIp, nodeDomain=$nodeDomain, nodeCountryCode=$nodeCountryCode, nodeCity=$nodeCity, nodeName=$nodeName, protocolName=$protocolName, pingMs=$pingMs)"
    }
}
