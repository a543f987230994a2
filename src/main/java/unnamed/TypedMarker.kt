/*
 * Generic interface extending Marker with type parameter T; declares no members.
 */
package unnamed

interface TypedMarker<T> : Marker
