/*
 * The phases a game can be in, from loading through running, pause and game over.
 */
package app.core;

public enum GameState {
 LOADING,RUNNING,GAME_OVER,PAUSE;

}
