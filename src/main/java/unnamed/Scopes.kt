/*
 * Creates an es0 scope through ou0 from the given job, which is null by default.
 */
package unnamed

public fun createScope(job: yt0? = null): es0 = ou0(job)
