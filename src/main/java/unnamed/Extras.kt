package unnamed

public data class Extras(val data: Map<String, Any?>) {
    public companion object {
        /**
         * Shared empty instance backed by a read-only empty map.
         */
        public val EMPTY: Extras = Extras(MapSnapshots.readOnly(LinkedHashMap<String, Any?>()))
    }
}
