/*
 * Stand-in for cardslib's Card (the library is not served by any registry): only the members
 * this app calls. A card has an inner layout, an optional header and expand part, a title, a
 * background and a click listener; CardView shows it.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class Card {
    protected Context mContext;
    protected int mInnerLayout;
    protected String mTitle;
    protected int mBackgroundResourceId;
    protected CardHeader mCardHeader;
    protected CardExpand mCardExpand;
    protected OnCardClickListener mOnClickListener;
    protected ViewToClickToExpand mViewToClickToExpand;
    protected boolean mExpanded;

    public interface OnCardClickListener {
        void onClick(Card card, View view);
    }

    public Card(Context context) {
        this(context, 0);
    }

    public Card(Context context, int innerLayout) {
        mContext = context;
        mInnerLayout = innerLayout;
    }

    public int getInnerLayout() { return mInnerLayout; }
    public void setTitle(String title) { mTitle = title; }
    public void setBackgroundResourceId(int id) { mBackgroundResourceId = id; }
    public int getBackgroundResourceId() { return mBackgroundResourceId; }
    public void addCardHeader(CardHeader header) { mCardHeader = header; }
    public CardHeader getCardHeader() { return mCardHeader; }
    public void addCardExpand(CardExpand expand) { mCardExpand = expand; }
    public CardExpand getCardExpand() { return mCardExpand; }
    public void setOnClickListener(OnCardClickListener listener) { mOnClickListener = listener; }
    public OnCardClickListener getOnClickListener() { return mOnClickListener; }
    public void setViewToClickToExpand(ViewToClickToExpand v) { mViewToClickToExpand = v; }
    public ViewToClickToExpand getViewToClickToExpand() { return mViewToClickToExpand; }
    public boolean isExpanded() { return mExpanded; }
    public void setExpanded(boolean expanded) { mExpanded = expanded; }

    /** Binds the inner view; without an inner layout the view is a TextView showing the title. */
    public void setupInnerViewElements(ViewGroup parent, View view) {
        if (view instanceof TextView && mTitle != null) {
            ((TextView) view).setText(mTitle);
        }
    }
}
