package unnamed;

/**
 * The same steps as LastActivityContract, for the data-binding activity base.
 */
public interface MVVMActivityContract extends LastActivityContract {
}
