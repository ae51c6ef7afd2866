/* Stand-in for cardslib's ViewToClickToExpand: which part of a card opens its expand part. */
package it.gmariotti.cardslib.library.internal;

public class ViewToClickToExpand {
    public enum CardElementUI { CARD, HEADER }

    private CardElementUI mCardElementUI;
    private boolean mHighlightView = true;

    public static ViewToClickToExpand builder() { return new ViewToClickToExpand(); }

    public ViewToClickToExpand highlightView(boolean highlight) {
        mHighlightView = highlight;
        return this;
    }

    public ViewToClickToExpand setupCardElement(CardElementUI element) {
        mCardElementUI = element;
        return this;
    }

    public CardElementUI getCardElementUI() { return mCardElementUI; }
}
