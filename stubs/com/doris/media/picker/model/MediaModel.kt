// Stand-in for the media picker library's item model (not served by any registry).
package com.doris.media.picker.model

class MediaModel {
    var path = ""
    var name = ""
    var size = 0L
    var sizeTransform = ""
    var width = 0
    var height = 0
    var lastModifed = 0L
    var duration = 0L
    var durationTransform = ""

    /** 1 image, 2 video, 3 audio */
    var type = 1
}
