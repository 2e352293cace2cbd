/*
 * Grid of metronome beat cells. The item list comes from SkinResources for the current column
 * count, and each cell takes one of four normal or four selected drawables by its position modulo
 * 4. Selection starts at -1, so no cell is highlighted until AdapterBase.selectPosition picks one.
 * setSpanCount changes the grid's column count and reloads a list that matches it.
 */
package com.zenroza.piano.metronome.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenroza.piano.metronome.util.SkinResources;
import com.wooden.fish.addone.R;

import java.util.ArrayList;
import java.util.List;

public class MetronomeAdapter extends AdapterBase<Integer, BaseViewHolder> {
    private int spanCount = 4;
    private final List<Integer> normalIcons = new ArrayList<>();
    private final List<Integer> selectedIcons = new ArrayList<>();

    public MetronomeAdapter() {
        super(R.layout.item_metronome, SkinResources.getMetronomeItems(4));
        selectedPosition = -1;//-1表示没有选中项
        normalIcons.add(R.mipmap.ic_metronome_nor1);
        normalIcons.add(R.mipmap.ic_metronome_nor2);
        normalIcons.add(R.mipmap.ic_metronome_nor3);
        normalIcons.add(R.mipmap.ic_metronome_nor4);

        selectedIcons.add(R.mipmap.ic_metronome_sel1);
        selectedIcons.add(R.mipmap.ic_metronome_sel2);
        selectedIcons.add(R.mipmap.ic_metronome_sel3);
        selectedIcons.add(R.mipmap.ic_metronome_sel4);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Integer item) {
        int position = getItemPosition(item);
        boolean select = selectedPosition == position;
        List<Integer> icons = select ? selectedIcons : normalIcons;
        // For example, position 5 uses index 5 % 4 = 1, the second icon, taken from selectedIcons
        // when the cell is highlighted.
        holder.setImageResource(R.id.iv_item, icons.get(position % 4));
    }

    public void setSpanCount(int spanCount) {
        if (this.spanCount == spanCount) {
            return;
        }
        this.spanCount = spanCount;
        RecyclerView.LayoutManager layoutManager = getRecyclerView().getLayoutManager();
        // Only a GridLayoutManager receives the new count and a fresh list; with any other manager
        // the field still changes, so a repeat call with the same count returns early.
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanCount(this.spanCount);
            this.setList(SkinResources.getMetronomeItems(this.spanCount));
        }
    }
}
