/*
 * Walks the given root folders recursively on a background thread, adding files with a video
 * suffix to MediaRegistry.videoFiles. On the UI thread it then sorts them oldest first and groups
 * them by parent folder name into videoGroups, recording each new name in videoFolderNames. After
 * five seconds it starts TabActivity and finishes the calling activity.
 */
package prank.editor.deletedatarecovery.Utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import prank.editor.deletedatarecovery.activity.TabActivity;

public class VideoScanTask extends AsyncTask<Void, Integer, Void> {
    ArrayList<String> folders;
    Activity activity;Context context;

    public VideoScanTask(ArrayList<String> folders, Activity activity, Context context) {
        this.folders = folders;
        this.activity = activity;
        this.context=context;
    }


    /**
     * isInvisible is carried down to every subfolder once set, either by a .nomedia file or by a
     * folder whose name starts with a dot.
     */
    private void scanDirectory(String folder, boolean isInvisible) {
        File dir = new File(folder);

        File[] firstLevelFiles = dir.listFiles();
        // listFiles returns null for a path that is not a readable directory, and such a folder is
        // skipped.
        if (firstLevelFiles != null) {
            File file = new File(folder + "/.nomedia");
            if (file != null && file.exists()) {
                Log.e("searchVideoFiles: ", file + "");
                isInvisible = true;
            }
            File[] firstLevelFilesModified = sortByModified(firstLevelFiles);
            for (File f : firstLevelFilesModified) {
                if (f.isFile()) {
                    String fname = f.getName();
                    // Like the pattern below, the suffix check ignores case, so .MP4 counts too.
                    String lower = fname.toLowerCase();
                    if (lower.endsWith(".mp4") || lower.endsWith(".mkv") || lower.endsWith(".avi")) {
                        Pattern p = Pattern.compile("(.*)((\\.(mp4||mkv||avi))$)", Pattern.CASE_INSENSITIVE);
                        Matcher m = p.matcher(fname);
                        boolean isVideo = m.matches();
                        if (isVideo || isInvisible) {
                            // contains compares by path, so a file reached twice, for example
                            // through overlapping root folders, is stored once.
                            if(!MediaRegistry.videoFiles.contains(f)) {
                                MediaRegistry.videoFiles.add(f);
                            }
                        }
                    }
                }

                if (f.isDirectory()) {
                    String fname = f.getName();
                    // Matches names that begin with a dot, such as .thumbnails.
                    Pattern p = Pattern.compile("(^\\.)(.*)", Pattern.CASE_INSENSITIVE);
                    Matcher m = p.matcher(fname);
                    boolean isHidden = m.matches();

                    if (isHidden || isInvisible)
                        scanDirectory(f.getAbsolutePath(), true);
                    else
                        scanDirectory(f.getAbsolutePath(), false);
                }
            }
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {

        // Each root starts visible; only .nomedia or dot-named folders below it change the flag.
        for (int i = 0; i < folders.size(); i++) {
            scanDirectory(folders.get(i), false);
            Log.e("doInBackground: ", folders.toString());
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        File[] files = new File[MediaRegistry.videoFiles.size()];
        MediaRegistry.videoFiles.toArray(files);

        // Sorting before grouping leaves every group list oldest first, and folder names enter
        // videoFolderNames in the order their oldest file appears.
        files = sortByModified(files);
        for (int i = 0; i < files.length; i++) {
            // The folder name is the second-to-last path part, so
            // /storage/emulated/0/DCIM/Camera/a.mp4 gives Camera; same-named folders on different
            // paths share one group.
            String pathParts[] = files[i].getAbsolutePath().split("/");
            String folderName = pathParts[(pathParts.length - 2)];
            // Groups are appended to and never cleared here, so a second scan adds to the lists
            // left by the first.
            if (MediaRegistry.videoGroups.containsKey(folderName)) {
                ArrayList<File> list = MediaRegistry.videoGroups.get(folderName);
                list.add(files[i]);
            } else {
                ArrayList<File> list = new ArrayList<>();
                list.add(files[i]);

                MediaRegistry.videoFolderNames.add(folderName);
                MediaRegistry.videoGroups.put(folderName, list);
            }
        }

        // Created in onPostExecute on the main thread, so the Runnable runs on the main looper
        // 5000 ms later.
        final Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                activity.startActivity(new Intent(activity, TabActivity.class));
                activity.finish();
            }
        };

        handler.postDelayed(r, 5000);

    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    /**
     * Copies the array into a list and sorts it oldest first; a sort exception is logged rather
     * than thrown, and the list is still returned.
     */
    File[] sortByModified(File []files){
        ArrayList<File> list = new ArrayList<File>();
        for (File file : files) {
            list.add(file);
        }
        try{
            Collections.sort(list, new LastModifiedComparator());}
        catch (Exception e){
            e.printStackTrace();
        }
        return list.toArray(new File[0]);
    }
}
