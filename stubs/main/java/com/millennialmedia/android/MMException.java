/*
 * Stand-in for the Millennial Media ad SDK (see MMSDK): why a request failed.
 */
package com.millennialmedia.android;

public class MMException extends Exception {
	public MMException(String message) {
		super(message);
	}
}
