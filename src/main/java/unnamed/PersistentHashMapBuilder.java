/*
 * Mutable builder over a persistent hash trie keyed by CompositionLocal with MapValue values,
 * started from an existing PersistentHashMap's root and size. Each write replaces root with the
 * node the trie call returns, passing this builder along; put and removeEntry then read the old
 * value from replacedValue. build hands out a PersistentHashMap for the current root, reusing the
 * last one while the root is unchanged.
 */
package unnamed;

import androidx.compose.runtime.CompositionLocal;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

public final class PersistentHashMapBuilder extends AbstractMapBase {
    /**
     * Cleared before each put or removeEntry; afterwards it holds the replaced or removed value,
     * or null if there was none.
     */
    public Object replacedValue;
    public int modCount;
    public MutabilityOwnership ownership = new MutabilityOwnership(21);
    public TrieNode root;
    public int size;
    public PersistentHashMap persistentMap;

    public PersistentHashMapBuilder(PersistentHashMap persistentHashMap) {
        super(0);
        this.root = persistentHashMap.root;
        this.size = persistentHashMap.size;
        this.persistentMap = persistentHashMap;
    }

    @Override
    public final int getSize() {
        return this.size;
    }

    /**
     * Every size change made through here also increments modCount.
     */
    public final void updateSize(int i) {
        this.size = i;
        this.modCount++;
    }

    @Override
    public final Object get(Object obj) {
        // A key that is not a CompositionLocal is reported absent without touching the trie.
        if (!(obj instanceof CompositionLocal)) {
            return null;
        }
        return (MapValue) getEntryValue((CompositionLocal) obj);
    }

    @Override
    public final Object getOrDefault(Object obj, Object obj2) {
        // Keys that are not a CompositionLocal return the caller's default without a lookup.
        if (!(obj instanceof CompositionLocal)) {
            return obj2;
        }
        return (MapValue) super.getOrDefault((CompositionLocal) obj, (MapValue) obj2);
    }

    @Override
    public final Set getKeys() {
        return new MapView(0, this);
    }

    @Override
    public final Set getEntries() {
        return new MapView(1, this);
    }

    @Override
    public final void clear() {
        // A map already returned by build keeps its own root, so clearing the builder does not
        // empty it.
        this.root = TrieNode.EMPTY;
        updateSize(0);
    }

    @Override
    public final boolean containsKey(Object obj) {
        if (!(obj instanceof CompositionLocal)) {
            return false;
        }
        return containsEntryKey((CompositionLocal) obj);
    }

    @Override
    public final boolean containsValue(Object obj) {
        // Values of any other type are reported absent before the superclass search runs.
        if (!(obj instanceof MapValue)) {
            return false;
        }
        return super.containsValue((MapValue) obj);
    }

    @Override
    public final Collection getValues() {
        return new ValuesView(1, this);
    }

    /**
     * While the root is unchanged, build returns the same map instance. A new map also gets a
     * fresh ownership.
     */
    public final PersistentHashMap build() {
        PersistentHashMap persistentHashMap = this.persistentMap;
        if (this.root != persistentHashMap.root) {
            this.ownership = new MutabilityOwnership(21);
            persistentHashMap = new PersistentHashMap(this.root, getSize());
        }
        this.persistentMap = persistentHashMap;
        return persistentHashMap;
    }

    public final boolean containsEntryKey(Object obj) {
        // A null key hashes to 0; the lookup starts at shift 0 from the root.
        return this.root.containsKey(obj != null ? obj.hashCode() : 0, 0, obj);
    }

    public final Object getEntryValue(Object obj) {
        return this.root.get(obj != null ? obj.hashCode() : 0, 0, obj);
    }

    @Override
    public final Object put(Object obj, Object obj2) {
        this.replacedValue = null;
        this.root = this.root.put(obj != null ? obj.hashCode() : 0, obj, obj2, 0, this);
        return this.replacedValue;
    }

    @Override
    public final void putAll(Map map) {
        PersistentMap persistentMap = null;
        PersistentMap directMap;
        // Fast path: another PersistentMap, or a builder first turned into one with build, is
        // merged trie to trie.
        if (map instanceof PersistentMap) {
            directMap = (PersistentMap) map;
        } else {
            directMap = null;
        }
        if (directMap == null) {
            PersistentHashMapBuilder builder;
            if (map instanceof PersistentHashMapBuilder) {
                builder = (PersistentHashMapBuilder) map;
            } else {
                builder = null;
            }
            if (builder != null) {
                persistentMap = builder.build();
            }
        } else {
            persistentMap = directMap;
        }
        if (persistentMap != null) {
            ChangeTracker changeTracker = new ChangeTracker();
            changeTracker.count = 0;
            int size = this.size;
            // The merge counts keys present on both sides in changeTracker.count, so the new size
            // is old plus incoming minus overlaps; for example 3 entries merged with 2 that share
            // one key gives 3 + 2 - 1 = 4.
            this.root = this.root.putAll(persistentMap.root, 0, changeTracker, this);
            int size2 = (persistentMap.size + size) - changeTracker.count;
            // updateSize runs only when the size changed, so merging only existing keys leaves
            // modCount as it was.
            if (size != size2) {
                updateSize(size2);
            }
            return;
        }
        // Any other Map falls back to the superclass putAll.
        super.putAll(map);
    }

    @Override
    public final Object remove(Object obj) {
        if (!(obj instanceof CompositionLocal)) {
            return null;
        }
        return (MapValue) removeEntry((CompositionLocal) obj);
    }

    @Override
    public final boolean remove(Object obj, Object obj2) {
        int size = getSize();
        TrieNode removeValue = this.root.removeValue(obj != null ? obj.hashCode() : 0, obj, obj2, 0, this);
        if (removeValue == null) {
            removeValue = TrieNode.EMPTY;
        }
        this.root = removeValue;
        // A removal is detected only through a size change, so the trie call must update the size
        // when it removes the pair.
        return size != getSize();
    }

    public final Object removeEntry(Object obj) {
        this.replacedValue = null;
        TrieNode trieNodeRemove = this.root.remove(obj != null ? obj.hashCode() : 0, obj, 0, this);
        // A null node from the trie stands for an empty map and is replaced by EMPTY, so root is
        // never null.
        if (trieNodeRemove == null) {
            trieNodeRemove = TrieNode.EMPTY;
        }
        this.root = trieNodeRemove;
        return this.replacedValue;
    }
}
