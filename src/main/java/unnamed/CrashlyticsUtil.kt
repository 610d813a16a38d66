/*
 * Bundles unrelated helpers into one class whose integer `kind` picks behavior in the methods that
 * branch on it: a Retrofit body converter, a Firebase component factory, a snapshot equality
 * policy and window-bounds lookup. Instances are created once in the companion object, one per
 * kind, and are passed around through the interfaces the class implements. The preference readers
 * share the companion `dataStore`, which must be assigned before any read, because `getDataStore`
 * throws otherwise. The companion also builds encrypted envelopes (6-byte header, 12-byte nonce,
 * 4-byte big-endian length, ciphertext), and `describe` parses that same layout back. Process
 * details come from the running app processes that share this app's uid.
 */
package unnamed

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import android.inputmethodservice.InputMethodService
import android.os.Build
import android.os.Process
import android.util.Log
import android.view.WindowManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.google.firebase.annotations.concurrent.Background
import java.io.File
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.file.Files
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.Executor
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.SnapshotMutationPolicy
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextLayoutResult
import androidx.core.graphics.drawable.toBitmap
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.core.FileStorage
import androidx.datastore.core.Serializer
import androidx.datastore.core.createSingleProcessCoordinator
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.components.Qualified
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Converter

/**
 * `kind` is read only by `create`, `convert` and `toString`; all other members behave the same for
 * every instance.
 */
class CrashlyticsUtil(@JvmField val kind: Int) :
    WindowMetricsSource, Converter<ResponseBody, Any?>, CoroutineContext.Key<CoroutineContext.Element>,
    ComponentFactory<Any?>, WindowBoundsCalculator, SnapshotMutationPolicy<Any?> {

    fun onReset() {}

    /**
     * Only kind 11 (`sizeHelper`) resolves something: the container's Executor qualified with the
     * Background annotation. Every other kind yields null.
     */
    override fun create(ix: ComponentContainer): Any? {
        return when (kind) {
            11 -> {
                val component = ix.get(Qualified(Background::class.java, Executor::class.java))
                    as Executor
                component
            }
            else -> {
                null
            }
        }
    }

    /**
     * Every branch except kind 3 reads the whole body with `string()`, so the body can't be read
     * again afterwards. For kind 21, "x" gives 'x', while "xy" throws IOException with length 2.
     * For kind 22, "abc" fails in `Integer.valueOf` with NumberFormatException.
     */
    override fun convert(o: ResponseBody): Any? {
        return when (kind) {
            3 -> {
                o
            }

            21 -> {
                val body = o.string()
                if (body.length != 1) {
                    throw IOException(
                        "Expected body of length 1 for Character conversion but was " + body.length,
                    )
                }
                body[0]
            }

            22 -> {
                Integer.valueOf(o.string())
            }

            else -> {
                o.string()
            }
        }
    }

    /**
     * Compares with `==`, which is `equals`, so two distinct but equal values count as no change
     * for the snapshot system.
     */
    override fun equivalent(o1: Any?, o2: Any?): Boolean {
        return o1 == o2
    }

    @Composable
    fun renderDrawable(drawable: Drawable) {
        val modifier = Modifier.wrapContentSize(Alignment.Center)
        // Keyed on the drawable, so the bitmap conversion runs again only when a different
        // drawable is passed, not on every recomposition.
        val painter = remember(drawable) {
            BitmapPainter(drawable.toBitmap().asImageBitmap())
        }
        Box(
            modifier.paint(painter),
        )
    }

    fun runBlock(holder: CoroutineScope, task: (CoroutineScope, Any?) -> Any?, block: Any?): Any? {
        return task.invoke(holder, block)
    }

    @Composable
    fun renderIcon(icon: Icon) {
        val context = LocalContext.current
        // `loadDrawable` can return null, and in that case the composable draws nothing. The
        // result is cached per icon and context pair.
        val drawable = remember(icon, context) {
            icon.loadDrawable(context)
        } ?: return // Don't render if the drawable is null.
        renderDrawable(drawable)
    }

    /**
     * Packs the word boundary around offset i into one Long, with start in the high 32 bits and
     * end in the low 32. For example, start 4 and end 9 give (4 shl 32) or 9 = 17179869193.
     */
    fun readTimestamp(nb: TextLayoutResult, i: Int): Long =
        nb.getWordBoundary(i).let { (it.start.toLong() shl 32) or (it.end.toLong() and 0xFFFFFFFFL) }

    /**
     * Levels 4 (INFO) and above always pass, so `logWarning` always writes. VERBOSE (2) and DEBUG
     * (3) pass only when the tag is enabled through `Log.isLoggable`.
     */
    fun isLoggable(i: Int): Boolean =
        4 <= i || Log.isLoggable("FirebaseCrashlytics", i)

    fun logVerbose(s: String) {
        if (isLoggable(2)) Log.v("FirebaseCrashlytics", s, null)
    }

    fun logDebug(s: String) {
        if (isLoggable(3)) Log.d("FirebaseCrashlytics", s, null)
    }

    fun logWarning(s: String, t: Exception?) {
        if (isLoggable(5)) Log.w("FirebaseCrashlytics", s, t)
    }

    /**
     * Walks `baseContext` links until it reaches an Activity or InputMethodService. If the chain
     * reaches a non-wrapper first, the original wrapper is used. An Activity gets bounds from an
     * SDK-specific calculator. An InputMethodService or Application gets the full real display
     * size. Any other context throws IllegalArgumentException.
     */
    override fun computeWindowMetrics(wrapper: ContextWrapper, sw: DensityProvider): WindowMetricsInfo? {
        // Unwrap until an Activity or InputMethodService is reached; fall back to the given wrapper.
        var uiContext: Context = wrapper
        while (true) {
            if (uiContext !is ContextWrapper) {
                uiContext = wrapper
                break
            }
            if (uiContext is Activity || uiContext is InputMethodService) {
                break
            }
            val baseContext = uiContext.baseContext ?: break
            uiContext = baseContext
        }
        if (uiContext is Activity) {
            val activity = uiContext
            val sdk = Build.VERSION.SDK_INT
            // On API 29 the calculator is `stringAdapter`, which is itself a CrashlyticsUtil, so
            // its reflective `getBounds` below runs. API 30 and above use `BoundsApi30`, and
            // anything older uses `LegacyBounds`.
            val calculator: WindowBoundsCalculator = when {
                sdk >= Build.VERSION_CODES.R -> { // 30
                    BoundsApi30.instance
                }

                sdk >= Build.VERSION_CODES.Q -> { // 29
                    stringAdapter
                }

                sdk >= Build.VERSION_CODES.P -> { // 28
                    LegacyBounds.instance
                }

                else -> LegacyBounds.instance
            }
            val windowBounds = calculator.getBounds(activity)
            val bounds = BoundsRect(windowBounds)

            val density = sw.density(activity)
            return WindowMetricsInfo(bounds, density)
        }
        if (uiContext !is InputMethodService && uiContext !is Application) {
            throw IllegalArgumentException("Must provide a UiContext or Application Context")
            return null
        }
        // Uses the original wrapper, not the unwrapped context, both for the window service and
        // for density.
        val wm = wrapper
            .getSystemService("window")
            as WindowManager
        val display = wm.defaultDisplay
        // The real size here includes screen decors such as status bar and navigation bar.
        val screenSize = Point()
        display.getRealSize(screenSize)
        val bounds = Rect(
            /* left= */ 0,
            /* top= */ 0,
            /* right= */ screenSize.x,
            /* bottom= */ screenSize.y,
        )
        val density = sw.density(wrapper)
        return WindowMetricsInfo(bounds, density)
    }

    /**
     * Reads the hidden `windowConfiguration` field of Configuration by reflection and calls its
     * `getBounds`. The result is copied into a new Rect. Only missing-field, missing-method,
     * access and invocation failures are logged and fall back to `LegacyBounds`. Any other
     * exception, such as a null configuration or a wrong return type, propagates.
     */
    override fun getBounds(activity: Activity): Rect {
        val configuration = activity.resources.configuration
        return try {
            val declaredField = Configuration::class.java.getDeclaredField("windowConfiguration")
            declaredField.isAccessible = true
            val windowConfiguration = declaredField.get(configuration)
            val bounds = windowConfiguration!!.javaClass.getDeclaredMethod("getBounds")
                .invoke(windowConfiguration) as Rect
            Rect(bounds)
        } catch (e: Exception) {
            if (e !is NoSuchFieldException && e !is NoSuchMethodException &&
                e !is IllegalAccessException && e !is InvocationTargetException
            ) {
                throw e
            }
            Log.w("BoundsHelper", e)
            LegacyBounds.instance.getBounds(activity)
        }
    }

    fun cancel() {}

    /**
     * Runs `SettingsRequestBlock` on the Default dispatcher, expects a kotlin `Result` back, and
     * unwraps it so that a failure is rethrown to the caller.
     */
    suspend fun requestSettings(name: String, version: String, prefsKey: String, initialValue: List<*>): Any? {
        val result = withContext(
            Dispatchers.Default,
            SettingsRequestBlock(name, version, prefsKey, initialValue, null),
        )
        return (result as Result<*>).getOrThrow()
    }

    /**
     * Takes one snapshot of the preferences with `first()` instead of observing them. A missing
     * key yields false.
     */
    suspend fun readBoolean(s: String): Boolean {
        val key = booleanPreferencesKey(s)
        val data = getDataStore()!!.data
        val preferences = data.first()
        val retrieved = preferences.get(key) as Boolean?
        return retrieved ?: false // Default false if not exists
    }

    /**
     * Same one-shot read as `readBoolean`, with 0 when the key is absent.
     */
    suspend fun readInt(s: String): Int {
        val key = intPreferencesKey(s)
        val data = getDataStore()!!.data
        val preferences = data.first()
        val retrieved = preferences.get(key) as Int?
        return retrieved ?: 0 // Default 0 if not exists
    }

    /**
     * Same one-shot read, with 0L when the key is absent.
     */
    suspend fun readLong(s: String): Long {
        val key = longPreferencesKey(s)
        val data = getDataStore()!!.data
        val preferences = data.first()
        val retrieved = preferences.get(key) as Long?
        return retrieved ?: 0L // Default 0L if not exists
    }

    /**
     * `l` is returned when the key has no stored string.
     */
    suspend fun readString(s: String, l: String): String {
        val key = stringPreferencesKey(s)
        val data = getDataStore()!!.data
        val preferences = data.first()
        val retrieved = preferences.get(key) as String?
        return retrieved ?: l // Default if not exists
    }

    /**
     * Prefers the matching entry from `getProcessInfos` by pid. It throws if that returns null. If
     * no running process matches, it builds an entry with importance 0, `defaultProcess` false,
     * and a name taken from the platform: `myProcessName` above API 33,
     * `Application.getProcessName` on 28–33, and an empty string below 28.
     */
    fun getCurrentProcess(context: Context): ProcessDetails {
        val myPid = Process.myPid()
        val processInfos = getProcessInfos(context)!!
        val process = processInfos.firstOrNull { it.pid == myPid }
        if (process != null) {
            return process
        }
        val sdk = Build.VERSION.SDK_INT
        val processName = if (sdk > 33) {
            Process.myProcessName()
        } else if (sdk >= 28) {
            Application.getProcessName() ?: ""
        } else {
            ""
        }
        val processBuilder = ProcessDetailsBuilder()
        processBuilder.processName = processName
        processBuilder.pid = myPid
        // Mask bits 1, 2 and 4 are ORed in after pid, importance and `defaultProcess` are
        // assigned, in the same order as in `getProcessInfos`.
        val mask = (processBuilder.setMask.toInt() or 1).toByte()
        processBuilder.importance = 0
        processBuilder.defaultProcess = false
        processBuilder.setMask = ((mask.toInt() or 2) or 4).toByte()
        return processBuilder.build()
    }

    /**
     * Kind 25 (`equalityPolicy`) names itself after the `==` comparison done in `equivalent`.
     */
    override fun toString(): String {
        return when (kind) {
            25 -> "StructuralEqualityPolicy"
            else -> super.toString()
        }
    }

    companion object {
        /**
         * Shared by all preference reads and by `dataFlowFor`. Until it is assigned, those calls
         * throw IllegalStateException.
         */
        @JvmField
        var dataStore: DataStore<Preferences>? = null

        @JvmField
        var configStore: Any? = null

        @JvmField
        val identityAdapter = CrashlyticsUtil(1)

        /**
         * Kind 2. It is also used as the API 29 bounds calculator in `computeWindowMetrics`.
         */
        @JvmField
        val stringAdapter = CrashlyticsUtil(2)

        /**
         * Kind 3: `convert` returns the ResponseBody itself, unread.
         */
        @JvmField
        val intAdapter = CrashlyticsUtil(3)

        @JvmField
        val errorReporter: Any? = null

        @JvmField
        val firstHandler: Any? = null

        @JvmField
        val secondHandler: Any? = null

        /**
         * Kind 6. `fetchString` reads through this instance with an empty-string default.
         */
        @JvmField
        val mapper = CrashlyticsUtil(6)

        @JvmField
        val converter = CrashlyticsUtil(7)

        @JvmField
        val decoder = CrashlyticsUtil(8)

        @JvmField
        val encoder = CrashlyticsUtil(9)

        @JvmField
        val executorProvider = CrashlyticsUtil(10)

        /**
         * Kind 11, the only kind for which `create` returns an Executor.
         */
        @JvmField
        val sizeHelper = CrashlyticsUtil(11)

        @JvmField
        val contextResolver = CrashlyticsUtil(13)

        @JvmField
        val dispatcher = CrashlyticsUtil(14)

        @JvmField
        val processNameSource = CrashlyticsUtil(15)

        @JvmField
        val windowBoundsProvider = CrashlyticsUtil(16)

        @JvmField
        val coroutineHelper = CrashlyticsUtil(17)

        @JvmField
        val stringFormatter = CrashlyticsUtil(18)

        @JvmField
        val trimmer = CrashlyticsUtil(19)

        /**
         * The first four bytes of every envelope from `encrypt`. They are also part of the
         * authenticated header.
         */
        @JvmField
        val magicHeader = byteArrayOf('S'.code.toByte(), 'B'.code.toByte(), 'X'.code.toByte(), '1'.code.toByte())

        /**
         * Kind 21: `convert` yields a single Character.
         */
        @JvmField
        val booleanAdapter = CrashlyticsUtil(21)

        /**
         * Kind 22: `convert` yields an Integer parsed from the body text.
         */
        @JvmField
        val longAdapter = CrashlyticsUtil(22)

        @JvmField
        val floatAdapter = CrashlyticsUtil(23)

        @JvmField
        val auxiliaryHelper = CrashlyticsUtil(24)

        /**
         * Kind 25, whose `toString` reports StructuralEqualityPolicy.
         */
        @JvmField
        val equalityPolicy = CrashlyticsUtil(25)

        @JvmField
        val dataStoreAccess = CrashlyticsUtil(26)

        @JvmField
        val uiContextHelper = CrashlyticsUtil(27)

        @JvmField
        val settingsHelper = CrashlyticsUtil(28)

        /**
         * Tries to load the native shared-counter library. UnsatisfiedLinkError and
         * SecurityException both mean it is unavailable, and neither propagates. Either way the
         * store uses FileStorage with a single-process coordinator, no migrations, and the given
         * corruption handler and scope.
         */
        @JvmStatic
        fun createSharedStore(
            serializer: Serializer<Any?>,
            corruptionHandler: ReplaceFileCorruptionHandler<Any?>?,
            scope: CoroutineScope,
            produceFile: () -> File,
        ): DataStore<Any?> {
            val nativeAvailable = try {
                System.loadLibrary("datastore_shared_counter")
                true
            } catch (e: UnsatisfiedLinkError) {
                false
            } catch (e: SecurityException) {
                false
            }
            if (!nativeAvailable) {
                val storage = FileStorage(serializer, { createSingleProcessCoordinator(it) }, produceFile)
                val initTasks = emptyList<DataMigration<Any?>>()
                return DataStoreFactory.create(storage, corruptionHandler, initTasks, scope)
            }
            return DataStoreFactory.create(
                // MultiProcessCoordinator is only in the Android build of datastore-core.
                FileStorage(serializer, { createSingleProcessCoordinator(it) }, produceFile),
                corruptionHandler,
                emptyList<DataMigration<Any?>>(),
                scope,
            )
        }

        /**
         * Fetches a Base64 setting through `ConfigCipher.buildSetting`, trims surrounding
         * whitespace and decodes it. Malformed Base64, or a decoded length other than 32 bytes (an
         * AES-256 key), throws IllegalArgumentException.
         */
        @JvmStatic
        fun loadKey(): ByteArray? {
            val encoded =
                ConfigCipher.buildSetting("SBX1_KEY_BASE64_PLACEHOLDER")
            val keyBytes = Base64.getDecoder().decode(encoded.trim())
            if (keyBytes.size == 32) {
                return keyBytes
            }
            throw IllegalArgumentException("SBX1 key must be 32 bytes, got " + keyBytes.size)
            return null
        }

        @JvmStatic
        @Throws(
            InvalidAlgorithmParameterException::class,
            InvalidKeyException::class,
            NoSuchAlgorithmException::class,
            BadPaddingException::class,
            IllegalBlockSizeException::class,
            NoSuchPaddingException::class,
        )
        /**
         * Draws a fresh random 12-byte nonce on every call, so equal plaintexts give different
         * outputs. The 6-byte header (magic, version 1, key id 0) is bound as AAD, so altering it
         * makes decryption fail. GCM appends a 16-byte tag: 10 plaintext bytes give 26 ciphertext
         * bytes and 6+12+4+26 = 48 output bytes, with the length field 0x0000001A.
         */
        fun encrypt(plaintext: ByteArray, key: ByteArray): ByteArray? {
            val secureRandom = SecureRandom()
            if (key.size != 32) {
                throw IllegalArgumentException("SBX1 key must be 32 bytes, got " + key.size)
            } else {
                val nonce = ByteArray(12)
                secureRandom.nextBytes(nonce)
                val header = ByteArray(6)
                System.arraycopy(magicHeader, 0, header, 0, magicHeader.size)
                header[4] = 1
                header[5] = 0
                val instance = Cipher.getInstance("AES/GCM/NoPadding")
                // Mode 1 is `Cipher.ENCRYPT_MODE`, and the 128 is the GCM tag length in bits.
                instance.init(1, SecretKeySpec(key, "AES"), GCMParameterSpec(128, nonce))
                instance.updateAAD(header)
                val ciphertext = instance.doFinal(plaintext)
                // Layout: header, nonce, big-endian ciphertext length, ciphertext.
                val output = ByteArray(header.size + nonce.size + 4 + ciphertext.size)
                System.arraycopy(header, 0, output, 0, header.size)
                val length = header.size
                System.arraycopy(nonce, 0, output, length, nonce.size)
                // The view covers output bytes 18 to 21, right after the nonce, where the
                // ciphertext length is written.
                val byteBuffer =
                    ByteBuffer
                        .wrap(output, header.size + nonce.size, 4)
                        .order(ByteOrder.BIG_ENDIAN)
                byteBuffer.putInt(ciphertext.size)
                System.arraycopy(ciphertext, 0, output, header.size + nonce.size + 4, ciphertext.size)
                return output
            }
            return null
        }

        @JvmStatic
        fun getProcessInfos(
            context: Context
        ): ArrayList<ProcessDetails>? {
            // Keeps only processes with this app's uid. A missing ActivityManager or a null
            // process list gives an empty list. An entry is marked default when its name equals
            // the app's declared `processName`. A null name throws NullPointerException.
            val myUid = context.applicationInfo.uid
            val myProcessName = context.applicationInfo.processName
            val activityManager = context.getSystemService("activity") as? ActivityManager
            val activityProcesses: List<ActivityManager.RunningAppProcessInfo> =
                activityManager?.runningAppProcesses ?: emptyList()
            val ownProcesses = ArrayList(activityProcesses).filter { it.uid == myUid }
            val list = ArrayList<ProcessDetails>(ownProcesses.size)
            for (info in ownProcesses) {
                val processBuilder = ProcessDetailsBuilder()
                val processName = info.processName
                if (processName == null) {
                    throw NullPointerException("Null processName")
                    return null
                }
                processBuilder.processName = processName
                processBuilder.pid = info.pid
                val mask = (processBuilder.setMask.toInt() or 1).toByte()
                processBuilder.importance = info.importance
                processBuilder.setMask = (mask.toInt() or 2).toByte()
                processBuilder.defaultProcess = processName == myProcessName
                processBuilder.setMask = (processBuilder.setMask.toInt() or 4).toByte()
                list.add(processBuilder.build())
            }
            return list
        }

        @JvmStatic
        suspend fun fetchString(s: String): Any? =
            mapper.readString(s, "")

        /**
         * Needs at least 22 bytes: 6 header, 12 nonce and 4 length. Fields are read by position
         * only. For the 48-byte example from `encrypt` it reports ver=1, keyId=0, ctLen=26,
         * total=48. Shorter input gives the invalid form with its length.
         */
        @JvmStatic
        fun describe(bs: ByteArray): String {
            if (bs.size >= 22) {
                val version = bs[4].toInt() and 0xFF
                val keyId = bs[5].toInt() and 0xFF
                val nonceHex = bs.copyOfRange(6, 18).joinToString("") { "%02x".format(it) }
                val ctLen = ByteBuffer.wrap(bs, 18, 4).order(ByteOrder.BIG_ENDIAN).int
                return "SBX1(ver=$version,keyId=$keyId,nonce=$nonceHex,ctLen=$ctLen,total=${bs.size})"
            }
            return "SBX1(invalid,len=${bs.size})"
        }

        /**
         * A file with no parent returns at once. A regular file in the parent's place is deleted
         * only when it is named "firebaseSessions". Under any other name it stays, and
         * `createDirectories` then fails, which is wrapped in IOException.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun ensureParentDirectory(file: File) {
            val parent = file.parentFile ?: return

            // A regular file named like the sessions directory is in the way and gets removed.
            if (parent.exists() && !parent.isDirectory) {
                if (parent.name == "firebaseSessions") {
                    if (!parent.delete()) {
                        throw IOException("Failed to delete conflicting file: $parent")
                        return
                    }
                }
            }

            // Now create the directory structure
            if (!parent.isDirectory) {
                try {
                    Files.createDirectories(parent.toPath())
                } catch (e: Exception) {
                    throw IOException("Failed to create directory: $parent", e)
                }
            }
        }

        /**
         * Returns the companion `dataStore`. If it hasn't been assigned, it throws
         * IllegalStateException rather than returning null.
         */
        @JvmStatic
        fun getDataStore(): DataStore<Preferences>? {
            val current = dataStore
            if (current != null) {
                return current
            }
            throw IllegalStateException("DataStoreUtil.initialize(context) must be called before use.")
            return null
        }

        /**
         * Maps each Preferences snapshot the store emits to the key's string, with "" when the key
         * is absent.
         */
        @JvmStatic
        fun dataFlowFor(s: String): Flow<String> {
            val key = stringPreferencesKey(s)
            val data = getDataStore()!!.data
            return data.map { it[key] ?: "" }
        }
    }
}
