/*
 * Runs the app from launch until the loading screen hands over to the home screen. It then checks
 * that the atlases, fonts and input handler the later screens rely on are loaded. 400 frames is
 * the wait that the other tests also use for loading to finish.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.PhoneRun;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void loadingScreenRunsThroughToTheHomeScreen() throws Exception {
        PhoneRun.start();
        assertTrue(PhoneRun.screen() instanceof AssetLoadingScreen);
        PhoneRun.frames(400);

        HomeScreen home = (HomeScreen) PhoneRun.screen();
        assertEquals(ScreenType.HOME_SCREEN, home.screenType);
        MainGame game = PhoneRun.game();
        assertTrue(Gdx.input.getInputProcessor() instanceof InputHandler);
        assertNotNull(game.homeAtlas.findRegion("play"));
        assertNotNull(game.gameAtlas.findRegion("gameplay_bg"));
        assertNotNull(game.gameOverAtlas.findRegion("g4264"));
        assertNotNull(game.btwAtlas.findRegion("scan"));
        assertNotNull(game.boldFont);
        // Checks that the digit glyph is present in the shared bitmap font.
        assertNotNull(Graphics.bitmapFont.getData().getGlyph('7'));
        assertNotNull(Graphics.titleFont);
    }
}
