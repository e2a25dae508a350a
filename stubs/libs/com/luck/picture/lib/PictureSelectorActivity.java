// Stand-in for PictureSelector 2.x (com.luck.picture.lib): the picker screen. There is no gallery
// here, so it returns at once the image files in the app's external files "Pictures" dir.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class PictureSelectorActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int max = getIntent().getIntExtra(PictureSelector.EXTRA_MAX, 9);
        ArrayList<String> paths = new ArrayList<>();
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files)
                if (paths.size() < max && f.getName().toLowerCase().matches(".*\\.(jpe?g|png|webp)"))
                    paths.add(f.getPath());
        }
        setResult(RESULT_OK, new Intent()
                .putStringArrayListExtra(PictureSelector.EXTRA_PATHS, paths)
                .putExtra(PictureSelector.EXTRA_COMPRESS, getIntent().getBooleanExtra(PictureSelector.EXTRA_COMPRESS, false)));
        finish();
    }
}
