/*
 * Copies the chosen images of one scanned folder into a RestoredPictures directory on external
 * storage on a background thread, and registers each copy in the MediaStore images table. The
 * folder name comes from MediaRegistry.imageFolderNames at position, and indexes pick files from
 * that folder's list in MediaRegistry.imageGroups, so both must be filled before the task runs.
 * doInBackground counts successful copies in restored, and onPostExecute reads that count on the
 * UI thread to show a failure toast or a completion dialog.
 */
package prank.editor.deletedatarecovery.Utilities;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import prank.editor.deletedatarecovery.fragment.ImageFragment;
import prank.editor.deletedatarecovery.view.RestoreCompleteDialog;

public class ImageRestoreTask extends AsyncTask<Void, Void, Void> {
    Context context;
    int position;
    ArrayList<Integer> indexes;
    Activity activity;
    /**
     * Count of files copied without an IOException; written on the background thread and read in
     * onPostExecute, which AsyncTask runs after doInBackground returns.
     */
    int restored;

    public ImageRestoreTask(Context context, int position, ArrayList<Integer> indexes, Activity activity) {
        this.context = context;
        this.position = position;
        this.indexes = indexes;
        this.activity = activity;
    }

    private void copyImagesToGallery() {


        // The folder name at this position is the key into imageGroups, and indexes are positions
        // in that key's file list.
        String folder = MediaRegistry.imageFolderNames.get(position);

        String restoredFolder = Environment.getExternalStorageDirectory().getPath() + "/RestoredPictures/";
        File dir = new File(restoredFolder);
        // mkdir creates only the last directory level and its result is not checked; if the folder
        // still does not exist, each copy fails with an IOException.
        if (!dir.exists()) {
            dir.mkdir();
        }
        String fileExtension = "";
        String filename = "";
        for (int i = 0; i < indexes.size(); i++) {
            File source = MediaRegistry.imageGroups.get(folder).get(indexes.get(i));
            filename = source.getName();
            int dotIndex = filename.lastIndexOf(".");
            // The extension keeps its dot and is lowercased, so IMG_1.JPG gives .jpg and matches
            // the check below.
            fileExtension = filename.substring(dotIndex).toLowerCase();
            filename.substring(0, dotIndex - 1);
            try {
                // The copy keeps the source's name, so a file of that name already in the folder
                // is overwritten.
                copyFile(source, new File(restoredFolder, filename));
                // Counted as soon as the copy succeeds, before the MediaStore insert.
                restored++;
                ContentResolver cr = context.getContentResolver();
                ContentValues cv = new ContentValues();
                if (fileExtension.equals(".jpg")) {
                    cv.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                }
                if (fileExtension.equals(".png")) {
                    cv.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                }

                cv.put(MediaStore.Images.Media.TITLE, filename);
                cv.put(MediaStore.Images.Media.DATA,
                        restoredFolder + filename);
                cr.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
            } catch (IOException e) {
                // A failed file is logged and the loop goes on with the rest.
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the whole source with one transferTo call from offset 0 for the source's size; the
     * destination is created or truncated.
     */
    private void copyFile(File source, File dest) throws IOException {
        FileInputStream fis = new FileInputStream(source);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(dest);

            FileChannel sourceChannel = fis.getChannel();
            FileChannel destChannel = fos.getChannel();

            sourceChannel.transferTo(0, sourceChannel.size(), destChannel);

        } finally {
            // close the files, also when the copy fails
            fis.close();
            if (fos != null) fos.close();
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        copyImagesToGallery();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Zero also covers an empty indexes list, so an empty selection is reported as a failure.
        if (restored == 0) {
            Toast.makeText(context, "Restoring Failed !", Toast.LENGTH_LONG).show();
            return;
        }
        RestoreCompleteDialog completeDialog = new RestoreCompleteDialog(activity);
        completeDialog.show();
        // Sized after show(): content width, and half of ImageFragment.displayHeight tall.
        completeDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ImageFragment.displayHeight / 2);
        Toast.makeText(context, "Restoring Completed Please Check your gallery !", Toast.LENGTH_LONG).show();
    }
}
