/*
 * Shows the start menu and sends the user to the traffic light screen, to an about dialog, or out
 * of the app. The two light buttons differ only in the number they write to the shared static
 * SemaforActivity.SEMAFOR. The light screen and its view read that value to choose vehicle (1) or
 * pedestrian (2) mode, so the write has to come before startActivity.
 */
package lanviro.semafor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

public class MainMenuActivity extends Activity {
	private Button semafor1Button, semafor2Button, oProgramuButton, izlazButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_menu);
		
		semafor1Button = findViewById(R.id.semafor1_button);
		semafor1Button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SemaforActivity.SEMAFOR = 1;
				Intent intent = new Intent(MainMenuActivity.this, SemaforActivity.class);
				startActivity(intent);
				// Closes the menu so it is not left on the back stack; the light screen's back
				// handler starts a new menu instead.
				finish();
			}
		});
		
		semafor2Button = findViewById(R.id.semafor2_button);
		semafor2Button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SemaforActivity.SEMAFOR = 2;
				Intent intent = new Intent(MainMenuActivity.this, SemaforActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		oProgramuButton = findViewById(R.id.o_programu_button);
		oProgramuButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(MainMenuActivity.this);
				
				dialog.setTitle("O Programu");
				String message = "Semafor\nVerzija: 1.0.0.0\n\nProgramer: Jane Doe\njane.doe@mail.example\n\nCopyright © 2016";
				dialog.setMessage(message);
				dialog.setCancelable(true);
				dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				    // The handler is empty because the OK button only needs to dismiss the dialog.
				    public void onClick(DialogInterface dialog, int whichButton) {}
				});
				dialog.create();
				dialog.show();
			}
		});
		
		izlazButton = findViewById(R.id.izlaz_button);
		izlazButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ends the whole process at once instead of just finishing this activity.
				System.exit(0);
			}
		});
	}
}
