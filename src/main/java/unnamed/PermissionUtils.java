package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.zalvozo.baselib.utils.ToastUtil;
import com.zalvozo.remotecamera.R;

/**
 * Permission results forwarded by the ralrolor activity bases: a refusal is told to the user.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode,
                                                  String[] permissions, int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.showTextShort(R.string.refuse_jurisdiction);
                return;
            }
        }
    }
}
