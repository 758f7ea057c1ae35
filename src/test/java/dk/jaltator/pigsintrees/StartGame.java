package dk.jaltator.pigsintrees;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game under Robolectric and plays its native side with the bridge calls named in the
 * system property "calls" (NAME or NAME:TEXT; "buy" presses and releases the buy button), printing
 * the screen after each, and what each call opened: mvn -B -q test -Dtest=StartGame -Dcalls=pit_request_show_adsJNI,buy
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame extends GameHarness {
    @Test
    public void start() throws Exception {
        launch();
        controller.windowFocusChanged(true);
        printScreen("launch");
        for (String call : System.getProperty("calls", "").split(",")) {
            String[] nameAndText = call.trim().split(":", 2);
            if (nameAndText[0].isEmpty()) {
                continue;
            } else if (nameAndText[0].equals("buy")) {
                touchBuyButton(MotionEvent.ACTION_DOWN);
                touchBuyButton(MotionEvent.ACTION_UP);
            } else if (nameAndText.length == 2) {
                System.out.println(nameAndText[0] + " returned "
                        + bridge.getClass().getMethod(nameAndText[0], String.class).invoke(bridge, nameAndText[1]));
            } else {
                bridge.getClass().getMethod(nameAndText[0]).invoke(bridge);
            }
            shadowOf(getMainLooper()).idle();
            printScreen(call.trim());
        }
    }

    private void printScreen(String after) {
        ViewGroup frame = (ViewGroup) game.adwhirlLayout.getParent();
        System.out.println("After " + after + ": GL view " + shown(frame.getChildAt(0))
                + ", ad layer " + shown(game.adwhirlLayout)
                + ", buy button " + (game.mBuyFullVersionButton == null ? "absent" : shown(game.mBuyFullVersionButton)));
        for (Intent opened; (opened = shadowOf(game).getNextStartedActivity()) != null; ) {
            System.out.println("  opened: " + opened.getAction() + " " + opened.getDataString());
        }
    }

    private static String shown(View view) {
        return view.isShown() ? "shown" : "hidden";
    }
}
