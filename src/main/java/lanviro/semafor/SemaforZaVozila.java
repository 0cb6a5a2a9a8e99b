/*
 * Models a three-lamp vehicle light as a state machine driven by ticks, repainting its own 80x160
 * bitmap whenever setState changes the state. Each control call either switches phase at a fixed
 * counter value or advances the counter, giving red, red-yellow, green, blinking green, yellow and
 * red again. setStateAndResetCounter moves the counter to where control would enter the forced
 * phase, so the normal cycle carries on from there.
 */
package lanviro.semafor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class SemaforZaVozila {
	public static final int NONE = 0;
	public static final int RED = 1;
	public static final int YELLOW = 2;
	public static final int GREEN = 3;
	public static final int RED_YELLOW = 4;
	
	private int state = RED;
	private int counter = 0;
	
	private Bitmap bitmap = Bitmap.createBitmap(80, 160, Bitmap.Config.ARGB_8888);
	private Canvas canvas = new Canvas(bitmap);
	
	public SemaforZaVozila() {
		drawBitmap();
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	
	public void control() {
		// From a reset at 0, red holds while the counter climbs to 30. At 30 one tick switches to
		// red-yellow without incrementing, and the counter then climbs to 40, where green starts
		// the same way. Green holds up to 60, and from 60 to 69 the lamps alternate dark (even)
		// and green (odd) while still counting.
		if (counter == 30 && state != RED_YELLOW) {
			setState(RED_YELLOW);
		} else if (counter == 40 && state != GREEN) {
			setState(GREEN);
		} else if (counter >= 60 && counter < 70) {
			if (counter % 2 == 0) {
				setState(NONE);
			} else {
				setState(GREEN);
			}
			
			counter++;
		} else if (counter == 70 && state != YELLOW) {
			setState(YELLOW);
		} else if (counter == 80 && state != RED) {
			setState(RED);
			
			counter = 0;
		} else {
			counter++;
		}
	}
	
	public void setState(int state) {
		this.state = state;
		
		drawBitmap();
	}
	
	public void setStateAndResetCounter(int state) {
		setState(state);
		
		switch(state) {
		// These values match where control enters each phase. Any other state, such as YELLOW or
		// NONE, leaves the counter unchanged.
		case RED:
			counter = 0;
			break;
		case GREEN:
			counter = 40;
			break;
		case RED_YELLOW:
			counter = 30;
			break;
		}
	}
	
	public void drawBitmap() {
		Paint paint = new Paint();
		
		switch(state) {
		case NONE:
			paint.setColor(Color.GRAY);
			canvas.drawCircle(40, 30, 20, paint);
			paint.setColor(Color.GRAY);
			canvas.drawCircle(40, 80, 20, paint);
			paint.setColor(Color.GRAY);
			canvas.drawCircle(40, 130, 20, paint);
			break;
		case RED:
			paint.setColor(Color.RED);
			canvas.drawCircle(40, 30, 20, paint);
			paint.setColor(Color.GRAY);
			canvas.drawCircle(40, 80, 20, paint);
			paint.setColor(Color.GRAY);
			canvas.drawCircle(40, 130, 20, paint);
			break;
		case YELLOW:
			paint.setColor(Color.GRAY);
			canvas.drawCircle(40, 30, 20, paint);
			paint.setColor(Color.YELLOW);
			canvas.drawCircle(40, 80, 20, paint);
			paint.setColor(Color.GRAY);
			canvas.drawCircle(40, 130, 20, paint);
			break;
		case GREEN:
			paint.setColor(Color.GRAY);
			canvas.drawCircle(40, 30, 20, paint);
			paint.setColor(Color.GRAY);
			canvas.drawCircle(40, 80, 20, paint);
			paint.setColor(Color.GREEN);
			canvas.drawCircle(40, 130, 20, paint);
			break;
		case RED_YELLOW:
			paint.setColor(Color.RED);
			canvas.drawCircle(40, 30, 20, paint);
			paint.setColor(Color.YELLOW);
			canvas.drawCircle(40, 80, 20, paint);
			paint.setColor(Color.GRAY);
			canvas.drawCircle(40, 130, 20, paint);
			break;
		}
	}
}
