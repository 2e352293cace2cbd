// Stand-in for the media picker library's default mime types (not served by any registry).
package com.doris.media.picker.model

object MediaMimeType {
    val IMAGE_DEFAULT = listOf("image/jpeg", "image/png", "image/gif", "image/webp")
    val VIDEO_DEFAULT = listOf("video/mp4", "video/3gpp", "video/x-matroska")
    val AUDIO_DEFAULT = listOf("audio/mpeg", "audio/x-wav", "audio/aac", "audio/ogg")
}
