package unnamed

import kotlin.jvm.internal.DefaultConstructorMarker

// Stateless holder; the marker parameter only shapes the constructor signature.
class EmptyCompanion(@Suppress("UNUSED_PARAMETER") marker: DefaultConstructorMarker?)
