package unnamed;

import android.content.Intent;

/**
 * The steps the ralrolor activity bases run in onCreate, in this order: layout, intent, views,
 * listeners, data.
 */
public interface LastActivityContract {

    int getLayoutId();

    void handleIntent(Intent intent);

    void initView();

    void initListener();

    void initData();
}
