// Stands in for the file-picker library behind FilePicker (its package name was lost), which no
// registry serves.
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Browses shared storage: a tap on a folder opens it ("..": the parent), a tap on a file ticks or
 * unticks it, and the OK button answers with the ticked files' paths.
 */
public class FilePickerActivity extends Activity {
    static final String EXTRA_TITLE = "title";

    private final Set<String> picked = new LinkedHashSet<>();
    private final List<File> entries = new ArrayList<>();
    private ListView listView;
    private File dir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra(EXTRA_TITLE));
        title.setTextSize(18);
        root.addView(title);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        root.addView(listView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        root.addView(ok);
        setContentView(root);

        listView.setOnItemClickListener((parent, view, position, id) -> {
            File entry = entries.get(position);
            if (entry.isDirectory()) {
                show(entry);
            } else if (!picked.remove(entry.getAbsolutePath())) {
                picked.add(entry.getAbsolutePath());
            }
        });
        ok.setOnClickListener(v -> {
            Intent result = new Intent();
            result.putStringArrayListExtra(FilePickerConstant.RESULT_PATHS, new ArrayList<>(picked));
            setResult(RESULT_OK, result);
            finish();
        });
        show(Environment.getExternalStorageDirectory());
    }

    private void show(File folder) {
        dir = folder;
        entries.clear();
        if (dir.getParentFile() != null) {
            entries.add(dir.getParentFile());
        }
        File[] children = dir.listFiles();
        if (children != null) {
            Arrays.sort(children, (a, b) -> a.isDirectory() != b.isDirectory()
                    ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
            entries.addAll(Arrays.asList(children));
        }
        List<String> names = new ArrayList<>();
        for (File entry : entries) {
            names.add(entry.equals(dir.getParentFile()) ? ".."
                    : entry.isDirectory() ? entry.getName() + "/" : entry.getName());
        }
        listView.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < entries.size(); i++) {
            listView.setItemChecked(i, picked.contains(entries.get(i).getAbsolutePath()));
        }
    }
}
