package sydenix.lenoblecoran;

import android.content.Context;
import android.util.AttributeSet;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * List of cards with sticky headers; it hands itself to the adapter it shows.
 */
public class StickyCardListView extends StickyListHeadersListView {
    public StickyCardListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(StickyCardArrayAdapter adapter) {
        adapter.setCardListView(this);
        super.setAdapter(adapter);
    }
}
