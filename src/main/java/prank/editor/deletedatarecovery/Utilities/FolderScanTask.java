package prank.editor.deletedatarecovery.Utilities;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Walks the given roots, hidden folders included, for .jpg, .jpeg and .png files and groups them
 * by parent folder name in MediaRegistry. VideoScanTask, which runs after it, opens TabActivity.
 */
public class FolderScanTask extends AsyncTask<Void, Void, Void> {
    ArrayList<String> folders;

    /** The activity and context are taken as VideoScanTask takes them; this scan needs neither. */
    public FolderScanTask(ArrayList<String> folders, Activity activity, Context context) {
        this.folders = folders;
    }

    private void scanDirectory(File dir) {
        File[] files = dir.listFiles();
        // listFiles gives null for a missing or unreadable path, which is skipped.
        if (files == null) {
            return;
        }
        for (File f : files) {
            String fname = f.getName().toLowerCase();
            if (f.isDirectory()) {
                scanDirectory(f);
            } else if ((fname.endsWith(".jpg") || fname.endsWith(".jpeg") || fname.endsWith(".png"))
                    && !MediaRegistry.imageFiles.contains(f)) {
                MediaRegistry.imageFiles.add(f);
            }
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        for (String folder : folders) {
            scanDirectory(new File(folder));
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Oldest first, so each group's list is oldest first too. Equal folder names under
        // different parents share one group.
        ArrayList<File> files = new ArrayList<>(MediaRegistry.imageFiles);
        Collections.sort(files, new LastModifiedComparator());
        for (File file : files) {
            String folderName = file.getParentFile().getName();
            if (!MediaRegistry.imageGroups.containsKey(folderName)) {
                MediaRegistry.imageFolderNames.add(folderName);
                MediaRegistry.imageGroups.put(folderName, new ArrayList<File>());
            }
            MediaRegistry.imageGroups.get(folderName).add(file);
        }
    }
}
