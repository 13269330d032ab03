/*
 * Draws the section labels of the attached list's adapter one above the other, each in an equal
 * band of the view's height, and maps touches back to a band to scroll the list. Drawing and touch
 * both read the sections fresh through getSectionIndexer, so nothing is shown or scrolled until
 * setListView supplies a list whose adapter implements SectionIndexer. Down and move touches are
 * consumed even then.
 */
package com.ixtalix.findnsave.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A vertical strip of the list adapter's section labels (A to Z). Touching or dragging over a
 * label scrolls the list to the first row of that section.
 */
public class FSAlphabetIndexerView extends View {

    private ListView mListView;
    private final Paint mPaint;

    public FSAlphabetIndexerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Converts 11sp to pixels with the display metrics, so the labels follow the device
        // density and the user's font scale.
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
    }

    /**
     * The list whose adapter gives the sections and which is scrolled on touch.
     */
    public void setListView(ListView listView) {
        mListView = listView;
        // Redraws because the labels come from the new list's adapter.
        invalidate();
    }

    private SectionIndexer getSectionIndexer() {
        if (mListView != null) {
            ListAdapter adapter = mListView.getAdapter();
            if (adapter instanceof SectionIndexer) {
                return (SectionIndexer) adapter;
            }
        }
        return null;
    }

    private Object[] getSections() {
        SectionIndexer indexer = getSectionIndexer();
        Object[] sections = indexer != null ? indexer.getSections() : null;
        // Returning an empty array instead of null lets callers test only the length.
        return sections != null ? sections : new Object[0];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Object[] sections = getSections();
        if (sections.length == 0) {
            return;
        }
        // Example: a height of 520 px with 26 sections gives bands of 20 px.
        float sectionHeight = (float) getHeight() / sections.length;
        float x = getWidth() / 2f;
        for (int i = 0; i < sections.length; i++) {
            // Ascent is negative and descent positive, so subtracting half their sum moves the
            // baseline down until the text's box is centred on the band's middle (10 px for the
            // first 20 px band).
            float y = sectionHeight * i + sectionHeight / 2f - (mPaint.ascent() + mPaint.descent()) / 2f;
            canvas.drawText(String.valueOf(sections[i]), x, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            SectionIndexer indexer = getSectionIndexer();
            Object[] sections = getSections();
            if (indexer != null && sections.length > 0 && getHeight() > 0) {
                // Example: y 250 in a 520 px view with 26 sections gives 250/520*26 = 12.5, which
                // truncates to 12, the thirteenth label.
                int section = (int) (event.getY() / getHeight() * sections.length);
                // A drag can leave the view, giving a negative y or one at or past the height;
                // clamping keeps the index within the sections.
                section = Math.max(0, Math.min(sections.length - 1, section));
                // mListView is not null here, because a non-null indexer can only come from its
                // adapter.
                mListView.setSelection(indexer.getPositionForSection(section));
            }
            // Consuming ACTION_DOWN is what makes the following ACTION_MOVE events reach this
            // view, so dragging keeps scrolling.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
