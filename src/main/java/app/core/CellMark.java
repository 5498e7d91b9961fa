/*
 * The marks a cell can hold, with EMPTY for no mark.
 */
package app.core;

public enum CellMark {
    ZERO, CROSS, EMPTY;
}
