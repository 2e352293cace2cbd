/*
 * Shows choice icons from SkinResources with the mysel mark on the selected row only;
 * setSelectedPosition redraws every row so the previous mark clears.
 */
package com.zenroza.piano.metronome.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenroza.piano.metronome.util.SkinResources;
import com.wooden.fish.addone.R;

public class ChoiceAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    int selectedPosition = 0;//默认选择第一个

    public ChoiceAdapter() {
        super(R.layout.item_mytyoe, SkinResources.getChoiceIcons());
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Integer item) {
        holder.setImageResource(R.id.my, item);
        // The position is looked up by the resource id value, so duplicate ids in the list would
        // all resolve to the first occurrence.
        holder.setVisible(R.id.mysel, getItemPosition(item) == selectedPosition);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
