/*
 * Draws whichever light the static SemaforActivity.SEMAFOR selects and lets a touch force its
 * phase. It owns one vehicle model and one pedestrian model. Each tick calls control, which
 * advances only the selected model and invalidates, and draw then stretches that model's 80x160
 * bitmap over the whole view. A mode other than 1 or 2 advances nothing and draws nothing.
 */
package lanviro.semafor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SemaforView extends View {
	private SemaforZaVozila semaforZaVozila;
	private SemaforZaPjesake semaforZaPjesake;
	
	public SemaforView(Context context) {
		super(context);
		
		semaforZaVozila = new SemaforZaVozila();
		semaforZaPjesake = new SemaforZaPjesake();
	}
	
	public SemaforView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		semaforZaVozila = new SemaforZaVozila();
		semaforZaPjesake = new SemaforZaPjesake();
	}
	
	public SemaforView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		semaforZaVozila = new SemaforZaVozila();
		semaforZaPjesake = new SemaforZaPjesake();
	}
	
	public void control() {
		switch(SemaforActivity.SEMAFOR) {
		case 1:
			semaforZaVozila.control();
			break;
		case 2:
			semaforZaPjesake.control();
			break;
		}
		
		invalidate();
	}
	
	@Override
	public void draw(Canvas canvas) {
		Bitmap bitmap = null;
		
		switch(SemaforActivity.SEMAFOR) {
		case 1:
			bitmap = semaforZaVozila.getBitmap();
			break;
		case 2:
			bitmap = semaforZaPjesake.getBitmap();
			break;
		}
		
		if (bitmap != null) {
			// Scaling is redone on every draw without filtering, so the enlarged circles keep hard
			// pixel edges.
			canvas.drawBitmap(Bitmap.createScaledBitmap(bitmap, getWidth(), getHeight(), false), 0, 0, null);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(SemaforActivity.SEMAFOR) {
		case 1:
			// Vehicle mode splits the height into thirds by integer division. With a height of
			// 900, y below 300 forces red, 300 to 600 gives red-yellow, and anything above 600
			// gives green.
			if (event.getY() < getHeight() / 3) {
				semaforZaVozila.setStateAndResetCounter(SemaforZaVozila.RED);
			} else if (event.getY() >= getHeight() / 3 && event.getY() <= getHeight() - getHeight() / 3) {
				semaforZaVozila.setStateAndResetCounter(SemaforZaVozila.RED_YELLOW);
			} else {
				semaforZaVozila.setStateAndResetCounter(SemaforZaVozila.GREEN);
			}
			break;
		case 2:
			if (event.getY() < getHeight() / 2) {
				semaforZaPjesake.setStateAndResetCounter(SemaforZaPjesake.RED);
			} else {
				semaforZaPjesake.setStateAndResetCounter(SemaforZaPjesake.GREEN);
			}
			break;
		}
		
		// Every event is consumed, so move and up events, not just the first down, reapply the
		// chosen state and counter.
		return true;
	}
}
