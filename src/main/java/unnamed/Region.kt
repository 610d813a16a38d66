/*
 * Keeps the default Firebase function region and cleans region lists. normalizeFirebaseRegions
 * lower-cases each id, drops ids not shaped like letters-letters-digits, and removes duplicates
 * while keeping the first order. For example, ["US-Central1", "us-central1", "eu"] gives
 * ["us-central1"].
 */
package unnamed

/** Firebase regions that host the API functions (app_config "region"). */
class Region {
    companion object {
        val defaultRegions = listOf("us-central1")

        private val firebaseRegion = Regex("[a-z]+-[a-z]+[0-9]+")

        /** Lower-cased region ids shaped like a Firebase region (e.g. europe-west1), each once. */
        fun normalizeFirebaseRegions(regions: List<String>): List<String> =
            regions.map { it.lowercase() }.filter { firebaseRegion.matches(it) }.distinct()
    }
}
