// Replacement of Lighter's OvalShape (me.samlss.lighter.shape), written from the app's calls: the oval
// hole a Lighter cuts in its dimmed layer over a highlighted view, drawn with the given paint.
package me.samlss.lighter.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public class OvalShape {

    /** A copy of the given paint that clears what it draws. */
    private Paint clear = clearing(new Paint(Paint.ANTI_ALIAS_FLAG));

    public void setPaint(Paint paint) {
        clear = clearing(paint);
    }

    /** Clears the oval inscribed in rect from the dimmed layer. */
    public void draw(Canvas canvas, RectF rect) {
        canvas.drawOval(rect, clear);
    }

    private static Paint clearing(Paint paint) {
        Paint clear = new Paint(paint);
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        return clear;
    }
}
