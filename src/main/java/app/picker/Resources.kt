package app.picker

import com.wooden.fish.addone.R

object ColorRes {
    val audioIconDefault = R.color.audio_icon_default
}

object DrawableRes {
    val audioPlaying = R.drawable.ic_audio_playing
    val audioPaused = R.drawable.ic_audio_paused
}

object ItemLayouts {
    val itemMediaSelect = R.layout.item_media_select
}

object ViewIds {
    val thumbnail = R.id.thumbnail
    val duration = R.id.duration
    val checkBox = R.id.checkBox
    val checkArea = R.id.checkArea
    val numberCircle = R.id.numberCircle
    val checkNumber = R.id.checkNumber
    val audioIcon = R.id.audioIcon
}
