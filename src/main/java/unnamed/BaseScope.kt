/*
 * Declares an abstract base that adds the Handle interface to BaseJob.
 */
package unnamed

internal abstract class BaseScope : BaseJob(), Handle
