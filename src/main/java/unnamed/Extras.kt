package unnamed

public data class Extras(val data: Map<String, Any?>) {
    public companion object {
        /**
         * Shared empty instance backed by a read-only empty map.
         */
        public val EMPTY: Extras = Extras(MapSnapshots.readOnly(LinkedHashMap<String, Any?>()))

        /** The request's extra under key. */
        fun requestExtra(request: ImageRequestModel, key: String): Any? = request.extras.data[key]

        /** The decode options' extra under key. */
        fun optionsExtra(options: DecodeOptions, key: String): Any? = options.extras.map[key]
    }
}
