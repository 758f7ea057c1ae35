/*
 * Base class for the game tests: it resets static state that outlives a single test and drives
 * pigsintreesD through Android's lifecycle with Robolectric. It then waits for the background read
 * of owned items that showing the game starts. Exceptions thrown on any thread are collected and
 * fail the next wait. createGame, showGame and awaitOwnedItemsRead are separate so a test can act
 * between them; launch runs all three.
 */
package dk.jaltator.pigsintrees;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.example.dungeons.BillingService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.PigsInTreesJavaCppComunication;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Launches pigsintreesD as Android does; the bridge plays the game's native side. */
public abstract class GameHarness {
    protected ActivityController<pigsintreesD> controller;
    protected pigsintreesD game;
    protected PigsInTreesJavaCppComunication bridge;
    /**
     * Threads alive before the show; any thread not in this set was started by it.
     */
    private Set<Thread> threadsBeforeShow;
    /** On a device an exception on any of the game's threads crashes it. */
    private final List<Throwable> crashes = Collections.synchronizedList(new ArrayList<Throwable>());

    @Before
    public void resetStaticState() {
        // Static fields persist across tests in one JVM, so the singleton, the sound flag and the
        // billing switches are reset here.
        ReflectionHelpers.setStaticField(SingletonJohn.class, "ref", null);
        ReflectionHelpers.setStaticField(Cocos2dxActivity.class, "sSoundPaused", false);
        BillingService.setReachable(true);
        BillingService.setPaying(false);
        // Collects exceptions from any thread instead of letting them vanish; the list is
        // synchronized because the handler runs on the crashing thread.
        Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
    }

    @After
    public void closeGameAndCrashWatch() {
        closeGame();
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** Creates, starts, resumes and shows the game, then waits for its owned-items read. */
    protected void launch() throws InterruptedException {
        createGame();
        showGame();
        awaitOwnedItemsRead();
    }

    protected void createGame() {
        // Closing first lets a test call this again to relaunch, while preferences and databases
        // written by the earlier game remain.
        closeGame();
        controller = Robolectric.buildActivity(pigsintreesD.class).create();
        game = controller.get();
        bridge = new PigsInTreesJavaCppComunication(game);
    }

    protected void showGame() {
        threadsBeforeShow = Thread.getAllStackTraces().keySet();
        controller.start().postCreate(null).resume().visible();
    }

    protected void awaitOwnedItemsRead() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Unnamed threads get names starting with "Thread-", so only those started since the
            // show are joined, each for at most 5 seconds.
            if (!threadsBeforeShow.contains(thread) && thread.getName().startsWith("Thread-")) {
                thread.join(5000);
            }
        }
        // Results posted back to the main thread are run before crashes are checked.
        shadowOf(getMainLooper()).idle();
        assertEquals(Collections.emptyList(), crashes);
    }

    /** Closes the game launched last, as Android does when the user leaves it. */
    private void closeGame() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    protected void touchBuyButton(int action) {
        long now = SystemClock.uptimeMillis();
        // The event is at coordinates 0,0, with its down time and event time both set to now.
        game.mBuyFullVersionButton.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0, 0, 0));
        shadowOf(getMainLooper()).idle();
    }
}
