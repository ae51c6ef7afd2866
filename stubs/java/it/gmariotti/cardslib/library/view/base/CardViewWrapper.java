/* Stand-in for cardslib's CardViewWrapper: a view that shows a Card. */
package it.gmariotti.cardslib.library.view.base;

import it.gmariotti.cardslib.library.internal.Card;

public interface CardViewWrapper {
    void setCard(Card card);
}
