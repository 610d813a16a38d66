/*
 * Three source kinds: DIRECT has ordinal 0, CDN_RELAY 1 and FIREBASE_FUNCTION 2.
 */
package unnamed;

/**
 * ordinal() follows declaration order, so reordering these constants changes their ordinals.
 */
public enum SourceKind {
    DIRECT,
    CDN_RELAY,
    FIREBASE_FUNCTION
}
