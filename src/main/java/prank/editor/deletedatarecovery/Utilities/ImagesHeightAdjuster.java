/*
 * A LinearLayout that always measures itself square, using its measured width as its height. It
 * publishes that width less 10 pixels in the static thumbnailSize for other code to read.
 */
package prank.editor.deletedatarecovery.Utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ImagesHeightAdjuster extends LinearLayout {
    public static int thumbnailSize;

    public ImagesHeightAdjuster(Context context) {
        super(context);
    }

    public ImagesHeightAdjuster(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImagesHeightAdjuster(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both axes, so children are measured against the width limit
        // for height as well.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
        // Static, so whichever instance was measured last sets the value.
        thumbnailSize=getMeasuredWidth()-10;
    }
}
