// Stand-in for the media picker library's options (not served by any registry).
package com.doris.media.picker.model

import com.wooden.fish.addone.R

class MediaPickerParameter {
    var max = 9
    var showNum = true
    var needPreview = false
    var audioIconColorRes = R.color.audio_icon_default
    var numBorderColorRes = R.color.num_border
}
