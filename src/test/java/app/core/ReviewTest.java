/*
 * Checks the dialogs shown on returning to the home screen. A thank-you dialog shows once on the
 * first start, and a rate prompt shows on every fourth return to home until the player rates. Each
 * return is made by gameAndBack(), which starts a single-player game and leaves it through the
 * back-key menu. The count lives in the home_start_count preference, which goes up one per return
 * and falls back to 0 when the prompt shows. is_reviewed set to true stops both the counting and
 * the prompt, and it persists across a restart.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.PhoneRun;

@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

    /** A single-player game started and left for home through the back-key menu. */
    private static void gameAndBack() throws Exception {
        SinglePlayerTest.startSingleGame();
        PhoneRun.execute("back");
        PhoneRun.tap(570, 415);
    }

    @Test
    public void thanksOnceThenTheReviewPromptEveryFourthVisitUntilRated() throws Exception {
        PhoneRun.start();
        // 400 frames let the loading screen finish, as in StartTest, after which the thank-you
        // dialog is expected.
        PhoneRun.frames(400);
        assertTrue(PhoneRun.openDialog() instanceof ThankDialog);
        PhoneRun.dialog(AlertDialog.BUTTON_POSITIVE);
        PhoneRun.frames(250);

        for (int visit = 1; visit <= 3; visit++) {
            gameAndBack();
            assertNull(PhoneRun.openDialog());
        }
        gameAndBack();
        assertTrue(PhoneRun.openDialog() instanceof RateDialog);
        // Choosing Later must leave is_reviewed false, so the prompt comes back four visits later.
        PhoneRun.dialog(AlertDialog.BUTTON_NEGATIVE); // Later
        assertNull(PhoneRun.openDialog());
        assertFalse(Graphics.preferences().getBoolean("is_reviewed"));

        for (int visit = 1; visit <= 4; visit++) {
            gameAndBack();
        }
        PhoneRun.dialog(AlertDialog.BUTTON_POSITIVE); // Rate Us
        assertEquals("market://details?id=com.bridelio.tictactoe",
                shadowOf(PhoneRun.main).getNextStartedActivity().getData().toString());
        assertTrue(Graphics.preferences().getBoolean("is_reviewed"));
        for (int visit = 1; visit <= 4; visit++) {
            gameAndBack();
            assertNull(PhoneRun.openDialog());
        }

        PhoneRun.controller.pause().stop().destroy();
        PhoneRun.start();
        // After a restart the thank-you dialog is not shown again.
        PhoneRun.frames(400);
        assertNull(PhoneRun.openDialog());
    }

    @Test
    public void visitsCountToTheFourthAndStopOnceReviewed() throws Exception {
        PhoneRun.toHome();
        // Starting the count at 2 means the next visit gives 3 and the one after wraps to 0 and
        // opens the prompt.
        Graphics.preferences().putInteger("home_start_count", 2);
        Graphics.preferences().flush();
        gameAndBack();
        assertEquals(3, Graphics.preferences().getInteger("home_start_count"));
        gameAndBack();
        assertEquals(0, Graphics.preferences().getInteger("home_start_count"));
        PhoneRun.dialog(AlertDialog.BUTTON_NEGATIVE);

        Graphics.preferences().putBoolean("is_reviewed", true);
        Graphics.preferences().flush();
        gameAndBack();
        // Once reviewed, a visit leaves the counter unchanged at 0.
        assertEquals(0, Graphics.preferences().getInteger("home_start_count"));
    }
}
