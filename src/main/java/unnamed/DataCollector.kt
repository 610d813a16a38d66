package unnamed

import kotlinx.coroutines.flow.first

internal class DataCollector(private val mode: Int, private val owner: CachedDataStore) {
    internal suspend operator fun invoke(): Any? =
        when (mode) {
            // Mode 0 feeds every emission to the owner's ref and returns Unit; other modes return
            // only the first value.
            0 -> invoke1()
            else -> invoke2()
        }

    private suspend fun invoke1() {
        run {
            owner.source.data.collect { owner.ref.set(it) }
        }
    }

    private suspend fun invoke2(): Any? {
        return owner.source.data.first()
    }
}
