/*
 * Checks whether a TLS peer certificate matches the host being connected to. verify rejects any
 * host whose UTF-8 length differs from its char count, then passes the first peer certificate to
 * verifyHostname. An IP-literal host is compared by canonical form against iPAddress subject
 * alternative names. Any other host is compared against dNSName entries, either exactly or through
 * one leading wildcard label. isAscii decides whether a string is lowercased with Locale.US before
 * comparing.
 */
package unnamed

import java.security.cert.CertificateParsingException
import java.security.cert.X509Certificate
import java.util.Locale
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLException
import javax.net.ssl.SSLSession
import okhttp3.internal.canParseAsIpAddress
import okhttp3.internal.toCanonicalHost

object CertificateHostnameVerifier : HostnameVerifier {
    fun subjectAltNamesOfType(
        cert: X509Certificate,
        type: Int,
    ): List<String> =
        try {
            // Each entry is a list whose first element is the numeric type and whose second is the
            // value. A certificate without the extension yields null and so no names, and a parse
            // failure below also yields an empty list.
            val names = cert.subjectAlternativeNames ?: return emptyList()
            names
                .mapNotNull { entry ->
                    if (entry == null || entry.size < 2) {
                        return@mapNotNull null
                    }
                    if (entry[0] != type) {
                        return@mapNotNull null
                    }
                    entry[1] as String?
                }
        } catch (e: CertificateParsingException) {
            emptyList()
        }

    // Counts the UTF-8 encoded length; it equals the char count only for ASCII input.
    fun isAscii(input: String): Boolean {
        var asciiChars = 0L
        var index = 0
        while (index < input.length) {
            val char = input[index]
            when {
                char.code < 0x80 -> {
                    asciiChars += 1L
                }
                char.code < 0x800 -> {
                    asciiChars += 2L
                }
                char.isSurrogate() -> {
                    // A high surrogate followed by a low one is one code point taking four UTF-8
                    // bytes, so the pair is consumed together; an unpaired surrogate counts as
                    // one.
                    val low = if (index + 1 < input.length) input[index + 1] else 0.toChar()
                    val isSupplementary = char.code <= 0xdbff && low.isLowSurrogate()
                    if (isSupplementary) {
                        asciiChars += 4L
                        index++
                    } else {
                        asciiChars += 1L
                    }
                }
                else -> {
                    asciiChars += 3L
                }
            }
            index++
        }
        // For example, "é" is one char but adds 2 to the count, so it is not ASCII.
        return input.length == asciiChars.toInt()
    }

    fun verifyHostname(
        hostname: String,
        cert: X509Certificate,
    ): Boolean {
        var normalizedHost = hostname
        if (normalizedHost.canParseAsIpAddress()) {
            val idnHostname = normalizedHost.toCanonicalHost()
            // Type 7 is the iPAddress entry of the subject alternative names
            return subjectAltNamesOfType(cert, 7).any { idnHostname == it.toCanonicalHost() }
        }
        
        if (isAscii(normalizedHost)) {
            normalizedHost = normalizedHost.lowercase(Locale.US)
        }
        
        // Type 2 is the dNSName entry of the subject alternative names
        for (pattern in subjectAltNamesOfType(cert, 2)) {
            var normalizedPattern = pattern
            // An unusable host fails this check for every pattern, so the loop ends and the method
            // returns false.
            if (normalizedHost.isEmpty() || normalizedHost.startsWith(".") || normalizedHost.endsWith("..")) {
                continue
            }
            if (normalizedPattern.isEmpty() || normalizedPattern.startsWith(".") || normalizedPattern.endsWith("..")) {
                continue
            }
            
            // Both sides end in a dot, so "a.com" and the absolute form "a.com." compare equal.
            val normalizedHostWithDot = if (!normalizedHost.endsWith(".")) "$normalizedHost." else normalizedHost
            
            if (!normalizedPattern.endsWith(".")) {
                normalizedPattern += "."
            }
            if (isAscii(normalizedPattern)) {
                normalizedPattern = normalizedPattern.lowercase(Locale.US)
            }
            
            if (!normalizedPattern.contains("*")) {
                if (normalizedHostWithDot == normalizedPattern) {
                    return true
                }
            } else if (normalizedPattern.startsWith("*.") && normalizedPattern.indexOf('*', 1) == -1) {
                if (normalizedHostWithDot.length < normalizedPattern.length) {
                    continue
                }
                if ("*." == normalizedPattern) {
                    continue
                }
                
                val baseName = normalizedPattern.substring(1)
                if (!normalizedHostWithDot.endsWith(baseName)) {
                    continue
                }
                
                // Worked example with pattern "*.example.com.": host "a.example.com." has
                // suffixStart 1 and no dot before it, so it matches. "b.a.example.com." has
                // suffixStart 3 and a dot at index 1, so it is refused, because the wildcard
                // covers exactly one label. "example.com." was already dropped by the length
                // check.
                val suffixStart = normalizedHostWithDot.length - baseName.length
                if (suffixStart > 0 && normalizedHostWithDot.lastIndexOf('.', suffixStart - 1) != -1) {
                    continue
                }
                return true
            }
        }
        return false
    }

    override fun verify(
        host: String,
        session: SSLSession,
    ): Boolean {
        if (!isAscii(host)) {
            return false
        }
        return try {
            // Only the first certificate in the peer chain is checked. An SSLException, such as
            // the one thrown when the peer was not verified, gives false.
            val certificate = session.peerCertificates[0] as X509Certificate
            verifyHostname(host, certificate)
        } catch (e: SSLException) {
            false
        }
    }
}
