/*
 * Abstract combination of BaseScope and ScopeMarker that adds no members.
 */
package unnamed

abstract class ScopeBase : BaseScope(), ScopeMarker
