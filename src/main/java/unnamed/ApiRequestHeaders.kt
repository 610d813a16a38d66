/*
 * Holds the identifying values sent with API requests and gives them value semantics, so equality,
 * hashing and the text form all cover the six constructor fields plus os.
 */
package unnamed

public class ApiRequestHeaders(
    public val pkgName: String,
    public val idfv: String,
    public val appVersionName: String,
    public val appVersionCode: String,
    public val languageCode: String,
    public val did: String
) {
    /**
     * This is the same on every instance, so it never makes two headers unequal and only adds a
     * constant to each hash.
     */
    public val os: String = "1"

    override fun equals(other: kotlin.Any?): Boolean {
        return this === other || (other is ApiRequestHeaders && pkgName == other.pkgName && idfv == other.idfv && appVersionName == other.appVersionName && appVersionCode == other.appVersionCode && languageCode == other.languageCode && did == other.did && os == other.os)
    }

    override fun hashCode(): Int {
        // The fields are folded in declaration order, starting from pkgName's hash times 31 and
        // passing 31 with each next field in turn.
        return HashMixer.mixString(
            HashMixer.mixString(
                HashMixer.mixString(
                    HashMixer.mixString(
                        HashMixer.mixString(pkgName.hashCode() * 31, 31, idfv),
                        31,
                        appVersionName
                    ), 31, appVersionCode
                ), 31, languageCode
            ), 31, did
        ) + os.hashCode()
    }

    override fun toString(): String {
        return "ApiRequestHeaders(pkgName=" + pkgName + ", idfv=" + idfv + ", appVersionName=" + appVersionName + ", appVersionCode=" + appVersionCode + ", languageCode=" + languageCode + ", did=" + did + ", os=" + os + ')'
    }
}
