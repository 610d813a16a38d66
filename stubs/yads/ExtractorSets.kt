// Stand-in for the ExoPlayer pieces the Yandex Mobile Ads SDK bundles, under the internal names DispatchHelper uses:
// bundle-restored values, extractor sets and the parser failure. No media is played here, so the sets are empty.
package yads

import android.os.Bundle
import java.io.IOException

interface BundleValue

fun interface BundleConverter { fun convert(bundle: Bundle): BundleValue }

class BundledEntry(@JvmField val bundle: Bundle) : BundleValue {
    companion object { @JvmStatic fun fromBundle(bundle: Bundle) = BundledEntry(bundle) }
}

class BundledRecord(@JvmField val bundle: Bundle) : BundleValue {
    companion object { @JvmStatic fun fromBundle(bundle: Bundle) = BundledRecord(bundle) }
}

fun interface FailureListener { fun onFailure(exception: Exception) }

interface ContainerExtractor

fun interface ExtractorProvider { fun newExtractors(): Array<ContainerExtractor> }

object DefaultExtractorSet { @JvmStatic fun create(): Array<ContainerExtractor> = emptyArray() }
object PrimaryExtractorSet { @JvmStatic fun create(): Array<ContainerExtractor> = emptyArray() }
object SecondaryExtractorSet { @JvmStatic fun create(): Array<ContainerExtractor> = emptyArray() }
object TertiaryExtractorSet { @JvmStatic fun create(): Array<ContainerExtractor> = emptyArray() }

/** A media parser's failure: [contentIsMalformed] and the [dataType] being read. */
class ParseFailure(message: String?, cause: Throwable?, @JvmField val contentIsMalformed: Boolean, @JvmField val dataType: Int) :
    IOException(message, cause)
