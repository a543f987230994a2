/*
 * Exposes a DeferredJob together with whether its owner is still active.
 */
package unnamed

internal interface JobOwner {
    val job: DeferredJob
    val isActive: Boolean
}
