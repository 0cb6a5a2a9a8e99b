/*
 * Checks the two lights' state machines and the view's touch and draw rules directly, with no
 * activity. Each light is ticked by calling control, and its private state is read by reflection
 * after every tick. This gives a string of one digit per tick, which is compared against the
 * recorded cycles. Views are built with the static SEMAFOR set first and laid out at 80 by 900, so
 * touch zones fall on round numbers.
 */
package lanviro.semafor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The rules that the lights and the view follow, tick by tick. */
@RunWith(RobolectricTestRunner.class)
public class SemaforRulesTest {
	/** The vehicle light's state after each tick of one cycle: 84 ticks. */
	static final String VEHICLE_CYCLE = "1".repeat(30) + "4".repeat(11) + "3".repeat(21) + "0303030303" + "2".repeat(11) + "1";
	/** The pedestrian light's state after each tick of one cycle: 82 ticks. */
	static final String PEDESTRIAN_CYCLE = "1".repeat(40) + "2".repeat(31) + "0202020202" + "1";

	/**
	 * Ticks first and reads after, so the string never holds the initial state. Each state is
	 * appended as its decimal text, which keeps one character per tick only while every state is a
	 * single digit.
	 */
	static String states(Object light, Runnable tick, int ticks) {
		String states = "";
		for (int i = 0; i < ticks; i++) {
			tick.run();
			states += ReflectionHelpers.getField(light, "state");
		}
		return states;
	}

	@Test
	public void cyclesSwitchAndBlinkOnTheirTicksAndRepeat() {
		SemaforZaVozila vozila = new SemaforZaVozila();
		// 168 ticks are exactly two cycles, so equality shows that the counter wraps after the
		// 84th tick and the cycle starts over.
		assertEquals(VEHICLE_CYCLE + VEHICLE_CYCLE, states(vozila, vozila::control, 168));
		SemaforZaPjesake pjesake = new SemaforZaPjesake();
		assertEquals(PEDESTRIAN_CYCLE + PEDESTRIAN_CYCLE, states(pjesake, pjesake::control, 164));
	}

	@Test
	public void setStateAndResetCounterResumesTheCycleFromThatState() {
		SemaforZaVozila vozila = new SemaforZaVozila();
		vozila.setStateAndResetCounter(SemaforZaVozila.RED_YELLOW);
		// After the reset, the first tick already gives index 31, the second red-yellow state, and
		// 53 ticks run to the end of the cycle.
		assertEquals(VEHICLE_CYCLE.substring(31), states(vozila, vozila::control, 53));
		vozila.setStateAndResetCounter(SemaforZaVozila.GREEN);
		// Green resumes at index 42: 20 green ticks remain, then the first off state of the blink
		// at index 62.
		assertEquals(VEHICLE_CYCLE.substring(42, 63), states(vozila, vozila::control, 21));
		vozila.setStateAndResetCounter(SemaforZaVozila.RED);
		// Red restarts a full cycle from the top.
		assertEquals(VEHICLE_CYCLE, states(vozila, vozila::control, 84));
		// YELLOW keeps the counter: 8 ticks in, the light stays yellow until red-yellow at 30.
		states(vozila, vozila::control, 8);
		vozila.setStateAndResetCounter(SemaforZaVozila.YELLOW);
		assertEquals("2".repeat(22) + VEHICLE_CYCLE.substring(30, 84), states(vozila, vozila::control, 76));

		SemaforZaPjesake pjesake = new SemaforZaPjesake();
		pjesake.setStateAndResetCounter(SemaforZaPjesake.GREEN);
		// 82 − 41 = 41 ticks: 30 more green, the 10 blink ticks and one red.
		assertEquals(PEDESTRIAN_CYCLE.substring(41), states(pjesake, pjesake::control, 41));
		states(pjesake, pjesake::control, 20);
		pjesake.setStateAndResetCounter(SemaforZaPjesake.RED);
		// Resetting to red 20 ticks into the cycle starts it over completely.
		assertEquals(PEDESTRIAN_CYCLE, states(pjesake, pjesake::control, 82));
	}

	static SemaforView view(int semafor) {
		// The static mode is set before construction; the view's touch and control behaviour
		// follow it, as the tests below show.
		SemaforActivity.SEMAFOR = semafor;
		SemaforView view = new SemaforView(RuntimeEnvironment.getApplication());
		// A height of 900 puts the vehicle thirds at 300 and 600 and the pedestrian half at 450.
		view.layout(0, 0, 80, 900);
		return view;
	}

	static int touch(SemaforView view, float y, String light) {
		// Uses ACTION_MOVE, not DOWN, so a drag sets the light too. The event must count as
		// handled even when it changes nothing, as in mode 3.
		assertTrue(view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 40, y, 0)));
		return ReflectionHelpers.<Integer>getField(ReflectionHelpers.getField(view, light), "state");
	}

	@Test
	public void touchZonesSplitTheHeightAtTheirEdges() {
		SemaforView vozila = view(1);
		assertEquals(SemaforZaVozila.RED, touch(vozila, 299.9f, "semaforZaVozila"));
		// Edges belong to the upper zone's neighbour below: 300 and 600 give red-yellow, while
		// 299.9 is red and 600.1 is green.
		assertEquals(SemaforZaVozila.RED_YELLOW, touch(vozila, 300, "semaforZaVozila"));
		assertEquals(SemaforZaVozila.RED_YELLOW, touch(vozila, 600, "semaforZaVozila"));
		assertEquals(SemaforZaVozila.GREEN, touch(vozila, 600.1f, "semaforZaVozila"));
		// In mode 1 the pedestrian light is never touched and stays red.
		assertEquals(SemaforZaPjesake.RED, touch(vozila, 900, "semaforZaPjesake"));

		SemaforView pjesake = view(2);
		assertEquals(SemaforZaPjesake.RED, touch(pjesake, 449.9f, "semaforZaPjesake"));
		// The pedestrian edge at 450 already counts as green.
		assertEquals(SemaforZaPjesake.GREEN, touch(pjesake, 450, "semaforZaPjesake"));
		assertEquals(SemaforZaVozila.RED, touch(pjesake, 900, "semaforZaVozila"));
	}

	@Test
	public void otherSemaforOnlyRedraws() {
		SemaforView view = view(3);
		// In mode 3, control leaves both lights at 1 for all 100 ticks.
		assertEquals("1".repeat(100), states(ReflectionHelpers.getField(view, "semaforZaVozila"), view::control, 100));
		assertEquals("1".repeat(100), states(ReflectionHelpers.getField(view, "semaforZaPjesake"), view::control, 100));
		// A touch at the bottom, which would mean green in modes 1 and 2, leaves both lights red.
		assertEquals(SemaforZaVozila.RED, touch(view, 899, "semaforZaVozila"));
		assertEquals(SemaforZaPjesake.RED, touch(view, 899, "semaforZaPjesake"));
		Canvas canvas = new Canvas(Bitmap.createBitmap(80, 900, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		// No bitmap is drawn scaled to the view, unlike the vehicle mode in the app test.
		assertFalse(shadowOf(canvas).getDescription().contains("scaled"));
	}
}
