package sydenix.lenoblecoran;

import android.content.Context;

import it.gmariotti.cardslib.library.internal.Card;

/**
 * Card that only shows its title on its background colour; used as the sticky sourate header.
 */
public class ColorCard extends Card {
    public ColorCard(Context context) {
        super(context);
    }
}
