/*
 * Abstract base that implements DialogHolder and adds no members of its own.
 */
package unnamed

abstract class BaseDialogHolder : DialogHolder
