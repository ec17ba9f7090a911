/*
 * Holds shared constants: the public pictures directory path, resource id lists for the frame,
 * effect and font pickers, and font asset paths. It also provides the storage permission checks
 * used before saving. The path is read once, when the class loads.
 */
package com.zennenor.constants;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.zennenor.R;

public class AppConstants {
    public static final String GT_FOLDER_PATH = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES).getPath();

    /**
     * Indices into this array are what Session keeps as the frame that the photo screen opens
     * with.
     */
    public static final int[] Frame = {R.drawable.frame_1, R.drawable.frame_2, R.drawable.frame_3};

    /** In the order of ImageActivity.EffectAdd's branches. */
    public static final int[] Effect = {R.drawable.effect_black, R.drawable.effect_boost_1,
            R.drawable.effect_boost_3, R.drawable.effect_brightness, R.drawable.effect_color_depth_32,
            R.drawable.effect_color_red, R.drawable.effect_contrast, R.drawable.effect_gamma,
            R.drawable.effect_grayscale, R.drawable.effect_hue, R.drawable.effect_invert,
            R.drawable.effect_mean_remove, R.drawable.effect_saturation, R.drawable.effect_sepia_blue,
            R.drawable.effect_sheding_cyan, R.drawable.effect_sheding_green,
            R.drawable.effect_sheding_yellow, R.drawable.effect_smooth, R.drawable.effect_tint};

    /** The preview of each font in FontStyle, in the same order. */
    public static final int[] Fontimg = {R.drawable.font_1, R.drawable.font_2, R.drawable.font_3};

    /** Asset paths of the fonts that the text sticker can take. */
    public static final String[] FontStyle = {"fonts/DejaVuSerif.ttf", "fonts/DejaVuSansMono.ttf",
            "fonts/DejaVuSans-ExtraLight.ttf"};

    /**
     * The storage permission that saving a picture needs on the running SDK.
     */
    public static String[] getRequiredPermissions() {
        // From TIRAMISU on, READ_MEDIA_IMAGES replaces the write permission. Either way the array
        // holds exactly one entry, which the tests read as [0].
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        }
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * Returns true only if every named permission is granted, stopping at the first one that is
     * not. With no permissions given, it returns true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
