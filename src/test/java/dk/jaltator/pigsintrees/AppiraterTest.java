/*
 * Checks the rate prompt across repeated launches of the game. Each launch asks for the prompt
 * twice through the bridge, and the launch count kept in the "appirater" preferences decides when
 * the prompt appears. The tests then press its buttons and check what they store or open.
 */
package dk.jaltator.pigsintrees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ijsbrandslob.appirater.Appirater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppiraterTest extends GameHarness {
    @Test
    public void promptShowsOnEnoughLaunchesCountingOneRequestPerLaunch() throws Exception {
        Dialog prompt = promptAfterEnoughLaunches();
        assertTrue(prompt.isShowing());
        assertEquals(game.getString(R.string.APPIRATER_MESSAGE),
                ((TextView) prompt.findViewById(R.id.appirater_message_area)).getText().toString());
    }

    @Test
    public void noThanksStopsLaterPrompts() throws Exception {
        Dialog prompt = promptAfterEnoughLaunches();
        // Declining stores a flag that keeps the prompt away even though the next launch is past
        // the count.
        prompt.findViewById(R.id.appirater_cancel_button).performClick();
        assertFalse(prompt.isShowing());
        assertNull(launchAndRequestRating());
    }

    @Test
    public void rateOpensStorePage() throws Exception {
        promptAfterEnoughLaunches().findViewById(R.id.appirater_rate_button).performClick();
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=dk.jaltator.pigsintrees", store.getDataString());
    }

    private Dialog promptAfterEnoughLaunches() throws Exception {
        // With LAUNCHES_UNTIL_PROMPT at 3 this loop covers launches 1 and 2, each expecting no
        // prompt; if both requests of a launch counted, launch 2 would already reach 4 and prompt.
        for (int launch = 1; launch < Appirater.LAUNCHES_UNTIL_PROMPT; launch++) {
            assertNull(launchAndRequestRating());
        }
        return launchAndRequestRating();
    }

    /** Launches the game and asks twice for the rate prompt; returns the prompt shown, if any. */
    private Dialog launchAndRequestRating() throws Exception {
        launch();
        // Clearing the recorded dialogs keeps a prompt from an earlier launch from being returned
        // as this launch's.
        ShadowDialog.reset();
        bridge.pit_request_start_appiraterJNI();
        bridge.pit_request_start_appiraterJNI();
        return ShadowDialog.getLatestDialog();
    }
}
