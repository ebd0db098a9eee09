/*
 * Copies the chosen videos of one scanned folder into the RestoredPictures directory on external
 * storage on a background thread, and registers each copy in the MediaStore video table.
 * groupPosition selects a name from MediaRegistry.videoFolderNames, and indexes pick files from
 * that name's list in MediaRegistry.videoGroups, so VideoScanTask must have filled both first.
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

public class VideoRestoreTask  extends AsyncTask<Void, Void, Void> {
    Context context;
    int groupPosition;
    ArrayList<Integer> indexes;
    Activity activity;
    /**
     * Count of files copied without an IOException; written in doInBackground and read in
     * onPostExecute after it.
     */
    int restored;

    public VideoRestoreTask(Context context, int groupPosition, ArrayList<Integer> indexes, Activity activity) {
        this.context = context;
        this.groupPosition = groupPosition;
        this.indexes = indexes;
        this.activity = activity;
    }

    private void copyVideosToGallery() {


        // For example, with groups "Camera" and "WhatsApp Video", position 1 selects the second
        // name, whose list indexes then address.
        String folder = MediaRegistry.videoFolderNames.get(groupPosition);

        // Videos go to the same folder the image task uses, so images and videos share one
        // directory.
        String restoredFolder = Environment.getExternalStorageDirectory().getPath() + "/RestoredPictures/";
        File dir = new File(restoredFolder);
        // mkdir creates only the last level and its result is not checked; if the folder is still
        // missing, every copy fails with an IOException.
        if (!dir.exists()) {
            dir.mkdir();
        }
        String fileExtension = "";
        String filename = "";
        for (int i = 0; i < indexes.size(); i++) {
            File source = MediaRegistry.videoGroups.get(folder).get(indexes.get(i));
            filename = source.getName();
            int dotIndex = filename.lastIndexOf(".");
            // Keeps the dot and lowercases, so CLIP.MP4 gives .mp4 and matches below.
            fileExtension = filename.substring(dotIndex).toLowerCase();
            filename.substring(0, dotIndex - 1);
            try {
                // The copy keeps the source's name, so an existing file of that name is
                // overwritten.
                copyFile(source, new File(restoredFolder, filename));
                restored++;
                ContentResolver cr = context.getContentResolver();
                ContentValues cv = new ContentValues();
                // Only these three extensions get a MIME type; any other copy is inserted without
                // one.
                if (fileExtension.equals(".mp4")) {
                    cv.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                }
                if (fileExtension.equals(".mkv")) {
                    cv.put(MediaStore.Video.Media.MIME_TYPE, "video/x-matroska");
                }
                if (fileExtension.equals(".avi")) {
                    cv.put(MediaStore.Video.Media.MIME_TYPE, "video/avi");
                }

                cv.put(MediaStore.Video.Media.TITLE, filename);
                cv.put(MediaStore.Video.Media.DATA,
                        restoredFolder + filename);
                cr.insert(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cv);
            } catch (IOException e) {
                // A failed file is only logged; the loop continues and restored stays unchanged
                // for it.
                e.printStackTrace();
            }
        }
    }

    /**
     * One transferTo call copies the source from offset 0 for its full size; the destination is
     * created or truncated first.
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
        copyVideosToGallery();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // An empty indexes list also leaves the count at zero and shows the failure toast.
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
