/*
 * Lists beat names from SkinResources and shows the ivsel mark only on the selected row;
 * setSelectedPosition redraws every row so the old mark is hidden.
 */
package com.zenroza.piano.metronome.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenroza.piano.metronome.util.SkinResources;
import com.wooden.fish.addone.R;

public class BeatAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    int selectedPosition = 0;//默认选择第一个

    public BeatAdapter() {
        super(R.layout.my_ys, SkinResources.getBeatNames());
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, String item) {
        holder.setText(R.id.tv, item);
        // The row index is found by value, so if two beat names were equal, both rows would
        // resolve to the first match's index.
        holder.setVisible(R.id.ivsel, getItemPosition(item) == selectedPosition);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
