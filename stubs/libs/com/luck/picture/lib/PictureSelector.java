// Stand-in for PictureSelector 2.x (com.luck.picture.lib): the device gallery picker.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    static final String EXTRA_MAX = "picture.max", EXTRA_COMPRESS = "picture.compress", EXTRA_PATHS = "picture.paths";

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /**
     * mimeType is ignored in this stub, unlike PictureSelector, which shows only media of the
     * asked type.
     */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity);
    }

    /** The files the picker returned; compressPath is set when compression was asked for. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> list = new ArrayList<>();
        if (data == null || data.getStringArrayListExtra(EXTRA_PATHS) == null) return list;
        for (String path : data.getStringArrayListExtra(EXTRA_PATHS)) {
            LocalMedia media = new LocalMedia(path);
            if (data.getBooleanExtra(EXTRA_COMPRESS, false)) media.setCompressPath(path);
            list.add(media);
        }
        return list;
    }
}
