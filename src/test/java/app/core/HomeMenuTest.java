/*
 * Drives the home screen of the running app through PhoneRun taps and checks what each button
 * leaves behind. It covers the sound toggle surviving a destroyed activity, the statistics pages
 * and their per-mode reset, and the outside links: market intents, the banner dialog on return and
 * the share chooser. PhoneRun holds the one live activity and game, so each test starts it with
 * start() or toHome() before any tap. The screen is always re-read through home() rather than
 * cached, because the current screen object can change between taps.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.GridView;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

import phone.PhoneRun;

@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {

    /**
     * Casts whatever screen PhoneRun shows now, so it throws ClassCastException if a tap has left
     * the home screen.
     */
    private static HomeScreen home() {
        return (HomeScreen) PhoneRun.screen();
    }

    @Test
    public void soundChoiceIsKeptAfterARestartAndSilencesClicks() throws Exception {
        PhoneRun.start();
        // Steps one frame at a time until the home screen appears, giving up after 1000 frames;
        // the tap below then lands on whatever is shown.
        for (int i = 0; i < 1000 && !(PhoneRun.screen() instanceof HomeScreen); i++) {
            PhoneRun.frames(1);
        }
        PhoneRun.tap(385, 445); // during the intro's first 4 seconds
        assertEquals(ScreenType.HOME_SCREEN, home().screenType);
        PhoneRun.frames(250);
        final int[] plays = { 0 };
        // A Sound built on the fly that only counts calls to play. Methods returning long get 0L,
        // because play returns a primitive long and a null from the handler would fail when
        // unboxed.
        Sound click = (Sound) Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class<?>[] { Sound.class },
                (proxy, method, args) -> {
                    plays[0] += method.getName().equals("play") ? 1 : 0;
                    return method.getReturnType() == long.class ? 0L : null;
                });
        // Replaces the static click sound in Sounds, so every click played from here on goes
        // through the counter.
        ReflectionHelpers.setStaticField(Sounds.class, "click", click);

        PhoneRun.tap(705, 1095); // sound off
        assertFalse(home().soundOn);
        // Reset after the sound-off tap, which ran while sound was still on and may itself have
        // played a click.
        plays[0] = 0;
        PhoneRun.tap(385, 445); // play: no click
        PhoneRun.execute("back");
        assertEquals(0, plays[0]);

        // Destroys the activity; the soundOn check after toHome therefore expects the off choice
        // to come back from storage, not from memory.
        PhoneRun.controller.pause().stop().destroy();
        PhoneRun.toHome();
        assertFalse(home().soundOn);
        PhoneRun.tap(705, 1095); // sound on
        assertTrue(home().soundOn);
        assertTrue(Sounds.isSoundEnabled());
    }

    @Test
    public void statisticsPagesResetAndRanking() throws Exception {
        PhoneRun.toHome();
        Preferences prefs = Graphics.preferences();
        // Each mode gets 3 played and 2 won, so a reset shows up as a drop to 0 on the page that
        // was reset only.
        for (String mode : new String[] { "sp", "bt", "mp" }) {
            prefs.putInteger(mode + "_total_game_palyed", 3);
            prefs.putInteger(mode + "_total_game_win", 2);
        }
        prefs.flush();
        PhoneRun.tap(490, 205); // stats
        assertTrue(home().statsVisible);
        int rank = prefs.getInteger("me_rank");
        // The stored rank is expected in the 5000 to 5500 band after opening the stats with these
        // totals.
        assertTrue(rank >= 5000 && rank <= 5500);
        assertEquals("alex m", prefs.getString("rank_1"));

        PhoneRun.tap(666, 666); // next: Via Bluetooth
        // Kept to show that a reset replaces the dialog with a new instance instead of editing it
        // in place.
        StatsDialog first = home().statsDialog;
        PhoneRun.tap(317, 197); // reset
        assertEquals(0, prefs.getInteger("bt_total_game_palyed"));
        assertEquals(0, prefs.getInteger("bt_total_game_win"));
        assertEquals(3, prefs.getInteger("sp_total_game_palyed"));
        assertEquals(3, prefs.getInteger("mp_total_game_palyed"));
        assertTrue(home().statsVisible);
        assertNotEquals(first, home().statsDialog);

        // After the reset the new dialog is on the first page, Single Player, so this reset clears
        // the sp counters.
        PhoneRun.tap(317, 197); // reset on the first page
        assertEquals(0, prefs.getInteger("sp_total_game_palyed"));
        // Three steps forward reach a fourth page, on which the reset button is expected to be
        // hidden.
        for (int i = 0; i < 3; i++) {
            PhoneRun.tap(666, 666);
        }
        assertFalse(home().statsDialog.resetButton.isVisible());
        PhoneRun.tap(71, 666); // previous: Multi Player
        PhoneRun.tap(317, 197);
        assertEquals(0, prefs.getInteger("mp_total_game_palyed"));
        // None of the three resets may touch the rank computed when the stats were opened.
        assertEquals(rank, prefs.getInteger("me_rank"));

        PhoneRun.execute("back");
        assertFalse(home().statsVisible);
    }

    @Test
    public void outsideLinksShareAndTheAdOnReturn() throws Exception {
        PhoneRun.toHome();
        // Registers one fake target for text/plain ACTION_SEND, so the share grid should list
        // exactly that one app.
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.whatsapp";
        chat.activityInfo.name = "com.whatsapp.Share";
        Intent sendText = new Intent(Intent.ACTION_SEND).setType("text/plain");
        shadowOf(PhoneRun.main.getPackageManager()).addResolveInfoForIntent(sendText, chat);

        PhoneRun.tap(635, 375); // more games
        assertEquals("market://search?q=pub:Sample%20Games%20Inc",
                shadowOf(PhoneRun.main).getNextStartedActivity().getData().toString());
        // Leaving and coming back, plus two frames for the game loop to react, is expected to open
        // the offline banner dialog.
        PhoneRun.controller.pause().resume();
        PhoneRun.frames(2);
        assertTrue(PhoneRun.openDialog() instanceof OfflineBannerDialog);
        PhoneRun.openDialog().dismiss();

        PhoneRun.tap(273, 205); // rate us
        assertEquals("market://details?id=com.bridelio.tictactoe",
                shadowOf(PhoneRun.main).getNextStartedActivity().getData().toString());

        PhoneRun.tap(374, 1090); // file manager banner
        assertTrue(shadowOf(PhoneRun.main).getNextStartedActivity().getData().toString().contains("filemanager"));

        PhoneRun.tap(128, 375); // share
        GridView grid = (GridView) PhoneRun.openDialog().findViewById(com.bridelio.tictactoe.R.id.gridView1);
        assertEquals(1, grid.getAdapter().getCount());
        // Picking position 0 should start a send intent aimed at the fake target's package, with
        // the game's name in the text.
        grid.performItemClick(null, 0, 0);
        Intent sent = shadowOf(PhoneRun.main).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("Nine Tic Tac Toe"));
    }
}
