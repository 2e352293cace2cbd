/*
 * Callbacks a media adapter fires to preview an item or report that the selection cap is reached.
 */
package app.picker.adapter

import android.view.View
import com.doris.media.picker.model.MediaModel

interface SelectListener {
    fun onPreview(view: View, item: MediaModel)

    fun onMaxReached()
}
