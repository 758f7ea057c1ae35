/*
 * Checks the screen the game builds at launch, and how the owned-items read decides whether ads
 * and the buy button appear.
 */
package dk.jaltator.pigsintrees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;

import com.example.dungeons.PurchaseDatabase;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends GameHarness {
    @Test
    public void launchShowsGlViewUnderHiddenAdLayerAndHandsItselfToSingleton() {
        createGame();
        // The GL view and the ad layer share one parent, with the GL view first so the ad layer
        // draws above it. The layer stays invisible until the owned items are known.
        ViewGroup frame = (ViewGroup) game.adwhirlLayout.getParent();
        assertTrue(frame.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertSame(game.adwhirlLayout, frame.getChildAt(1));
        assertEquals(View.INVISIBLE, game.adwhirlLayout.getVisibility());
        // Pausing through the singleton pauses this game, so creation registered the game with it.
        SingletonJohn.I().request_goPause();
        assertTrue(game.mPaused);
    }

    @Test
    public void freeUserGetsAdsAndNoBuyButtonOnceOwnedItemsAreRead() throws Exception {
        createGame();
        // Another writer keeps the database busy, so the read ends after the screen is up.
        SQLiteDatabase writer = game.openOrCreateDatabase("purchase.db", Context.MODE_PRIVATE, null);
        writer.beginTransaction();
        showGame();
        writer.endTransaction();
        writer.close();
        // Once the delayed read ends, a free user gets visible ads, and the buy button is still
        // not created without a request from the native side.
        awaitOwnedItemsRead();
        assertEquals(View.VISIBLE, game.adwhirlLayout.getVisibility());
        assertNull(game.mBuyFullVersionButton);
    }

    @Test
    public void ownerNeverSeesAdsOrBuyButton() throws Exception {
        PurchaseDatabase purchases = new PurchaseDatabase(RuntimeEnvironment.getApplication());
        // Recorded through the application context before launch, so the game's startup read finds
        // the full version owned.
        purchases.recordPurchase(pigsintreesD.UPDATE_TO_FULL_VERSION_ITEM_KEY);
        purchases.close();
        launch();
        // Even explicit native requests must not show ads or create the buy button for an owner.
        bridge.pit_request_show_adsJNI();
        bridge.pit_request_show_buyFullVersionButtonJNI();
        assertEquals(View.INVISIBLE, game.adwhirlLayout.getVisibility());
        assertNull(game.mBuyFullVersionButton);
    }
}
