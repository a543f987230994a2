// Stands in for the file-picker library behind FilePicker (its package name was lost), which no
// registry serves.
package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the file picker for a result: the picked paths come back under
 * FilePickerConstant.RESULT_PATHS. The style number picks one of the library's looks; the
 * stand-in has a single look, so it is accepted and not used.
 */
public class FilePicker {
    private Activity activity;
    private int requestCode;
    private String title;

    public FilePicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public FilePicker withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public FilePicker withStyle(int style) {
        return this;
    }

    public FilePicker withTitle(String title) {
        this.title = title;
        return this;
    }

    public void start() {
        Intent intent = new Intent(activity, FilePickerActivity.class);
        intent.putExtra(FilePickerActivity.EXTRA_TITLE, title);
        activity.startActivityForResult(intent, requestCode);
    }
}
