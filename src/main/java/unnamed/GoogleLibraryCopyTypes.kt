/*
 * Supplies the small classes that Firebase and Play services code elsewhere in the program calls
 * into: an app registry with its listeners, flag factories, a parcel reader for two parcelable
 * types, a remote call that fails its task, and the request types for opening a source.
 * ParcelableCreator holds the only real logic: it reads fields by id from a Parcel and builds one
 * of two value types.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.common.api.Api
import com.google.android.gms.common.internal.RootTelemetryConfiguration
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.inject.Provider
import java.io.Closeable
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

// Minimal forms of the Firebase, Play services and MobStore internals (private to those libraries or
// not in this build) that their decompiled copies name: BackgroundStateNotifier, InstallationResponse,
// Signal, MeasurementFlags, SharedSupplier, SharedValueSupplier, PageLoader, ProbeRequest,
// TimeSpanParcelable and TransformConverter.

/** firebase-common's FirebaseApp: the running apps and what each tells on a move to the foreground. */
class FirebaseInit(@JvmField val notifier: Provider<HeartBeatNotifier>) {
    @JvmField val active = AtomicBoolean(true)
    /**
     * Copy-on-write, so listeners can be walked while another thread adds or removes one.
     */
    @JvmField val backgroundListeners = CopyOnWriteArrayList<StateListener>()

    companion object {
        @JvmField val LOCK = Any()
        // LinkedHashMap keeps apps in insertion order but has no locking of its own; LOCK is the
        // monitor kept beside it.
        @JvmField val INSTANCES: MutableMap<String, FirebaseInit> = LinkedHashMap()
    }
}

/** The background-state listener an app registers on itself. */
class StateListener(@JvmField val app: FirebaseInit)

/** DefaultHeartBeatController: records a heartbeat when the app comes to the foreground. */
fun interface HeartBeatNotifier {
    fun onForeground()
}

/** firebase-installations' TokenResult. */
interface AuthTokenResult

/** R8's helpers for the unboxed InstallationResponse.ResponseCode enum (codes 1 OK, 2 BAD_CONFIG). */
object ValueUtils {
    /**
     * The codes are plain Ints, so equality and hashing are those of Int, and join(2, "code ")
     * gives "code 2".
     */
    @JvmStatic fun equalValues(first: Int, second: Int) = first == second

    @JvmStatic fun valueHash(code: Int) = code.hashCode()

    @JvmStatic fun join(value: Int, prefix: String) = prefix + value
}

/** Crashlytics' report model Signal base. */
abstract class BaseSignal

/** Measurement's phenotype flags: a named flag with its default. */
class FlagValue(val name: String, val defaultValue: Boolean)

fun interface FlagFactory {
    fun createFlag(name: String, defaultValue: Boolean): FlagValue
}

object FlagRegistry {
    @JvmField val factory = FlagFactory { name, defaultValue -> FlagValue(name, defaultValue) }
}

/** Measurement's flag objects that SharedSupplier and SharedValueSupplier hand out. */
class SupplierTarget

class ValueFlags

/**
 * The CREATOR of ProbeRequest (kind 18) and TimeSpanParcelable (kind 22): reads back by id the
 * fields their writeToParcel writes, skipping unknown ones.
 */
class ParcelableCreator<T>(private val kind: Int) : Parcelable.Creator<T> {
    override fun createFromParcel(parcel: Parcel): T {
        // validateObjectHeader reads the object's header and returns the position where its fields
        // end. The loop reads field headers until it reaches that position.
        val end = SafeParcelReader.validateObjectHeader(parcel)
        val fields = HashMap<Int, Any?>()
        while (parcel.dataPosition() < end) {
            val header = SafeParcelReader.readHeader(parcel)
            val id = SafeParcelReader.getFieldId(header)
            // Kind 18 matches ids as they are. Kind 22 adds 10, so TimeSpanParcelable's ids 1, 2
            // and 3 reach the long, int and long branches 11, 12 and 13 rather than
            // ProbeRequest's. Values are stored under the unshifted id, and any other id is
            // skipped.
            fields[id] = when (if (kind == 18) id else id + 10) {
                1 -> SafeParcelReader.createParcelable(parcel, header, RootTelemetryConfiguration.CREATOR)
                2, 3 -> SafeParcelReader.readBoolean(parcel, header)
                4, 6 -> SafeParcelReader.createIntArray(parcel, header)
                5, 12 -> SafeParcelReader.readInt(parcel, header)
                11, 13 -> SafeParcelReader.readLong(parcel, header)
                else -> SafeParcelReader.skipUnknownField(parcel, header)
            }
        }
        // Fails unless reading stopped exactly at the end the header gave, so a short or misread
        // object is not returned.
        SafeParcelReader.ensureAtEnd(parcel, end)
        val value: Any = if (kind == 18) {
            // Absent fields fall back to defaults: the booleans to false through == true, the int
            // to 0, and the parcelable and arrays to null.
            ProbeRequest(fields[1] as RootTelemetryConfiguration?, fields[2] == true, fields[3] == true, fields[4] as IntArray?, fields[5] as Int? ?: 0, fields[6] as IntArray?)
        } else {
            // The constructor order differs from the id order: id 2's int comes first, then the
            // longs of ids 1 and 3, each 0 when absent.
            TimeSpanParcelable(fields[2] as Int? ?: 0, fields[1] as Long? ?: 0L, fields[3] as Long? ?: 0L)
        }
        @Suppress("UNCHECKED_CAST")
        return value as T
    }

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int) = arrayOfNulls<Any?>(size) as Array<T?>
}

/** PageLoader's remote call with its argument. Which service it reaches is not known, and none is in this build, so the call fails. */
class RemoteOperation : com.google.android.gms.common.api.internal.RemoteCall<Api.AnyClient, TaskCompletionSource<Any?>> {
    @JvmField var argument: String? = null

    override fun accept(client: Api.AnyClient, result: TaskCompletionSource<Any?>) {
        // The task always ends in this exception, so every caller takes its failure path.
        result.trySetException(UnsupportedOperationException("No service for page $argument"))
    }
}

class FeatureKey(val id: Int)

object ApiHelpers {
    @JvmStatic fun wrap(value: Any?): Any? = value
}

// MobStore's read opener (TransformConverter): a request to read a source, possibly through transforms.

interface Converter {
    @Throws(IOException::class)
    fun convert(request: ConversionRequest): Any?
}

/** A backend source: read directly into the target type, or opened as a stream. */
interface ConversionSource {
    @Throws(IOException::class)
    fun convertTo(target: Any?): Any?

    @Throws(IOException::class)
    fun open(): Closeable
}

class ConversionRequest(@JvmField val source: ConversionSource, @JvmField val target: Any?, @JvmField val transforms: List<Any?>)

/** A stream that can give its content as the result itself. */
interface ConvertibleSource : Closeable {
    fun toResult(): Any?
}

class ConversionException(message: String) : IOException(message)

object ConversionPipes {
    /**
     * Opens the request's source directly; target and transforms are not read here.
     */
    @JvmStatic fun open(request: ConversionRequest): Closeable = request.source.open()
}
