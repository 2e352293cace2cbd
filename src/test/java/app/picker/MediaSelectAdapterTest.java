/*
 * Robolectric tests of MediaSelectAdapter, with the test itself as SelectListener counting cap
 * reports and keeping the last previewed item. show puts four items of one type into a four-column
 * grid. layout binds every cell, and tap clicks a thumbnail and then lays out again. numbers reads
 * each cell's badge as its text, or as "-" when hidden.
 */
package app.picker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.picker.adapter.MediaSelectAdapter;
import app.picker.adapter.SelectListener;
import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;
import com.wooden.fish.addone.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaSelectAdapterTest implements SelectListener {
    private int maxReached;
    private MediaModel previewed;
    private RecyclerView rv;

    public void onPreview(View view, MediaModel item) { previewed = item; }
    public void onMaxReached() { maxReached++; }

    private MediaSelectAdapter show(MediaPickerParameter p, int type) {
        MediaSelectAdapter ad = new MediaSelectAdapter(p, this);
        ArrayList<MediaModel> items = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            MediaModel m = new MediaModel();
            m.setPath("/gone/" + i);
            m.setType(type);
            items.add(m);
        }
        ad.setList(items);
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        rv = new RecyclerView(a);
        // Without an item animator, a changed item is rebound in place by the next layout, so
        // cells read afterwards show the new state.
        rv.setItemAnimator(null);
        rv.setLayoutManager(new GridLayoutManager(a, 4));
        rv.setAdapter(ad);
        a.setContentView(rv);
        return ad;
    }

    private void layout() {
        // At 400 pixels wide, four columns fit all four items in one row, so every position gets a
        // bound view holder.
        rv.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        rv.layout(0, 0, 400, 800);
    }

    private View cell(int pos, int id) {
        // findViewHolderForAdapterPosition gives null for an unbound position, so layout must run
        // first.
        return rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    private void tap(int pos) {
        cell(pos, R.id.thumbnail).performClick();
        layout();
    }

    private String numbers() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            TextView t = (TextView) cell(i, R.id.numberCircle);
            s.append(t.getVisibility() == View.VISIBLE ? t.getText() : "-");
        }
        return s.toString();
    }

    @Test
    public void tapsNumberInOrderRenumberAndRespectMax() {
        MediaPickerParameter p = new MediaPickerParameter();
        p.setMax(2);
        show(p, 1);
        layout();
        tap(0);
        tap(2);
        // With max 2 this third pick is refused: the cell stays unnumbered and onMaxReached fires
        // once.
        tap(1);
        assertEquals("1-2-", numbers());
        assertEquals(1, maxReached);
        // Dropping the first pick renumbers the remaining one from 2 to 1.
        tap(0);
        assertEquals("--1-", numbers());
        p.setMax(1);
        // With max 1, a tap on another item moves the single selection instead of reporting the
        // cap, so the count stays 1.
        tap(1);
        assertEquals("-1--", numbers());
        assertEquals(1, maxReached);
    }

    @Test
    public void previewModeAndAudioIcons() {
        MediaPickerParameter p = new MediaPickerParameter();
        p.setNeedPreview(true);
        MediaSelectAdapter ad = show(p, 3);
        ad.setPlayingPosition(1);
        layout();
        // In preview mode a thumbnail tap goes to onPreview and selects nothing.
        tap(0);
        assertSame(ad.getData().get(0), previewed);
        assertTrue(ad.getSelectedItems().isEmpty());
        for (int i = 0; i < 2; i++) {
            ImageView icon = (ImageView) cell(i, R.id.audioIcon);
            assertEquals(i == 1 ? R.drawable.ic_audio_playing : R.drawable.ic_audio_paused, shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }
}
