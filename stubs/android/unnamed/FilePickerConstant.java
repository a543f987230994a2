// Stands in for the file-picker library behind FilePicker (its package name was lost), which no
// registry serves.
package unnamed;

/**
 * Result extra of the file picker: an ArrayList of the picked files' absolute paths.
 */
public final class FilePickerConstant {
    public static final String RESULT_PATHS = "paths";

    private FilePickerConstant() {
    }
}
