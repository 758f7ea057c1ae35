/*
 * Exercises the jobs the native side hands to the game through the bridge, and the game's
 * responses to Android and ad events. These cover ad visibility, asking again for failed ads,
 * pausing on focus changes, opening the trailer, analytics, logging and the catalog. Most tests
 * launch first so the owned-items read has finished before they act. Private state is read by
 * reflection.
 */
package dk.jaltator.pigsintrees;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.PigsInTreesJavaCppComunication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EngineJobsTest extends GameHarness {
    @Test
    public void nativeSideHidesAndShowsAdsForFreeUser() throws Exception {
        launch();
        bridge.pit_request_hide_adsJNI();
        assertEquals(View.INVISIBLE, game.adwhirlLayout.getVisibility());
        bridge.pit_request_show_adsJNI();
        assertEquals(View.VISIBLE, game.adwhirlLayout.getVisibility());
    }

    @Test
    public void failedAdIsAskedAgainOnlyWhileAllowedNotOwnedAndNotPaused() throws Exception {
        launch();
        // The ad view is the first child of the ad layer.
        AdView ad = (AdView) game.adwhirlLayout.getChildAt(0);
        // A freshly launched free user with ads shown and the game running must have a failed ad
        // requested again.
        assertTrue(failedAdIsAskedAgain(ad));
        game.request_goPause();
        assertFalse(failedAdIsAskedAgain(ad));
        game.request_goResume();
        // Each blocking condition is undone before the next is set, so every false result comes
        // from exactly one of: paused, ads hidden, full version owned.
        bridge.pit_request_hide_adsJNI();
        assertFalse(failedAdIsAskedAgain(ad));
        bridge.pit_request_show_adsJNI();
        // Set directly on the field, not through a purchase, so only this check is tested.
        game.mUserOwnsFullVersion = true;
        assertFalse(failedAdIsAskedAgain(ad));
    }

    @Test
    public void focusChangesPauseAndResumeGlViewAndSoundOncePerChange() throws Exception {
        launch();
        // The first focus gain after launch must leave the game running; exactly one "Opengl
        // Paused" line over the three changes shows that only the loss paused it.
        controller.windowFocusChanged(true);
        assertPaused(false);
        controller.windowFocusChanged(false);
        assertPaused(true);
        controller.windowFocusChanged(true);
        assertPaused(false);
        assertEquals(1, ShadowLog.getLogsForTag("PigsintreesD").stream()
                .filter(log -> log.msg.equals("Opengl Paused")).count());
    }

    @Test
    public void trailerRequestOpensTrailerAddress() throws Exception {
        launch();
        bridge.pit_request_start_trailerJNI();
        Intent trailer = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, trailer.getAction());
        assertEquals("http://www.youtube.com/watch?v=HfSDsD-fYHM", trailer.getDataString());
    }

    @Test
    public void analyticsSessionUsesFreeKeyAndEventRequestLogsTheEvent() throws Exception {
        launch();
        // The session key is read from the analytics agent's static field, which holds the key of
        // the last session started.
        assertEquals("YOUR_FLURRY_API_KEY_FREE", ReflectionHelpers.getStaticField(FlurryAgent.class, "sApiKey"));
        // The bridge returns 0, and the event name is kept in the agent's event list.
        assertEquals(0, bridge.flurry_request_log_event("level_3_unlocked"));
        List<String> events = ReflectionHelpers.getStaticField(FlurryAgent.class, "sEvents");
        assertTrue(events.contains("level_3_unlocked"));
    }

    @Test
    public void pitTestJNILogsItsTextAndReturnsZero() {
        // Built on the application context with no game launched, so this call needs no activity.
        PigsInTreesJavaCppComunication bridge =
                new PigsInTreesJavaCppComunication(RuntimeEnvironment.getApplication());
        assertEquals(0, bridge.pitTestJNI("hello from native"));
        assertEquals("hello from native", ShadowLog.getLogsForTag(" ----- ").get(0).msg);
    }

    @Test
    public void screenOffBroadcastAndPowerKeyReachSingletonCreatingItOnFirstUse() throws Exception {
        launch();
        // Clearing the singleton reference before each input proves that the screen-off receiver
        // and the power key each create it when it is missing.
        ReflectionHelpers.setStaticField(SingletonJohn.class, "ref", null);
        game.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The broadcast is delivered on the main looper, so the looper must be idled before the
        // check.
        shadowOf(getMainLooper()).idle();
        assertNotNull(ReflectionHelpers.getStaticField(SingletonJohn.class, "ref"));
        ReflectionHelpers.setStaticField(SingletonJohn.class, "ref", null);
        game.onKeyUp(KeyEvent.KEYCODE_POWER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_POWER));
        assertNotNull(ReflectionHelpers.getStaticField(SingletonJohn.class, "ref"));
    }

    @Test
    public void catalogSelectionSetsNameAndSkuAndThrowsPastTheEnd() {
        createGame();
        // Position 1 of the catalog selects the potion item.
        game.onItemSelected(null, null, 1, 1);
        assertEquals("potion_001", ReflectionHelpers.getField(game, "mSku"));
        assertEquals(game.getString(R.string.potions), ReflectionHelpers.getField(game, "mItemName"));
        // Position 6 lies past the end of the array the selection reads, and the exception is
        // expected to escape.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> game.onItemSelected(null, null, 6, 6));
    }

    private boolean failedAdIsAskedAgain(AdView ad) {
        // AdView.loadAd only stores the request it was given, so a changed mRequest reference
        // after the failure means the game called loadAd again.
        Object before = ReflectionHelpers.getField(ad, "mRequest");
        game.onFailedToReceiveAd(ad, AdRequest.ErrorCode.NO_FILL);
        return ReflectionHelpers.getField(ad, "mRequest") != before;
    }

    private void assertPaused(boolean paused) {
        assertEquals(paused, game.mPaused);
        // Pausing must also reach the engine's static sound flag, which GameHarness resets to
        // false before each test.
        assertEquals(paused, ReflectionHelpers.getStaticField(Cocos2dxActivity.class, "sSoundPaused"));
    }
}
