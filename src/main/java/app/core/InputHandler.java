/*
 * Routes raw libGDX input to whichever Screen the Game currently shows. Key releases handle only
 * back and escape: each screen type gets its own close or navigation call, an interstitial where
 * coded, and an analytics event. Touch releases are converted to world coordinates through the
 * shared Graphics camera and viewport and then hit-tested against the active screen's sprites. On
 * the home screen the current ScreenType picks either the main buttons or a sub-screen's
 * handleTouch. On the game screen, game-over, waiting and menu states take priority over board
 * touches.
 */
package app.core;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.Vector3;

public class InputHandler implements InputProcessor {

    private Game game;

    /**
     * A single vector reused by every touchUp so no object is allocated per touch. Its values are
     * overwritten on each call.
     */
    private Vector3 touchPoint;

    public InputHandler(Game game) {
        this.game = game;
        touchPoint = new Vector3();
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        System.out.println("CustomInputProcessor.keyUp()");

        // The click sound plays on every key release, not just back or escape.
        Sounds.playClick();
        if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
            Screen screen = game.getScreen();
            // Each branch casts only after its instanceof test. A screen that matches none ignores
            // the key.
            if (screen instanceof GameScreen) {
                ((GameScreen) screen).goHome(true);
                Analytics.logEventWithParam("Game_Mode", "back_click");
            } else if (screen instanceof HomeScreen) {
                System.out.println("dfsfdsf");
               ((HomeScreen) screen).onClose();
                Analytics.logEventWithParam("Home_Screen", "back_click");
            } else if (screen instanceof OnlinePlayScreen) {
                // On the online screen the interstitial is shown before the screen closes. On the
                // stats dialog it comes after switchToMenu.
                InterstitialAdManager.show();
                ((OnlinePlayScreen) game.getScreen()).onClose();
                Analytics.logEventWithParam("online_play_screen", "back_click");
            } else if (screen instanceof StatsDialog) {
                ((StatsDialog) game.getScreen()).switchToMenu();
                InterstitialAdManager.show();
                Analytics.logEventWithParam("stat_screen", "back_click");
            }
        }

        // Returns false even after handling back, so the event is never reported as consumed.
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        return false;
    }


    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {

        System.out.println("CustomInputProcessor.touchUp()");
        touchPoint.x = x;
        touchPoint.y = y;
        try {
            // Unprojects from screen pixels into camera world coordinates inside the shared
            // viewport rectangle. The y axis is flipped, since screen y grows downward.
            Graphics.camera.unproject(touchPoint, Graphics.viewport.x, Graphics.viewport.y, Graphics.viewport.width, Graphics.viewport.height);
        } catch (Exception e) {
            // If the viewport-based call throws, this falls back to the whole-screen unproject, so
            // coordinates are still converted but without the viewport offset.
            Graphics.camera.unproject(touchPoint);
        }

        Screen screen = game.getScreen();

        if (screen instanceof HomeScreen) {

            // Touches are ignored for the first 4000 ms after the home screen's startTime. For
            // example, a tap 3500 ms in returns false and is left unconsumed.
            if (System.currentTimeMillis() - ((HomeScreen) screen).startTime < 4000) {
                return false;
            }

            HomeScreen homeScreen = (HomeScreen) screen;
            // While the stats dialog is visible, only its stage receives touches, and it gets raw
            // screen coordinates.
            if (homeScreen.statsVisible) {
                homeScreen.statsDialog.stage.touchUp(x, y, pointer, button);
                return true;
            }
            if (homeScreen.screenType == ScreenType.HOME_SCREEN) {

                if (homeScreen.playSprite.getBoundingRectangle().contains(touchPoint.x, touchPoint.y)) {

                    Sounds.playClick();
                    // The home screen draws and handles the select sub-screen from now on. The
                    // next tap goes to selectScreen.handleTouch below.
                    homeScreen.screenType = ScreenType.SELECT_SCREEN;

                    // Back is caught from here on, so a back press reaches keyUp instead of
                    // leaving the app.
                    Gdx.input.setCatchBackKey(true);
                    Analytics.logEventWithParam("Home_Screen", "play_click");
                    return true;
                }else if (Sounds.isSoundEnabled() && homeScreen.soundOnSprite.getBoundingRectangle().contains(touchPoint.x, touchPoint.y)) {
                    Sounds.playClick();
                    Sounds.stopSounds();
                    Sounds.setSoundEnabled(false);
                    homeScreen.soundOn = Sounds.isSoundEnabled();
                    Analytics.logEventWithParam("Home_Screen", "sound_off_click");
                    return true;
                }else if (!Sounds.isSoundEnabled() && homeScreen.soundOffSprite.getBoundingRectangle().contains(touchPoint.x, touchPoint.y)) {
                    // No click plays when turning sound on. Sound is enabled first so playMusic
                    // runs with sound on.
                    Sounds.setSoundEnabled(true);
                    Sounds.playMusic();
                    // soundOn is copied from Sounds after the change, so the screen's flag always
                    // matches the stored setting.
                    homeScreen.soundOn = Sounds.isSoundEnabled();
                    Analytics.logEventWithParam("Home_Screen", "sound_on_click");
                    return true;
                }else if (homeScreen.statsSprite.getBoundingRectangle().contains(touchPoint.x, touchPoint.y)) {
                    Sounds.playClick();
                    homeScreen.showStatsDialog();
                    Analytics.logEventWithParam("Home_Screen", "stat_clicked");
                    return true;
                } else if (homeScreen.moreGamesSprite.getBoundingRectangle().contains(touchPoint.x, touchPoint.y)) {
                    Sounds.playClick();
                    ((MainGame) game).showMoreGames();
                    ((MainGame) game).showAdOnResume = true;
                    Analytics.logEventWithParam("Home_Screen", "Show_More_Games");
                    return true;
                } else if (homeScreen.rateUsSprite.getBoundingRectangle().contains(touchPoint.x, touchPoint.y)) {
                    Sounds.playClick();
                    ((MainGame) game).showAdOnResume = true;
                    ((MainGame) game).openRateUs();
                    Analytics.logEventWithParam("Home_Screen", "rate_us_clicked");
                    return true;
                } else if (homeScreen.shareSprite.getBoundingRectangle().contains(touchPoint.x, touchPoint.y)) {
                    Sounds.playClick();
                    ((MainGame) game).share();
                    Analytics.logEventWithParam("Home_Screen", "share_clicked");
                    return true;
                } else if (homeScreen.addFilesSprite.getBoundingRectangle().contains(touchPoint.x, touchPoint.y)) {
                    Sounds.playClick();
                    // Opens the app's store listing through the platform's URI handler. This
                    // leaves the game, like the more-games and rate-us branches.
                    Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.example.filemanager.free");
                    Analytics.logEventWithParam("Home_Screen", "file_manager_add_clicked");

                    return true;

                }
            } else if (homeScreen.screenType == ScreenType.SELECT_SCREEN) {
                // Sub-screens receive world coordinates and the HomeScreen itself. After a
                // sub-screen handles the touch, control falls through to the final return false.
                homeScreen.selectScreen.handleTouch(homeScreen, touchPoint.x, touchPoint.y);
            } else if (homeScreen.screenType == ScreenType.BLUETOOTH_SCREEN) {
                homeScreen.deviceSelectionScreen.handleTouch(homeScreen, touchPoint.x, touchPoint.y);
            } else if (homeScreen.screenType == ScreenType.BLUETOOTH_OPTION) {
                homeScreen.optionScreen.handleTouch(homeScreen, touchPoint.x, touchPoint.y);
            } else if (homeScreen.screenType == ScreenType.WAITING) {
                homeScreen.waitingScreen.handleTouch(homeScreen, touchPoint.x, touchPoint.y);
            } else if (homeScreen.screenType == ScreenType.BLUETOOTH_HELP) {
                homeScreen.helpScreen.handleTouch(homeScreen, touchPoint.x, touchPoint.y);
            }

        } else if (screen instanceof GameScreen) {
            GameScreen gameScreen = ((GameScreen) screen);
            // Once the game is over, touches go only to the game-over panel.
            if (gameScreen.isGameOver()) {
                gameScreen.gameOverPanel.handleTouch(gameScreen, touchPoint.x, touchPoint.y);
                return true;
            }

            // While waiting for a response, every touch goes to the waiting panel, ahead of the
            // menu checks.
            if (gameScreen.waitingForResponse) {
                gameScreen.waitingScreen.handleTouch(gameScreen, touchPoint.x, touchPoint.y);
                return true;
            }

            // With the menu pending, touches outside its buttons do nothing, and board touches
            // happen only when no menu is pending. Replay is offered only when not over Bluetooth
            // and with no remote opponent.
            if (gameScreen.menuOpen && gameScreen.cnfPanel.resumeButton.getBoundingRectangle().contains(touchPoint.x, touchPoint.y)) {
                Sounds.playClick();
                gameScreen.cancelMenu();
                InterstitialAdManager.show();
                Analytics.logEventWithParam("Game_Mode", "resume_clicked");

            } else if (gameScreen.menuOpen && !gameScreen.isBluetooth() && !gameScreen.remoteOpponent && gameScreen.cnfPanel.replayButton.getBoundingRectangle().contains(touchPoint.x, touchPoint.y)) {
                Sounds.playClick();
                gameScreen.replay();
                InterstitialAdManager.show();
                Analytics.logEventWithParam("Game_Mode", "_replay");

            } else if (gameScreen.menuOpen &&  gameScreen.cnfPanel.backToMainButton.getBoundingRectangle().contains(touchPoint.x, touchPoint.y)) {
                Sounds.playClick();
                gameScreen.goHome(false);
                Analytics.logEventWithParam("Game_Mode", "home_clicked");

            } else if (!gameScreen.menuOpen) {
                // The board gets a touch only when the menu is closed. While the menu is open, a
                // tap that misses its buttons reaches none of these branches.
                gameScreen.touch(touchPoint.x, touchPoint.y);
            }
            // Every game-screen touch counts as consumed, whether or not anything was hit.
            return true;
        } else if (screen instanceof OnlinePlayScreen) {
            ((OnlinePlayScreen) game.getScreen()).touchUp(x, y, pointer, button);
        }
        // Online-play touches are forwarded with raw screen coordinates, not the unprojected
        // point, and are reported as unconsumed like any unmatched touch.
        return false;
    }
}
