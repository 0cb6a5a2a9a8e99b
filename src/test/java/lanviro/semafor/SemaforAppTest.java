/*
 * Drives the app end to end under Robolectric. Each activity is started either from the launcher
 * intent or from the intent the previous activity sent. The main looper is then advanced in 10 ms
 * steps to watch the selected light's state change, and touches, back, recreation, the about
 * dialog and the exit button are checked. Light state is read by reflection from the view's light
 * object, chosen by the static SemaforActivity.SEMAFOR, which is 1 or 2 after the first or second
 * menu button. The activity keeps its handler in a static field, so each test first nulls it.
 */
package lanviro.semafor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The app's jobs, each started as Android starts it: from the manifest's launcher entry. */
@RunWith(RobolectricTestRunner.class)
public class SemaforAppTest {
	@Before
	public void noTickLoopFromAnEarlierTest() {
		// The field is static and so survives from one test to the next; nulling it before each
		// test keeps a loop started by an earlier test from carrying over into this one's tick
		// counts.
		ReflectionHelpers.setStaticField(SemaforActivity.class, "handler", null);
	}

	static Activity start(Intent intent) throws Exception {
		// The component's class name is loaded by reflection, so whichever activity the intent
		// names is built; setup() runs it through create, start, resume and visible.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Opens the activity that the given one started last, and checks that the given one finished. */
	static Activity follow(Activity from) throws Exception {
		// Checked first, so every hand-over also proves that the leaving activity called finish.
		assertTrue(from.isFinishing());
		return start(shadowOf(from).getNextStartedActivity());
	}

	static Activity launch() throws Exception {
		// Uses the manifest's launcher entry, so the tests fail if the menu stops being what the
		// launcher opens.
		return start(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("lanviro.semafor"));
	}

	/** The state of the light that SEMAFOR selects. */
	static int state(Activity light) {
		// SEMAFOR 1 reads the vehicle light; any other value reads the pedestrian light.
		String name = SemaforActivity.SEMAFOR == 1 ? "semaforZaVozila" : "semaforZaPjesake";
		return ReflectionHelpers.<Integer>getField(ReflectionHelpers.getField(light.findViewById(R.id.semaforView), name), "state");
	}

	/** Ticks 10 ms at a time until the light's state changes; returns how many ticks that took. */
	static int ticksUntilChange(Activity light) {
		int before = state(light);
		int count = 0;
		// Capped at 100 ticks, one second of looper time. A result of 100 is how the tests detect
		// a stopped loop, though a change on exactly the 100th tick would also give 100.
		while (state(light) == before && count < 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			count++;
		}
		return count;
	}

	static Activity open(int buttonId) throws Exception {
		Activity menu = launch();
		menu.findViewById(buttonId).performClick();
		return follow(menu);
	}

	static int touch(Activity light, float fractionOfHeight) {
		SemaforView view = light.findViewById(R.id.semaforView);
		long now = SystemClock.uptimeMillis();
		// x is fixed at 1, so only y selects the zone; for example, 0.1 of the height lands in the
		// top zone.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, fractionOfHeight * view.getHeight(), 0));
		return state(light);
	}

	@Test
	public void startShowsTheMenu() throws Exception {
		Activity menu = launch();
		String labels = "";
		for (int id : new int[] {R.id.semafor1_button, R.id.semafor2_button, R.id.o_programu_button, R.id.izlaz_button}) {
			labels += ((Button) menu.findViewById(id)).getText() + "|";
		}
		System.out.println("Main menu: " + labels);
		assertEquals("Semafor za vozila|Semafor za pješake|O programu|Izlaz|", labels);
	}

	@Test
	public void vehicleLightCyclesAndIsDrawnOverTheView() throws Exception {
		Activity light = open(R.id.semafor1_button);
		assertEquals(1, SemaforActivity.SEMAFOR);
		// Some ticks may already run during setup, so the switch from 30 red ticks to red-yellow
		// comes within at most 31 steps rather than at a fixed count.
		assertTrue(ticksUntilChange(light) <= 31);
		assertEquals(SemaforZaVozila.RED_YELLOW, state(light));
		// Red-yellow lasts 11 ticks before green, matching VEHICLE_CYCLE in the rules test.
		assertEquals(11, ticksUntilChange(light));
		assertEquals(SemaforZaVozila.GREEN, state(light));

		SemaforView view = light.findViewById(R.id.semaforView);
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		// The shadow canvas records drawing as text; "scaled to W x H" shows that a bitmap was
		// stretched over the whole view.
		assertTrue(shadowOf(canvas).getDescription().contains("scaled to " + view.getWidth() + " x " + view.getHeight()));
	}

	@Test
	public void pedestrianLightCycles() throws Exception {
		Activity light = open(R.id.semafor2_button);
		assertEquals(2, SemaforActivity.SEMAFOR);
		assertTrue(ticksUntilChange(light) <= 41);
		assertEquals(SemaforZaPjesake.GREEN, state(light));
		assertEquals(31, ticksUntilChange(light));
		assertEquals(SemaforZaPjesake.NONE, state(light));
	}

	@Test
	public void touchSetsTheVehicleLightAndTheCycleGoesOn() throws Exception {
		Activity light = open(R.id.semafor1_button);
		assertEquals(SemaforZaVozila.RED_YELLOW, touch(light, 0.5f));
		assertEquals(SemaforZaVozila.RED, touch(light, 0.1f));
		assertEquals(SemaforZaVozila.GREEN, touch(light, 0.9f));
		// Touching green resets the counter, so all 21 green ticks pass before the first off state
		// of the blink.
		assertEquals(21, ticksUntilChange(light));
		assertEquals(SemaforZaVozila.NONE, state(light));
	}

	@Test
	public void touchSetsThePedestrianLight() throws Exception {
		Activity light = open(R.id.semafor2_button);
		assertEquals(SemaforZaPjesake.GREEN, touch(light, 0.9f));
		assertEquals(SemaforZaPjesake.RED, touch(light, 0.1f));
	}

	@Test
	public void backStopsTheLoopAndOpensTheMenuAgain() throws Exception {
		Activity light = open(R.id.semafor1_button);
		light.onBackPressed();
		// After back, the state stays put for the whole second, so no ticks run any more.
		assertEquals(100, ticksUntilChange(light));

		Activity menu = follow(light);
		assertTrue(menu instanceof MainMenuActivity);
		menu.findViewById(R.id.semafor1_button).performClick();
		Activity again = follow(menu);
		// A fresh activity from the menu starts the loop again from red.
		assertTrue(ticksUntilChange(again) <= 31);
	}

	@Test
	public void rotationRestartsTheLoopAndDestroyStopsIt() throws Exception {
		Activity menu = launch();
		menu.findViewById(R.id.semafor1_button).performClick();
		// Built through a controller rather than start() so that recreate and the later lifecycle
		// calls can be driven directly.
		ActivityController<SemaforActivity> light = Robolectric.buildActivity(SemaforActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
		light.recreate();
		assertTrue(ticksUntilChange(light.get()) <= 31);
		light.pause().stop().destroy();
		// Destroying the activity leaves the light frozen for the full 100 ticks.
		assertEquals(100, ticksUntilChange(light.get()));
	}

	@Test
	public void aboutShowsTheDialogAndOkClosesIt() throws Exception {
		launch().findViewById(R.id.o_programu_button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("O Programu", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Semafor\nVerzija: 1.0.0.0"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Dismissal goes through the main looper, so the looper must be idled before isShowing
		// turns false.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@SuppressWarnings("removal")
	@Test
	public void exitEndsTheProcessWithStatusZero() throws Exception {
		Button exit = launch().findViewById(R.id.izlaz_button);
		SecurityManager before = System.getSecurityManager();
		// checkExit turns System.exit into an exception carrying the status, so the JVM running
		// the tests keeps going. checkPermission allows everything else, including putting the
		// previous manager back in finally. The API is deprecated for removal, hence the
		// suppression.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission permission) {}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			exit.performClick();
			fail("the process went on");
		} catch (SecurityException exited) {
			assertEquals("exit 0", exited.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
	}
}
