/*
 * Reads app settings out of kotlinx JSON trees leniently: each reader looks up one key and returns
 * a default or the caller's current value when that key is missing, has the wrong JSON shape or
 * fails to parse. The primitive readers (getBoolean, getInt, getLong, getString,
 * getNonBlankString) accept values written either as JSON literals or as text, and trim
 * whitespace. parseAdConfigs, filterRegions, getBlackPackNames and parseShareDialog each read one
 * key and build their results on top of those primitive readers. toConfigObject and toConfigMap
 * turn a shape mismatch into null, so callers branch on null instead of catching. Exceptions from
 * parsing are caught inside each reader and mapped to the fallback through a Failure wrapper.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonKt;
import kotlinx.serialization.json.JsonNull;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonPrimitive;

public abstract class AdConfigParser {

    /**
     * Shared Json instance built to ignore unknown keys, so decoding with it tolerates fields that
     * the target type does not declare.
     */
    public static final Json parser = JsonKt.Json(Json.Default, builder -> { builder.setIgnoreUnknownKeys(true); return Unit.INSTANCE; });

    /**
     * Returns the element as a JsonArray, or null for any other JSON type; getJsonArray throws on
     * a mismatch and the catch turns that into null.
     */
    public static JsonArray toConfigObject(JsonElement element) {
        Object result;
        try {
            result = JsonElementKt.getJsonArray(element);
        } catch (Throwable e) {
            result = new Failure(e);
        }
        return (JsonArray) (result instanceof Failure ? null : result);
    }

    /**
     * Same pattern as toConfigObject for objects: an element that is not a JSON object yields null
     * instead of an exception.
     */
    public static JsonObject toConfigMap(JsonElement element) {
        Object result;
        try {
            result = JsonElementKt.getJsonObject(element);
        } catch (Throwable e) {
            result = new Failure(e);
        }
        return (JsonObject) (result instanceof Failure ? null : result);
    }

    /**
     * Trims each string, drops blank ones and collapses duplicates; for example [" a", "b ", " ",
     * "a"] gives {"a", "b"}, with toSet keeping first-seen order. Every element is cast to String,
     * so the list must hold only strings.
     */
    public static Set toTrimmedSet(List list) {
        Iterable iterable = list;
        ArrayList trimmed = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (String item : (Iterable<String>) iterable) {
            trimmed.add(StringsKt.trim(item).toString());
        }
        ArrayList nonBlank = new ArrayList<>();
        int size = trimmed.size();
        int index = 0;
        while (index < size) {
            Object element = trimmed.get(index);
            index++;
            if (!StringsKt.isBlank((String) element)) {
                nonBlank.add(element);
            }
        }
        return CollectionsKt.toSet(nonBlank);
    }

    /**
     * A missing or non-array "adConfig" keeps current, while a present but empty array returns an
     * empty list, so the config can switch off every entry. Entries are built one by one and
     * invalid ones are dropped individually.
     */
    public static List parseAdConfigs(JsonObject receiver, List current) {
        JsonElement rawObject = receiver.get("adConfig");
        if (rawObject != null) {
            JsonArray array = toConfigObject(rawObject);
            if (array != null) {
                List arrayObject = array;
                if (arrayObject.isEmpty()) {
                    return CollectionsKt.emptyList();
                }
                Object result;
                try {
                    ArrayList configs = new ArrayList<>();
                    result = configs;
                    for (JsonElement element : (List<JsonElement>) arrayObject) {
                        // Elements that are not objects give a null map and are skipped without
                        // affecting the others.
                        JsonObject jsonObject = toConfigMap(element);
                        AdOuterConfig adOuterConfig = null;
                        if (jsonObject != null) {
                            JsonElement innerElement = jsonObject.get("innerAdList");
                            JsonArray innerArray;
                            List scenes;
                            // A missing or non-array "innerAdList" leaves the outer entry with an
                            // empty scene list rather than rejecting it.
                            if (innerElement != null && (innerArray = toConfigObject(innerElement)) != null) {
                                ArrayList sceneList = new ArrayList<>();
                                scenes = sceneList;
                                for (JsonElement sceneElement : (List<JsonElement>) innerArray) {
                                    JsonObject sceneObject = toConfigMap(sceneElement);
                                    AdSceneConfig adSceneConfig;
                                    if (sceneObject == null) {
                                        adSceneConfig = null;
                                    } else {
                                        // A scene is identified by its trimmed "adScene"; when
                                        // that is blank the candidate is discarded below, so
                                        // nameless scenes never reach the list.
                                        String nonBlankString = StringsKt.trim(getNonBlankString(sceneObject, "adScene", "")).toString();
                                        int showCount = getInt(sceneObject, "showCount", 0);
                                        // Negative show counts are clamped, e.g. -3 becomes 0.
                                        if (showCount < 0) {
                                            showCount = 0;
                                        }
                                        // showBtn defaults to true when absent or unparseable,
                                        // unlike the outer flags, which default to false.
                                        boolean showBtn = getBoolean(sceneObject, "showBtn", true);
                                        AdSceneConfig candidate = new AdSceneConfig(nonBlankString, showCount, showBtn);
                                        adSceneConfig = !StringsKt.isBlank(candidate.getScene()) ? candidate : null;
                                    }
                                    if (adSceneConfig != null) {
                                        sceneList.add(adSceneConfig);
                                    }
                                }
                            } else {
                                scenes = null;
                            }
                            if (scenes == null) {
                                scenes = CollectionsKt.emptyList();
                            }
                            // getLong already maps negative or unparseable intervals to the 0
                            // default, so no clamp is needed here.
                            long showInterval = getLong(jsonObject, "showInterval", 0L);
                            int clickCount = getInt(jsonObject, "clickCount", 0);
                            if (clickCount < 0) {
                                clickCount = 0;
                            }
                            boolean adCache = getBoolean(jsonObject, "adCache", false);
                            boolean adOpen = getBoolean(jsonObject, "adOpen", false);
                            AdOuterConfig candidate = new AdOuterConfig(scenes, showInterval, clickCount, adCache, adOpen,
                                    StringsKt.trim(getNonBlankString(jsonObject, "format", "")).toString(),
                                    StringsKt.trim(getNonBlankString(jsonObject, "adNumber", "")).toString());
                            // format is the one required outer field: an entry whose trimmed
                            // format is blank is dropped even if it carries scenes.
                            if (!StringsKt.isBlank(candidate.getFormat())) {
                                adOuterConfig = candidate;
                            }
                        }
                        if (adOuterConfig != null) {
                            configs.add(adOuterConfig);
                        }
                    }
                } catch (Throwable e) {
                    // Any failure inside the loop discards the partly built list and returns
                    // current whole.
                    result = new Failure(e);
                }
                return (List) (result instanceof Failure ? current : result);
            }
        }
        return current;
    }

    /**
     * A missing key returns defaultValue directly; a JSON object or array makes getJsonPrimitive
     * throw, which the catch also maps to defaultValue.
     */
    public static boolean getBoolean(JsonObject receiver, String key, boolean defaultValue) {
        Object result;
        try {
            JsonElement value = receiver.get(key);
            if (value == null) {
                return defaultValue;
            }
            JsonPrimitive primitive = JsonElementKt.getJsonPrimitive(value);
            Boolean boolValue = JsonElementKt.getBooleanOrNull(primitive);
            boolean booleanValue;
            if (boolValue != null) {
                booleanValue = boolValue;
            } else {
                // Fall back to parsing "true"/"false" text case-insensitively
                boolean isNull = primitive instanceof JsonNull;
                Boolean parsed = null;
                String content;
                if (isNull) {
                    content = null;
                } else {
                    content = primitive.getContent();
                }
                if (content != null) {
                    String trim = StringsKt.trim(content).toString();
                    if (trim != null) {
                        String lowerCase = trim.toLowerCase(Locale.ROOT);
                        if (lowerCase.equals("true")) {
                            parsed = Boolean.TRUE;
                        } else if (lowerCase.equals("false")) {
                            parsed = Boolean.FALSE;
                        }
                    }
                }
                // Text other than true or false, e.g. "1" or "yes", falls back to defaultValue; "
                // TRUE " yields true.
                booleanValue = parsed != null ? parsed.booleanValue() : defaultValue;
            }
            result = booleanValue;
        } catch (Throwable e) {
            result = new Failure(e);
        }
        Boolean fallback = defaultValue;
        return (Boolean) (result instanceof Failure ? fallback : result);
    }

    /**
     * A missing or non-array "region" keeps current; an empty array returns an empty list.
     * Elements are trimmed, and nulls, blanks and non-primitives are dropped, while numbers are
     * kept as their text. The cleaned list goes through filter, and if filter returns nothing,
     * current is returned instead, e.g. a filter that rejects every region leaves the previous
     * regions in place.
     */
    public static List filterRegions(JsonObject receiver, List current, Function1 filter) {
        Collection fallback = current;
        JsonElement rawObject = receiver.get("region");
        if (rawObject != null) {
            JsonArray array = toConfigObject(rawObject);
            if (array != null) {
                List items = array;
                if (items.isEmpty()) {
                    return CollectionsKt.emptyList();
                }
                ArrayList regions = new ArrayList<>();
                for (JsonElement element : (List<JsonElement>) items) {
                    String text = null;
                    Object result;
                    try {
                        // An object or array element throws here; the catch turns it into null so
                        // that element is skipped instead of aborting the whole list.
                        JsonPrimitive primitive = JsonElementKt.getJsonPrimitive(element);
                        if (primitive instanceof JsonNull) {
                            result = null;
                        } else {
                            result = primitive.getContent();
                        }
                    } catch (Throwable e) {
                        result = new Failure(e);
                    }
                    if (result instanceof Failure) {
                        result = null;
                    }
                    String str = (String) result;
                    if (str != null) {
                        String trim = StringsKt.trim(str).toString();
                        if (trim != null && trim.length() > 0) {
                            text = trim;
                        }
                    }
                    if (text != null) {
                        regions.add(text);
                    }
                }
                // filter is invoked outside any try, so an exception it throws reaches the caller.
                Collection interceptedRegions = (Collection) (List) filter.invoke(regions);
                return (List) (!interceptedRegions.isEmpty() ? interceptedRegions : fallback);
            }
        }
        return current;
    }

    /**
     * A missing key returns defaultValue; a numeric literal is read directly, otherwise the
     * trimmed text is parsed, so the string " 42 " gives 42 while "4.2", "abc" or JSON null give
     * defaultValue. Objects and arrays end in the catch and also give defaultValue.
     */
    public static int getInt(JsonObject receiver, String key, int defaultValue) {
        Object result;
        try {
            JsonElement value = receiver.get(key);
            if (value == null) {
                return defaultValue;
            }
            JsonPrimitive primitive = JsonElementKt.getJsonPrimitive(value);
            Integer intValue = JsonElementKt.getIntOrNull(primitive);
            int parsedValue;
            if (intValue != null) {
                parsedValue = intValue;
            } else {
                boolean isNull = primitive instanceof JsonNull;
                Integer parsed = null;
                String content;
                if (isNull) {
                    content = null;
                } else {
                    content = primitive.getContent();
                }
                if (content != null) {
                    String trim = StringsKt.trim(content).toString();
                    if (trim != null) {
                        // toIntOrNull returns null for non-integers and for values outside int
                        // range, e.g. "3000000000", which then fall back to defaultValue.
                        parsed = StringsKt.toIntOrNull(trim);
                    }
                }
                parsedValue = parsed != null ? parsed.intValue() : defaultValue;
            }
            result = parsedValue;
        } catch (Throwable e) {
            result = new Failure(e);
        }
        Integer fallback = defaultValue;
        return ((Number) (result instanceof Failure ? fallback : result)).intValue();
    }

    /**
     * Parses the trimmed text of any primitive, so 60000 and "60000" both give 60000; a missing
     * key, JSON null, non-numeric text or an object or array gives defaultValue.
     */
    public static long getLong(JsonObject jsonObject, String key, long defaultValue) {
        Object result;
        try {
            JsonElement rawObject = jsonObject.get(key);
            long longValue;
            if (rawObject != null) {
                JsonPrimitive primitive = JsonElementKt.getJsonPrimitive(rawObject);
                String content;
                if (primitive instanceof JsonNull) {
                    content = null;
                } else {
                    content = primitive.getContent();
                }
                if (content != null) {
                    String trim = StringsKt.trim(content).toString();
                    if (trim != null) {
                        Long parsed = StringsKt.toLongOrNull(trim);
                        if (parsed != null) {
                            longValue = parsed;
                        } else {
                            longValue = defaultValue;
                        }
                    } else {
                        longValue = defaultValue;
                    }
                } else {
                    longValue = defaultValue;
                }
            } else {
                longValue = defaultValue;
            }
            result = longValue;
        } catch (Throwable e) {
            result = new Failure(e);
        }
        Long fallback = defaultValue;
        long value = ((Number) (result instanceof Failure ? fallback : result)).longValue();
        // Negative values are rejected in favour of the default
        return value >= 0L ? value : defaultValue;
    }

    // Only string primitives are accepted; anything else yields the default
    public static String getString(JsonObject receiver, String key, String defaultValue) {
        Object fallback = defaultValue;
        Object result;
        try {
            JsonElement value = receiver.get(key);
            JsonPrimitive primitive;
            // A number or boolean literal fails isString and returns defaultValue; an object or
            // array throws in getJsonPrimitive and reaches the catch.
            if (value == null || !(primitive = JsonElementKt.getJsonPrimitive(value)).isString()) {
                return defaultValue;
            }
            String content;
            if (primitive instanceof JsonNull) {
                content = null;
            } else {
                content = primitive.getContent();
            }
            // Unlike getNonBlankString, a blank string is kept, trimmed to empty: "   " gives "".
            if (content == null || (result = StringsKt.trim(content).toString()) == null) {
                result = defaultValue;
            }
        } catch (Throwable e) {
            result = new Failure(e);
        }
        return (String) (!(result instanceof Failure) ? result : fallback);
    }

    // Accepts either a JSON array of names or a comma-separated string
    public static Set getBlackPackNames(JsonObject receiver, Set defaultValue) {
        Object fallback = defaultValue;
        JsonElement rawObject = receiver.get("blackPackName");
        if (rawObject == null) {
            return defaultValue;
        }
        Object result;
        try {
            // For the array form, each element must be a string primitive; numbers, nulls and
            // objects are skipped, and the rest are trimmed and deduplicated. An empty array
            // yields an empty set, replacing the default.
            JsonArray jsonArray = toConfigObject(rawObject);
            String content = null;
            if (jsonArray != null) {
                ArrayList names = new ArrayList<>();
                for (JsonElement element : (List<JsonElement>) jsonArray) {
                    Object primitiveResult;
                    try {
                        primitiveResult = JsonElementKt.getJsonPrimitive(element);
                    } catch (Throwable e) {
                        primitiveResult = new Failure(e);
                    }
                    if (primitiveResult instanceof Failure) {
                        primitiveResult = null;
                    }
                    JsonPrimitive primitive = (JsonPrimitive) primitiveResult;
                    String name;
                    if (primitive != null && primitive.isString()) {
                        if (!(primitive instanceof JsonNull)) {
                            name = primitive.getContent();
                        } else {
                            name = null;
                        }
                    } else {
                        name = null;
                    }
                    if (name != null) {
                        names.add(name);
                    }
                }
                result = toTrimmedSet(names);
            } else {
                // For the string form, the text is split on commas, e.g. "a, b,,c " gives {a, b,
                // c}; a number or boolean here returns defaultValue, and an object throws into the
                // catch.
                JsonPrimitive primitive = JsonElementKt.getJsonPrimitive(rawObject);
                if (!primitive.isString()) {
                    result = defaultValue;
                } else {
                    if (!(primitive instanceof JsonNull)) {
                        content = primitive.getContent();
                    }
                    result = toTrimmedSet(StringsKt.split(content == null ? "" : content, new String[]{","}, false, 0));
                }
            }
        } catch (Throwable e) {
            result = new Failure(e);
        }
        return (Set) (!(result instanceof Failure) ? result : fallback);
    }

    /**
     * A missing or non-object "shareDialog" returns currentShareDialog unchanged. Otherwise each
     * field falls back independently to its current value, so an object holding only "shareTitle"
     * updates the title alone. Because getString keeps blank strings, an empty "shareLink" clears
     * the link.
     */
    public static AppConfigExtra parseShareDialog(JsonObject receiver, AppConfigExtra currentShareDialog) {
        JsonElement rawObject = receiver.get("shareDialog");
        if (rawObject != null) {
            JsonObject shareDialog = toConfigMap(rawObject);
            if (shareDialog != null) {
                return new AppConfigExtra(getString(shareDialog, "shareTitle", currentShareDialog.shareDialogTitle),
                        getString(shareDialog, "shareContent", currentShareDialog.shareDialogContent),
                        getString(shareDialog, "shareLink", currentShareDialog.shareDialogH5Link));
            }
        }
        return currentShareDialog;
    }

    // Returns the trimmed value, or the default when missing or blank
    public static String getNonBlankString(JsonObject receiver, String key, String defaultValue) {
        Object fallback = defaultValue;
        Object result;
        try {
            JsonElement value = receiver.get(key);
            if (value != null) {
                JsonPrimitive primitive = JsonElementKt.getJsonPrimitive(value);
                String content;
                if (primitive instanceof JsonNull) {
                    content = null;
                } else {
                    content = primitive.getContent();
                }
                if (content != null) {
                    String trim = StringsKt.trim(content).toString();
                    result = trim;
                    if (result != null) {
                        // A whitespace-only value such as "   " falls back to defaultValue; a
                        // number such as 12 comes back as its text "12".
                        if (StringsKt.isBlank(trim)) {
                            result = defaultValue;
                        }
                        if (result == null) {
                            result = defaultValue;
                        }
                    } else {
                        result = defaultValue;
                    }
                } else {
                    result = defaultValue;
                }
            } else {
                result = defaultValue;
            }
        } catch (Throwable e) {
            // Objects and arrays make getJsonPrimitive throw, so they also end with defaultValue.
            result = new Failure(e);
        }
        return (String) (!(result instanceof Failure) ? result : fallback);
    }
}
