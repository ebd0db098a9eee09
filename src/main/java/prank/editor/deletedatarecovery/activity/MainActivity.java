/*
 * Fetches file paths from FileScanner when the main screen is created. If the result is not null,
 * it starts a FolderScanTask and a VideoScanTask on the same path list, giving each this activity
 * and the application context.
 */
package prank.editor.deletedatarecovery.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;

import prank.editor.deletedatarecovery.R;
import prank.editor.deletedatarecovery.Utilities.FileScanner;
import prank.editor.deletedatarecovery.Utilities.FolderScanTask;
import prank.editor.deletedatarecovery.Utilities.VideoScanTask;

public class MainActivity extends AppCompatActivity {

    FolderScanTask folderScanTask;
    VideoScanTask fileScanTask;
    ArrayList<String> paths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        paths = FileScanner.getFilePaths(MainActivity.this);
        // A null result skips both scans; an empty list still starts them.
        if (paths != null) {
            folderScanTask = new FolderScanTask(paths, this, getApplicationContext());
            fileScanTask = new VideoScanTask(paths, this, getApplicationContext());
            // Both tasks are started one after the other; nothing here orders when they finish.
            folderScanTask.execute();
            fileScanTask.execute();
        }
    }

}
