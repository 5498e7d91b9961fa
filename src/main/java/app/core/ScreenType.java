/*
 * Home screen sub-views. InputHandler sends each touch to the view named by the current value.
 */
package app.core;

public enum ScreenType {
    HOME_SCREEN, SELECT_SCREEN, NAME_SCREEN, BLUETOOTH_SCREEN,BLUETOOTH_OPTION,WAITING,BLUETOOTH_HELP;
}
