/*
 * Hosts the light view and drives it with a loop that calls its control method every 10 ms through
 * a Handler on the main thread. The handler is static and created only when it is null, so just
 * one loop is posted. Back navigation and destruction both cancel it and set it to null so the
 * next instance can start its own.
 */
package lanviro.semafor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class SemaforActivity extends Activity {
	public static int SEMAFOR;
	
	private SemaforView semaforView;
	private static Handler handler = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// The static selection is lost when the process is killed in the background.
			SEMAFOR = savedInstanceState.getInt("SEMAFOR");
		}
		setContentView(R.layout.main);
		
		semaforView = findViewById(R.id.semaforView);
		
		if (handler == null) {
			handler = new Handler();
			
			// This posts the first tick; after that, each run of the runnable posts the next one.
			handler.postDelayed(runnable, 10);
		}
	}
	
	@Override
	public void onBackPressed() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		
		Intent intent = new Intent(this, MainMenuActivity.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the chosen mode so that a recreated activity can restore it in onCreate.
		outState.putInt("SEMAFOR", SEMAFOR);
	}
	
	@Override
	protected void onDestroy() {
		// Stops the loop however the activity ends, so a rotation's new activity starts its own.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		super.onDestroy();
	}
	
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			semaforView.control();
			
			handler.postDelayed(runnable, 10);
		}
	};
}
