package prank.editor.deletedatarecovery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView as tall as it is wide, which keeps its measured width in viewSize for the video
 * grid's thumbnails.
 */
public class SquareImageView extends ImageView {
    public static int viewSize;

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
        viewSize = getMeasuredWidth();
    }
}
