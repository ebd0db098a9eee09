package prank.editor.deletedatarecovery.Utilities;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

public class FileScanner {

    /**
     * The roots to scan: the external storage root and the root of each other mounted volume (the
     * part of the app's external files dir before /Android/). Null when external storage is not
     * mounted.
     */
    public static ArrayList<String> getFilePaths(Context context) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        for (File dir : context.getExternalFilesDirs(null)) {
            String path = dir == null ? "" : dir.getAbsolutePath();
            int end = path.indexOf("/Android/");
            if (end > 0 && !paths.contains(path.substring(0, end))) {
                paths.add(path.substring(0, end));
            }
        }
        return paths;
    }
}
