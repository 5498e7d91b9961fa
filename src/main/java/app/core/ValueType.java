/*
 * Two value kinds, DEFAULT and STRING, with empty constant bodies.
 */
package app.core;

public enum ValueType {
    DEFAULT {},
    STRING {}
}
