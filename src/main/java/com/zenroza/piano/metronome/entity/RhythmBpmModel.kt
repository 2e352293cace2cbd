package com.zenroza.piano.metronome.entity

/**
 * progress is the BPM minus 20; needChange asks for the tick interval to follow it.
 */
data class RhythmBpmModel(val progress: Int, val needChange: Boolean)
