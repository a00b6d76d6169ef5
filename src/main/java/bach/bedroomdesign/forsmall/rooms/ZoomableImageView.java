package bach.bedroomdesign.forsmall.rooms;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The big picture view: a two-finger pinch zooms the image in and out around the fingers.
 */
public class ZoomableImageView extends ImageView {

	private Matrix matrix = new Matrix();
	private ScaleGestureDetector scaleDetector;

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {

					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// Starts from the matrix that the image is drawn with.
						matrix.set(getImageMatrix());
						// The scale factor is the span change since the previous event, so
						// successive calls compound: 1.1 then 1.1 gives 1.21.
						matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
								detector.getFocusX(), detector.getFocusY());
						// Other scale types rebuild the matrix from the view bounds, so the matrix
						// set next would not hold.
						setScaleType(ScaleType.MATRIX);
						setImageMatrix(matrix);
						return true;
					}
				});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return scaleDetector.onTouchEvent(event);
	}

}
