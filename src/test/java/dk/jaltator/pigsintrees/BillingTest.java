/*
 * Drives the game's in-app purchase flow against BillingService, which answers each request itself
 * through ResponseHandler; GameHarness resets it to reachable and not paying before each test. The
 * tests set those two switches, launch, press the buy button or deliver a store answer directly,
 * and check the dialogs, toasts, visibility and purchase database that result. Answers reach the
 * game through a handler post, so the main looper is idled before checking.
 */
package dk.jaltator.pigsintrees;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;

import com.example.dungeons.BillingService;
import com.example.dungeons.PurchaseDatabase;
import com.example.dungeons.ResponseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillingTest extends GameHarness {
    @Test
    public void supportedBillingRestoresTransactionsOnce() throws Exception {
        launch();
        assertEquals(game.getString(R.string.restoring_transactions), ShadowToast.getTextOfLatestToast());
        assertTrue(game.getPreferences(Context.MODE_PRIVATE).getBoolean("db_initialized", false));
        // Counting toasts before the relaunch lets the test require that the second launch shows
        // none, so the restore notice appears only on the first.
        int toasts = ShadowToast.shownToastCount();
        launch();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void unreachableStoreGivesCannotConnectDialogAtLaunch() throws Exception {
        // Set before launch, so the support check at start sends nothing and returns false.
        BillingService.setReachable(false);
        launch();
        assertDialogTitle(R.string.cannot_connect_title);
    }

    @Test
    @Config(qualifiers = "da-rDK")
    public void notSupportedDialogLearnMoreOpensHelpInUsersLanguageAndRegion() throws Exception {
        launch();
        // Plays the store answering that billing is unsupported; the answer is posted to the
        // game's handler, hence the idle below.
        ResponseHandler.checkBillingSupportedResponse(false);
        shadowOf(getMainLooper()).idle();
        assertDialogTitle(R.string.billing_not_supported_title)
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent help = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        // Under the da-rDK qualifier the help address must end with the user's language and region
        // in lower case.
        assertTrue(help.getDataString(), help.getDataString().endsWith("?hl=da&gl=dk"));
    }

    @Test
    public void unpaidPurchaseKeepsFreeState() throws Exception {
        launch();
        // Paying is off, so the purchase comes back canceled with quantity 0 and nothing is
        // written to the purchase database.
        View button = showAndReleaseBuyButton();
        assertTrue(ShadowLog.getLogsForTag("PigsintreesD").stream()
                .anyMatch(log -> log.msg.equals("purchase was successfully sent to server")));
        assertFalse(game.mUserOwnsFullVersion);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.VISIBLE, game.adwhirlLayout.getVisibility());
        // The button stays visible until the native side asks to hide it.
        bridge.pit_request_hide_buyFullVersionButtonJNI();
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void paidPurchaseIsRecordedAndHidesButtonAndAds() throws Exception {
        // Paying makes the purchase come back purchased; it is recorded in purchase.db before the
        // game's observer hears of it.
        BillingService.setPaying(true);
        launch();
        View button = showAndReleaseBuyButton();
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(View.INVISIBLE, game.adwhirlLayout.getVisibility());
        PurchaseDatabase purchases = new PurchaseDatabase(game);
        Cursor owned = purchases.queryAllPurchasedItems();
        assertTrue(owned.moveToFirst());
        // Column 0 of the purchased table is _id, the product id.
        assertEquals(pigsintreesD.UPDATE_TO_FULL_VERSION_ITEM_KEY, owned.getString(0));
        owned.close();
        purchases.close();
    }

    @Test
    public void unreachableStoreOnReleaseGivesBillingNotSupportedDialog() throws Exception {
        launch();
        // Set after launch, so the startup check succeeded and only the purchase request on
        // release finds the store unreachable and returns false.
        BillingService.setReachable(false);
        showAndReleaseBuyButton();
        assertDialogTitle(R.string.billing_not_supported_title);
    }

    private View showAndReleaseBuyButton() {
        bridge.pit_request_show_buyFullVersionButtonJNI();
        View button = game.mBuyFullVersionButton;
        assertEquals(View.VISIBLE, button.getVisibility());
        touchBuyButton(MotionEvent.ACTION_DOWN);
        // The button's background follows the touch: the down drawable while pressed, the up
        // drawable after release.
        assertEquals(R.drawable.tech_button_down, shadowOf(button.getBackground()).getCreatedFromResId());
        touchBuyButton(MotionEvent.ACTION_UP);
        assertEquals(R.drawable.tech_button_up, shadowOf(button.getBackground()).getCreatedFromResId());
        return button;
    }

    /**
     * Returns the dialog so a caller can press one of its buttons.
     */
    private AlertDialog assertDialogTitle(int titleId) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(game.getString(titleId), shadowOf(dialog).getTitle().toString());
        return dialog;
    }
}
