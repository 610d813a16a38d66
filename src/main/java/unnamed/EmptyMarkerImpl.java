/*
 * Marker implementation that adds no members, state or behavior.
 */
package unnamed;

public final class EmptyMarkerImpl implements Marker {}
