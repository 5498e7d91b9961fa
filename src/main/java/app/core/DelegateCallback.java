package app.core;

/**
 * The owner of an ActionBarDelegate.
 */
interface DelegateCallback {
}
