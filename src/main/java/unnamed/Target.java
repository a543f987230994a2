/*
 * Callbacks for a load's outcome, plus access to the model being loaded.
 */
package unnamed;

public interface Target {
    void onResourceReady(Request request);

    void onLoadFailed(Resource<?> resource, Failure failure);

    Object getModel();
}
