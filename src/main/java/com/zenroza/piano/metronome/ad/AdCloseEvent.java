package com.zenroza.piano.metronome.ad;

/**
 * 广告流程结束时通过EventBus发出的事件。
 */
public class AdCloseEvent {
}
