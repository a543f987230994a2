/*
 * Declares one interface that combines qq0 and rq0 and adds no members.
 */
package unnamed

interface ComposedInterface : qq0, rq0
