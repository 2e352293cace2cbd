package app.picker.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter

/**
 * Holds the picker's options, its listener, the selected items in selection order and the
 * position of the audio item that is playing (-1 for none).
 */
abstract class BaseMediaAdapter(val parameter: MediaPickerParameter, val listener: SelectListener, layoutResId: Int) :
    BaseQuickAdapter<MediaModel, BaseViewHolder>(layoutResId) {
    /**
     * Created once and changed in place, so anyone holding this list sees every selection change.
     */
    val selectedItems = ArrayList<MediaModel>()
    /**
     * Any value other than -1 is an adapter position.
     */
    var playingPosition = -1
}
