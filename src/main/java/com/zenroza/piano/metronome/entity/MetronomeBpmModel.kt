package com.zenroza.piano.metronome.entity

/**
 * progress is the BPM; the time signature is timeNumerator/timeDenominator.
 */
data class MetronomeBpmModel(var progress: Int, var timeNumerator: Int, var timeDenominator: Int)
