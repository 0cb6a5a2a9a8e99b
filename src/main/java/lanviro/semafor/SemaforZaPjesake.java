/*
 * Models a two-lamp pedestrian light as a state machine driven by ticks, repainting its own 80x160
 * bitmap whenever the state changes. A counter measures the ticks while control walks through red,
 * green and blinking green and back to red. setStateAndResetCounter lets a touch jump to the
 * counter position that matches a phase.
 */
package lanviro.semafor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class SemaforZaPjesake {
	public static final int NONE = 0;
	public static final int RED = 1;
	public static final int GREEN = 2;
	
	private int state = RED;
	private int counter = 0;
	
	private Bitmap bitmap = Bitmap.createBitmap(80, 160, Bitmap.Config.ARGB_8888);
	private Canvas canvas = new Canvas(bitmap);
	
	public SemaforZaPjesake() {
		drawBitmap();
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	
	public void control() {
		// Starting from 0, red lasts while the counter climbs to 40, and one tick turns the light
		// green without incrementing. The counter then climbs to 70; from 70 to 79 the light
		// alternates dark (even) and green (odd), and at 80 it turns red and restarts at 0.
		if (counter == 40 && state != GREEN) {
			setState(GREEN);
		} else if (counter >= 70 && counter < 80) {
			if (counter % 2 == 0) {
				setState(NONE);
			} else {
				setState(GREEN);
			}
			
			counter++;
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
		case RED:
			counter = 0;
			break;
		case GREEN:
			counter = 40;
			break;
		}
	}
	
	public void drawBitmap() {
		// Each state repaints both lamps at the same centre and radius, so the new circles fully
		// cover the old ones.
		Paint paint = new Paint();
		
		switch(state) {
		case NONE:
			paint.setColor(Color.GRAY);
			canvas.drawCircle(40, 60, 20, paint);
			paint.setColor(Color.GRAY);
			canvas.drawCircle(40, 110, 20, paint);
			break;
		case RED:
			paint.setColor(Color.RED);
			canvas.drawCircle(40, 60, 20, paint);
			paint.setColor(Color.GRAY);
			canvas.drawCircle(40, 110, 20, paint);
			break;
		case GREEN:
			paint.setColor(Color.GRAY);
			canvas.drawCircle(40, 60, 20, paint);
			paint.setColor(Color.GREEN);
			canvas.drawCircle(40, 110, 20, paint);
			break;
		}
	}
}
