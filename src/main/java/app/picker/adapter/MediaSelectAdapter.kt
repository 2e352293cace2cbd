/*
 * Binds each media item to a grid cell, showing either a tinted audio icon or a thumbnail loaded
 * with Glide, a duration label, and one of three selection widgets picked from
 * parameter.needPreview and parameter.showNum. Every click handler edits the shared selectedItems
 * list from the base adapter, and an item's position in that list gives its displayed number
 * (index + 1). Removing a selection rebinds every later selected item so their numbers move down
 * by one. At the parameter.max limit, a limit of 1 swaps the old selection for the new one, and
 * any larger limit calls listener.onMaxReached instead.
 */
package app.picker.adapter

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.wooden.fish.addone.R

import app.common.util.DensityUtil

/**
 * 选择媒体适配器
 */
class MediaSelectAdapter(parameter: MediaPickerParameter, listener: SelectListener) : BaseMediaAdapter(parameter, listener, R.layout.item_media_select) {

    override fun convert(holder: BaseViewHolder, item: MediaModel) {
        // The adapter position is compared with playingPosition further down to choose the audio
        // icon.
        val position = getItemPosition(item)
        val imageView = holder.getView<QMUIRadiusImageView2>(R.id.thumbnail)
        //加载缩略图
        if (item.type == 3) {
            // A tint is applied only when a non-default audio icon colour is configured.
            if (parameter.audioIconColorRes != R.color.audio_icon_default) {
                imageView.setColorFilter(ContextCompat.getColor(context, parameter.audioIconColorRes))
            }
        } else {
            // Holders are recycled, so a tint left by an earlier audio item must be cleared before
            // the thumbnail loads.
            imageView.clearColorFilter()
            Glide.with(context).load(item.path).into(imageView)
        }
        //加载时间
        when (item.type) {
            // Type 2 is set by MediaUtils.queryVideo and type 3 by MediaUtils.queryAudio, so only
            // video and audio items show a duration.
            2, 3 -> holder.setText(R.id.duration, item.durationTransform)
            else -> holder.setText(R.id.duration, "")
        }
        //标准正方形复选框
        val checkbox = holder.getView<CheckBox>(R.id.checkBox)
        //预览模式下复选框的点击区域
        val checkBoxPreview = holder.getView<View>(R.id.checkArea)
        //标准圆形序号
        val numberCircle = holder.getView<TextView>(R.id.numberCircle)
        //可选中的圆环
        val checkView = holder.getView<TextView>(R.id.checkNumber)
        //音频图标
        val audioIcon = holder.getView<ImageView>(R.id.audioIcon)
        //默认状态
        checkbox.visibility = View.GONE
        // Every widget is reset to hidden here because a recycled holder may still show the state
        // of the item it last displayed.
        checkBoxPreview.visibility = View.GONE
        audioIcon.visibility = View.GONE
        checkbox.isChecked = selectedItems.contains(item)
        numberCircle.visibility = View.GONE
        checkView.visibility = View.GONE
        // The number comes from the selection order: an item that was selected third has index 2
        // and shows "3", and an unselected item shows an empty string.
        val index = selectedItems.indexOf(item)
        numberCircle.text = if (index < 0) "" else "${index + 1}"
        checkView.text = if (index >= 0) "${index + 1}" else ""
        // The cast requires the layout to give numberCircle a GradientDrawable background,
        // otherwise binding throws ClassCastException.
        val gradientDrawable = numberCircle.background as GradientDrawable
        gradientDrawable.setStroke(DensityUtil.dip2px(context, 1), ContextCompat.getColor(context, parameter.numBorderColorRes))
        numberCircle.background = gradientDrawable
        if (item.type == 3) {
            audioIcon.visibility = View.VISIBLE
            // The playing icon appears only on the row whose adapter position equals
            // playingPosition.
            audioIcon.setImageResource(if (playingPosition == position) R.drawable.ic_audio_playing else R.drawable.ic_audio_paused)
        }
        when {
            parameter.needPreview -> {
                // In preview mode a tap on the thumbnail opens the preview, so selection is moved
                // to the separate checkNumber or checkArea views.
                imageView.setOnClickListener { listener.onPreview(imageView, item) }
                if (parameter.showNum) {
                    checkView.visibility = View.VISIBLE
                    // Only the tapped ring's text is set here; other rows get their numbers when
                    // notifyItemChanged rebinds them.
                    checkView.setOnClickListener {
                        var num = ""
                        if (selectedItems.contains(item)) {//已选
                            val index = selectedItems.indexOf(item)
                            selectedItems.removeAt(index)
                            //更新添加位置到最后的item之间的选中状态
                            for (i in index until selectedItems.size) {
                                notifyItemChanged(getItemPosition(selectedItems[i]))
                            }
                        } else {
                            //未选
                            if (selectedItems.size < parameter.max) {
                                selectedItems.add(item)
                            } else {
                                // With a limit of one, a new tap replaces the old selection, and
                                // the old row is rebound so its mark disappears.
                                if (parameter.max == 1) {
                                    val oldPosition = getItemPosition(selectedItems[0])
                                    selectedItems.clear()
                                    selectedItems.add(item)
                                    notifyItemChanged(oldPosition)
                                } else {
                                    listener.onMaxReached()
                                    return@setOnClickListener
                                }
                            }
                            // The new item sits at the end of the list, so its number equals the
                            // list size after the add; num stays empty when the item was
                            // deselected, which clears the ring.
                            num = "${selectedItems.size}"
                        }
                        checkView.text = num
                    }
                } else {
                    checkbox.visibility = View.VISIBLE
                    checkBoxPreview.visibility = View.VISIBLE
                    // checkArea gives the checkbox its own tap target, because the thumbnail tap
                    // in this mode opens the preview.
                    checkBoxPreview.setOnClickListener {
                        if (selectedItems.contains(item)) {//已选
                            val index = selectedItems.indexOf(item)
                            selectedItems.removeAt(index)
                            //更新添加位置到最后的item之间的选中状态
                            for (i in index until selectedItems.size) {
                                notifyItemChanged(getItemPosition(selectedItems[i]))
                            }
                            checkbox.isChecked = false
                        } else {
                            //未选
                            if (selectedItems.size < parameter.max) {
                                selectedItems.add(item)
                            } else {
                                if (parameter.max == 1) {
                                    val oldPosition = getItemPosition(selectedItems[0])
                                    selectedItems.clear()
                                    selectedItems.add(item)
                                    notifyItemChanged(oldPosition)
                                } else {
                                    listener.onMaxReached()
                                    return@setOnClickListener
                                }
                            }
                            checkbox.isChecked = true
                        }
                    }
                }
            }
            // Without preview, the number circle shows only for selected items, and the thumbnail
            // tap handler below keeps it in step.
            parameter.showNum -> {
                if (selectedItems.contains(item)) {//已选
                    numberCircle.visibility = View.VISIBLE
                } else {
                    numberCircle.visibility = View.GONE
                }
            }
            else -> {
                checkbox.visibility = View.VISIBLE
            }
        }
        // Outside preview mode the whole thumbnail toggles selection and updates the checkbox and
        // number circle directly.
        if (!parameter.needPreview) {
            imageView.setOnClickListener {
                if (selectedItems.contains(item)) {//已选
                    val index = selectedItems.indexOf(item)
                    selectedItems.removeAt(index)
                    //更新添加位置到最后的item之间的选中状态
                    for (i in index until selectedItems.size) {
                        notifyItemChanged(getItemPosition(selectedItems[i]))
                    }
                    checkbox.isChecked = false
                    numberCircle.visibility = View.GONE
                } else {
                    //未选
                    if (selectedItems.size < parameter.max) {
                        selectedItems.add(item)
                    } else {
                        if (parameter.max == 1) {
                            val oldPosition = getItemPosition(selectedItems[0])
                            selectedItems.clear()
                            selectedItems.add(item)
                            notifyItemChanged(oldPosition)
                        } else {
                            listener.onMaxReached()
                            return@setOnClickListener
                        }
                    }
                    checkbox.isChecked = true
                    // The number shown equals the list size after the add, matching index + 1 for
                    // the last entry.
                    numberCircle.text = "${selectedItems.size}"
                    if (parameter.showNum) numberCircle.visibility = View.VISIBLE
                }
            }
        }
    }
}
