/*
 * Hosts one NvsMultiThumbnailSequenceView that fills the frame and relays its sideways scroll
 * position to a single listener. initSequenceView derives the strip's width in pixels from the
 * timeline length and asks for a new layout. Callers reach the inner view through
 * getMultiThumbnailSequenceView and read the width back through getSequenceWidth.
 */
package com.sysadex.sevennujoom.shortvideo.view.timelineeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meicam.sdk.NvsMultiThumbnailSequenceView;

import java.util.ArrayList;

/**
 * The crop screen's strip of video thumbnails. The strip is as long as the timeline, 15 seconds to
 * the screen width, and scrolls sideways; its scroll offset goes to the scroll listener.
 */
public class NvsTimelineEditor extends FrameLayout {

    /**
     * The timeline length that spans one screen width: 15 seconds, in microseconds.
     */
    private static final long SCREEN_DURATION_US = 15 * 1000 * 1000L;

    public interface OnScrollListener {
        void onScroll(int offset);
    }

    private final NvsMultiThumbnailSequenceView sequenceView;
    private OnScrollListener scrollListener;
    private ArrayList<NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc> sequenceDescs = new ArrayList<>();
    private int sequenceWidth;

    public NvsTimelineEditor(Context context) {
        this(context, null);
    }

    public NvsTimelineEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        sequenceView = new NvsMultiThumbnailSequenceView(context);
        addView(sequenceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Only scrollX is forwarded, because the strip moves sideways.
        sequenceView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollListener != null) {
                    scrollListener.onScroll(scrollX);
                }
            }
        });
    }

    public NvsMultiThumbnailSequenceView getMultiThumbnailSequenceView() {
        return sequenceView;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * Takes the clips to show and the timeline's length in microseconds.
     */
    public void initSequenceView(ArrayList<NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc> descs, long durationUs) {
        sequenceDescs = descs;
        // Multiplies before dividing, in long arithmetic, so short timelines keep their precision.
        // On a 1080 px screen a 30 s timeline (30,000,000 us) gives 1080 * 30,000,000 / 15,000,000
        // = 2160 px, and a 7.5 s timeline gives 540 px.
        sequenceWidth = (int) (getResources().getDisplayMetrics().widthPixels * durationUs / SCREEN_DURATION_US);
        rebuildView();
    }

    public int getSequenceWidth() {
        return sequenceWidth;
    }

    public void resetPosition() {
        // Returns the strip to its start; if the offset was not already 0, the scroll change
        // reports 0 to the listener.
        sequenceView.scrollTo(0, 0);
    }

    /**
     * Asks for a new measure pass and a redraw of this frame and its strip.
     */
    public void rebuildView() {
        requestLayout();
        invalidate();
    }
}
