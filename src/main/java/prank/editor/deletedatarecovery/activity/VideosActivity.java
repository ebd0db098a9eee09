/*
 * Lets the user pick videos in one folder and restore them. The folder index arrives as the
 * "videoPosition" extra, or from saved state after recreation, and is given to VideoFolderAdapter.
 * Taps toggle grid positions in the static selectedPositions list, and the restore bar hands the
 * folder index and that list to a VideoRestoreTask.
 */
package prank.editor.deletedatarecovery.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;

import prank.editor.deletedatarecovery.R;
import prank.editor.deletedatarecovery.Utilities.VideoRestoreTask;
import prank.editor.deletedatarecovery.adapters.VideoFolderAdapter;

public class VideosActivity extends AppCompatActivity {

    GridView videoGrid;
    RelativeLayout restoreLayout;
    int folderPosition;
    /**
     * Public and static, reset to a new empty list in each onCreate. It holds the tapped grid
     * positions, is passed to VideoRestoreTask, and is not written to the saved state.
     */
    public static ArrayList<Integer> selectedPositions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos);
        selectedPositions = new ArrayList<>();
        videoGrid = (GridView) findViewById(R.id.gvVideos);
        restoreLayout = (RelativeLayout) findViewById(R.id.rlRestoreVideos);
        videoGrid.setColumnWidth(FirstActivity.screenWidth);
        restoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPositions.isEmpty()) {
                    Toast.makeText(getBaseContext(), "Please select videos to restore !", Toast.LENGTH_LONG).show();
                } else {
                    VideoRestoreTask videoRestoreTask = new VideoRestoreTask(getBaseContext(), folderPosition, selectedPositions, VideosActivity.this);
                    videoRestoreTask.execute();
                }
            }
        });
        // Toggles the selection of the tapped video
        videoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                Log.e("position", Integer.toString(position));
                if (selectedPositions.contains(position)) {
                    // Integer.valueOf makes remove work by value, whereas remove(int) would remove
                    // the element at that index. For example, with [5] selected, tapping 5 must
                    // remove the value 5, not index 5.
                    selectedPositions.remove(Integer.valueOf(position));
                    v.setBackgroundResource(R.drawable.gridviewitem);
                } else {
                    selectedPositions.add(Integer.valueOf(position));
                    v.setBackgroundResource(R.drawable.gridviewitemselected);
                }
            }
        });
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                // -1 marks a launch with no extras; extras that lack the key give getInt's default
                // of 0.
                this.folderPosition = -1;
            } else {
                this.folderPosition = extras.getInt("videoPosition");
                Log.e("FolderPosition", Integer.toString(this.folderPosition));
            }
        } else {
            // onSaveInstanceState stores "videoPosition" as an Integer.
            this.folderPosition = (Integer) savedInstanceState.getSerializable("videoPosition");
        }
        // The adapter is built only after folderPosition is settled, because the index is passed
        // to it.
        videoGrid.setAdapter(new VideoFolderAdapter(this, folderPosition));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("videoPosition", folderPosition);
    }

}
