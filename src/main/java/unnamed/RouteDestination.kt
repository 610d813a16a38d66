/*
 * Base class for a navigation destination, holding a DestinationState with id, route, deep links
 * and arguments, plus a parent group and a sparse array of actions. matchRequest walks each deep
 * link, filters it by regex and MIME type, builds argument bundles and keeps the highest-ranked
 * DeepLinkMatch. equals, hashCode and toString all read through routeInfo. The route field is
 * derived from the navigator's class via ClassNames.nameOf at construction.
 */
package unnamed

import android.net.Uri
import android.os.Bundle

import java.util.ArrayList
import java.util.LinkedHashMap

import androidx.collection.SparseArrayCompat
import androidx.collection.keyIterator
import androidx.core.os.bundleOf
import kotlin.text.Regex

abstract class RouteDestination(navigator: DestinationNavigator) {

    companion object {
        const val NONE = 0

        init {
            LinkedHashMap<Any?, Any?>()
        }
    }

    var parent: DestinationGroup? = null

    init {
        NavigatorNames.cache
    }

    val route: String = ClassNames.nameOf(navigator.javaClass)

    /**
     * owner points back to this destination, and matchRequest reads it to build each match. The
     * state starts with id 0, an empty deep-link list and an empty argument map.
     */
    val routeInfo: DestinationState = DestinationState(0).also {
        it.owner = this
        it.deepLinks = ArrayList<Any?>()
        it.arguments = LinkedHashMap<Any?, Any?>()
    }

    val actions = SparseArrayCompat<Any?>(0)

    /**
     * Returns null when there is no input bundle and no declared arguments. With no declared
     * arguments, the result is a new bundle holding a copy of the given one, or an empty bundle
     * when the input is null.
     */
    fun toArguments(bundle: Bundle?): Bundle? {
        val argumentMap = routeInfo.arguments as LinkedHashMap<*, *>
        if (bundle == null && argumentMap.isEmpty()) return null

        val bundle1 = bundleOf()
        val iterator = argumentMap.entries.iterator()
        if (!iterator.hasNext()) {
            if (bundle != null) {
                bundle1.putAll(bundle)
                val iterator1 = argumentMap.entries.iterator()
                if (iterator1.hasNext()) {
                    iterator1.next()
                    Failures.unreachable()
                    return null
                }
            }
            return bundle1
        }
        iterator.next()
        Failures.unreachable()
        return null
    }

    /**
     * toMap returns a new map, so callers cannot change routeInfo's arguments through the result.
     */
    fun getArguments(): Map<String, Any?> = (routeInfo.arguments as LinkedHashMap<String, Any?>).toMap()

    open fun matchRequest(navDeepLinkRequest: DeepLinkRequest): DeepLinkMatch? {
        val state = routeInfo
        val argumentMap = state.arguments as LinkedHashMap<String, Any?>
        val uri = navDeepLinkRequest.uri as Uri?

        val list = state.deepLinks as ArrayList<*>
        // A destination with no deep links never matches any request.
        if (list.isEmpty()) return null
        var bestMatch: DeepLinkMatch? = null
        for (item in list) {
            val deepLink = item as DeepLinkPattern
            val regex = deepLink.patternRegex
            // A deep link with no regex accepts every request, even one without a uri. With a
            // regex present, a null uri never matches.
            val matches = if ((regex.value as Regex?) == null) {
                true
            } else if (uri == null) {
                false
            } else {
                (regex.value as Regex).matches(uri.toString())
            }
            if (!matches) continue

            // Without a uri, bundle stays null, so the link can only qualify through the MIME type
            // branch below.
            val bundle = if (uri != null) deepLink.matchingArguments(uri, argumentMap) else null
            val segments = deepLink.matchingSegmentCount(uri)
            val mimeType = navDeepLinkRequest.mimeType as String?
            val mimeTypeMatches = mimeType != null && mimeType.equals(deepLink.mimeType)
            // When no argument bundle came back, the link needs an equal MIME type. It also needs
            // ArgumentRules.missingKeys, given a test for keys absent from bundle1, to return
            // nothing. The candidate still carries the null bundle, so bundle1 only decides
            // acceptance.
            if (bundle == null) {
                if (!mimeTypeMatches) continue
                val bundle1 = bundleOf()
                if (uri != null) {
                    val value = regex.value as Regex?
                    if (value != null) {
                        val match = value.matchEntire(uri.toString())
                        if (match != null) {
                            deepLink.fillPathArguments(match, bundle1, argumentMap)
                            if (deepLink.hasQueryArguments.value as Boolean) {
                                deepLink.fillQueryArguments(uri, bundle1, argumentMap)
                            }
                        }
                    }
                }
                if (!ArgumentRules.missingKeys(argumentMap) { !bundle1.containsKey(it) }.isEmpty()) continue
            }
            val candidate = DeepLinkMatch(
                state.owner as RouteDestination,
                bundle,
                deepLink.exactMatch,
                segments,
                mimeTypeMatches
            )
            // A candidate replaces bestMatch only if it compares strictly greater. On ties the
            // earlier deep link in the list wins.
            if (bestMatch != null && candidate.compareTo(bestMatch) <= 0) continue
            bestMatch = candidate
        }
        return bestMatch
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RouteDestination) return false

        val state = routeInfo
        val otherState = other.routeInfo
        val equalsList = (state.deepLinks as ArrayList<*>) == (otherState.deepLinks as ArrayList<*>)

        // Actions are equal when both arrays have the same size and every key of this array maps
        // to an equal value in the other.
        val equalsArguments = if (actions.size() == other.actions.size()) {
            actions.keyIterator().asSequence().all { key ->
                actions.get((key as Number).toInt()) == other.actions.get((key as Number).toInt())
            }
        } else false

        val equalsNamedArguments = getArguments().size == other.getArguments().size &&
            getArguments().entries
                .all { (key, value) ->
                    val otherArgs = other.getArguments()
                    otherArgs.containsKey(key) && otherArgs[key] == value
                }

        // Deep links are compared as ordered lists, and named arguments as maps regardless of
        // order.
        return state.id == otherState.id &&
               (state.route as String?) == (otherState.route as String?) &&
               equalsList &&
               equalsArguments &&
               equalsNamedArguments
    }

    override fun hashCode(): Int {
        val state = routeInfo
        val routePattern = state.route as String?
        var hashCode = state.id * 31 + (routePattern?.hashCode() ?: 0)
        for (item in state.deepLinks as ArrayList<*>) {
            hashCode = ((item as DeepLinkPattern).pattern.hashCode() + hashCode * 31) * 961
        }

        if (actions.size() > 0) {
            actions.valueAt(0)
            Failures.unreachable()
            return 0
        }
        // Each argument mixes its key into the running hash with HashMixer.mixString, then adds
        // the value's hash, or 0 for null.
        for (key in getArguments().keys) {
            val mixed = HashMixer.mixString(hashCode * 31, 31, key)
            val value = getArguments()[key]
            hashCode = mixed + (value?.hashCode() ?: 0)
        }
        return hashCode
    }

    override fun toString(): String {
        // Example: a subclass named Home with id 255 and route "home" prints "Home(0xff)
        // route=home". A null or blank route prints only the name and id.
        val s = StringBuilder().append(javaClass.simpleName).append("(0x")
        val state = routeInfo
        s.append(Integer.toHexString(state.id))
        s.append(")")
        val routePattern = state.route as String?
        if (routePattern != null && !routePattern.isBlank()) {
            s.append(" route=")
            s.append(state.route as String?)
        }
        return s.toString()
    }
}
