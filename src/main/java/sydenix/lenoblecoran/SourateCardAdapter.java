/*
 * Card adapter that also feeds the list's fast-scroll bar one section per card, labelled with the
 * card's 1-based position, so section indexes and card positions coincide.
 */
package sydenix.lenoblecoran;

import android.content.Context;
import android.widget.SectionIndexer;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/*
    Wrap the list of sourate card adapter to display numbered sections to the list scrollbar
    fast scroll
 */
class SourateCardAdapter extends CardArrayAdapter implements SectionIndexer {
    List<Card> m_Cards;
    List<String> m_Sections;

    public SourateCardAdapter(Context context, List<Card> cards) {
        super(context, cards);

        m_Cards = cards;
        m_Sections = new ArrayList<>(m_Cards.size());

        // Set the sections
        for (int i = 0 ; i < m_Cards.size() ; i++) {
            // Labels are 1-based: with 114 cards the sections run from 1 to 114, and section 9
            // (label 10) maps back to position 9.
            m_Sections.add(i, Integer.toString(i + 1));
        }
    }

    @Override
    public Object[] getSections() {
        return m_Sections.toArray();
    }

    @Override
    public int getPositionForSection(int i) {
       return i;
    }

    @Override
    public int getSectionForPosition(int i) {
        return i;
    }
}
