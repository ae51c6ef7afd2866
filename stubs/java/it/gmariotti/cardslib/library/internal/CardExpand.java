/* Stand-in for cardslib's CardExpand: the part of a card shown when it is expanded. */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class CardExpand {
    protected Context mContext;
    protected int mInnerLayout;

    public CardExpand(Context context, int innerLayout) {
        mContext = context;
        mInnerLayout = innerLayout;
    }

    public int getInnerLayout() { return mInnerLayout; }

    public void setupInnerViewElements(ViewGroup parent, View view) {
    }
}
