/*
 * Shows the compass rose drawable turned about the view's centre; setDirection stores an angle in
 * degrees and requests a redraw, which applies it.
 */
package np.com.sagardevkota.maptools.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

import np.com.sagardevkota.maptools.R;

public class Rose extends ImageView {
    int direction =0;
    Paint paint = new Paint();
    public Rose(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        this.setImageResource(R.drawable.compassrose);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        final int height = this.getHeight();
        final int width = this.getWidth();
        // Rotating before super.onDraw draws the image in the turned frame; direction 90 on a
        // 200x200 view turns it clockwise about (100,100).
        canvas.rotate(direction,width/2,height/2);
        super.onDraw(canvas);
    }

    public void setDirection(int direction) {
        this.direction = direction;
        invalidate();
    }
}
