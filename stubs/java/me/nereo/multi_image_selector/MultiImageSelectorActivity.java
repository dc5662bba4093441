package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for multi-image-selector's picker screen: a list of the image files under the device's
 * Pictures and DCIM folders (newest first, by full path). Single mode returns the tapped image at
 * once; multi mode checks up to EXTRA_SELECT_COUNT images (EXTRA_DEFAULT_SELECTED_LIST pre-checked)
 * and returns them with the done button. The result is RESULT_OK with the paths as an
 * ArrayList<String> in EXTRA_RESULT; back cancels.
 */
public class MultiImageSelectorActivity extends Activity {
    public static final String EXTRA_RESULT = "select_result";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    private static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};

    private final List<String> images = new ArrayList<>();
    private ListView listView;
    private Button doneButton;
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        maxCount = Math.max(1, intent.getIntExtra(EXTRA_SELECT_COUNT, 9));
        boolean single = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI) == MODE_SINGLE;

        // Images are found only by walking the public Pictures and DCIM folders, at most four
        // levels down and skipping folders whose names start with a dot. The real picker asks the
        // MediaStore for the device's images, so images stored elsewhere appear there but not
        // here.
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files, 0);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files, 0);
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File f : files) {
            images.add(f.getAbsolutePath());
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        TextView empty = new TextView(this);
        empty.setText("没有图片");
        empty.setPadding(32, 32, 32, 32);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(empty, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        listView.setEmptyView(empty);

        if (single) {
            // Each row shows an image's full path as plain text, where the real picker shows a
            // grid of thumbnails.
            listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, images));
            listView.setOnItemClickListener((parent, view, position, id) -> {
                ArrayList<String> result = new ArrayList<>();
                result.add(images.get(position));
                finishWith(result);
            });
        } else {
            listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, images));
            listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            ArrayList<String> origin = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
            if (origin != null) {
                for (String path : origin) {
                    int i = images.indexOf(path);
                    if (i >= 0 && listView.getCheckedItemCount() < maxCount) {
                        listView.setItemChecked(i, true);
                    }
                }
            }
            listView.setOnItemClickListener((parent, view, position, id) -> {
                if (listView.isItemChecked(position) && listView.getCheckedItemCount() > maxCount) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(this, "最多选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
                }
                updateDone();
            });
            doneButton = new Button(this);
            doneButton.setOnClickListener(v -> finishWith(checkedPaths()));
            root.addView(doneButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            updateDone();
        }
        setContentView(root);
    }

    private void updateDone() {
        doneButton.setText("完成(" + listView.getCheckedItemCount() + "/" + maxCount + ")");
    }

    private ArrayList<String> checkedPaths() {
        ArrayList<String> result = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < images.size(); i++) {
            if (checked != null && checked.get(i)) {
                result.add(images.get(i));
            }
        }
        return result;
    }

    private void finishWith(ArrayList<String> paths) {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, paths);
        setResult(RESULT_OK, data);
        finish();
    }

    private static void collect(File dir, List<File> out, int depth) {
        File[] children = dir == null || depth > 4 ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File f : children) {
            if (f.isDirectory()) {
                if (!f.getName().startsWith(".")) {
                    collect(f, out, depth + 1);
                }
            } else if (isImage(f.getName())) {
                out.add(f);
            }
        }
    }

    private static boolean isImage(String name) {
        String lower = name.toLowerCase(Locale.US);
        for (String suffix : IMAGE_SUFFIXES) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }
}
