/*
 * Pairs two handlers for a retrofit2 Call: one gets its Response, one a Throwable.
 */
package unnamed;

import retrofit2.Call;
import retrofit2.Response;

public interface ResponseCallback<T> {
    public void onResponse(Call<T> call, Response<T> response);
    public void onFailure(Call<T> call, Throwable throwable);
}
