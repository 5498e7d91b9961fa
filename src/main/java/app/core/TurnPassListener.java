/*
 * One callback method; implementers receive only a boolean flag.
 */
package app.core;

/**
 * Told when the computer finds no empty cell and passes the turn.
 */
public interface TurnPassListener {

    void onTurnPassed(boolean passed);
}
