package prank.editor.deletedatarecovery.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import prank.editor.deletedatarecovery.R;

/**
 * Tells that the restore has finished and where the files went; OK closes it.
 */
public class RestoreCompleteDialog extends Dialog {

    public RestoreCompleteDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.restore_complete_dialog);
        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
