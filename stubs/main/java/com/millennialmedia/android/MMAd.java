/*
 * Stand-in for the Millennial Media ad SDK (see MMSDK): what an ad request reports about.
 */
package com.millennialmedia.android;

public interface MMAd {
	String getApid();
}
