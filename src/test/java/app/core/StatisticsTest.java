/*
 * Drives GameOverScreen.setResult directly, without playing a game, to check the per-mode counters
 * and the online rank. The first two arguments are the two scores, and exactly one of the four
 * flags picks the mode, in the order sp, mp, op, bt as the assertions show. So (3, 2) is a win,
 * (1, 4) a loss and (2, 2) a tie. Each test writes into the same preferences the screen reads.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.PhoneRun;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    private GameOverScreen panel;
    private Preferences prefs;

    @Before
    public void setUp() {
        PhoneRun.start();
        // Loads the game-over atlas directly, since only start() has run and no frames have been
        // played.
        PhoneRun.game().gameOverAtlas = new TextureAtlas(Gdx.files.internal("graphics/gameovergraphics.atlas"));
        panel = new GameOverScreen(PhoneRun.game());
        prefs = Graphics.preferences();
    }

    @Test
    public void eachModeCountsItsOwnResults() {
        panel.setResult(3, 2, true, false, false, false);
        // Flags in the last place mean bt; scores 1 to 4 count as a bt loss.
        panel.setResult(1, 4, false, false, false, true);
        panel.setResult(2, 2, false, true, false, false);
        panel.setResult(1, 5, false, false, true, false);
        assertEquals(1, prefs.getInteger("sp_total_game_palyed"));
        assertEquals(1, prefs.getInteger("sp_total_game_win"));
        assertEquals(1, prefs.getInteger("bt_total_game_palyed"));
        assertEquals(1, prefs.getInteger("bt_total_game_lost"));
        assertEquals(1, prefs.getInteger("mp_total_game_palyed"));
        assertEquals(1, prefs.getInteger("mp_total_game_tie"));
        assertEquals(1, prefs.getInteger("op_total_game_palyed"));
        assertEquals(0, prefs.getInteger("op_total_game_win"));
        assertEquals(0, prefs.getInteger("sp_total_game_lost") + prefs.getInteger("mp_total_game_win"));
    }

    @Test
    public void onlineRankDropsOneBandOnlyAfterTenWins() {
        prefs.putInteger("me_rank", 4900);
        prefs.putInteger("op_total_game_win", 10);
        // A loss leaves the rank alone even with 10 wins already stored.
        panel.setResult(1, 2, false, false, true, false);
        assertEquals(4900, prefs.getInteger("me_rank"));
        // This win makes 11 online wins and moves 4900 into the 4500 to 4799 band.
        panel.setResult(2, 1, false, false, true, false);
        int rank = prefs.getInteger("me_rank");
        assertTrue(rank >= 4500 && rank <= 4799);

        prefs.putInteger("me_rank", 3700);
        panel.setResult(2, 1, false, false, true, false);
        assertTrue(prefs.getInteger("me_rank") <= 3799);
        prefs.putInteger("me_rank", 0);
        panel.setResult(2, 1, false, false, true, false);
        // A rank of 0 stays 0 after a win.
        assertEquals(0, prefs.getInteger("me_rank"));
    }
}
