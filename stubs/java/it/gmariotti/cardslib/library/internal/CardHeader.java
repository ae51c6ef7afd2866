/* Stand-in for cardslib's CardHeader: a title and an optional expand button. */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;

public class CardHeader {
    protected Context mContext;
    protected String mTitle;
    protected boolean mIsButtonExpandVisible;

    public CardHeader(Context context) { mContext = context; }
    public void setTitle(String title) { mTitle = title; }
    public String getTitle() { return mTitle; }
    public void setButtonExpandVisible(boolean visible) { mIsButtonExpandVisible = visible; }
    public boolean isButtonExpandVisible() { return mIsButtonExpandVisible; }
}
