/*
 * Empty EventBus marker; subscribers in AdActivity and BaseFragment clear adDialogShowing when it
 * arrives.
 */
package com.zenroza.piano.metronome.ad;

public class AdDialogCloseEvent {
}
