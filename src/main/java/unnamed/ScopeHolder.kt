/*
 * Module-visible mutable slot for one ScopeSource, null until assigned.
 */
package unnamed

internal var scope: ScopeSource? = null
