/*
 * Adapts a list of cards for a sticky-header card list and gives it a fast-scroll index with one
 * numbered section per card. refreshCardsList replaces the content and rebuilds the labels before
 * notifying the list, so the labels track the card count.
 */
package sydenix.lenoblecoran;

import android.content.Context;
import android.widget.SectionIndexer;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.ArrayList;
import java.util.List;

class VersetCardAdapter extends StickyCardArrayAdapter implements SectionIndexer {

    List<String> m_Sections;
    List<Card> m_Cards;

    public VersetCardAdapter(Context context, List<Card> cards) {

        super(context, cards);
        m_Cards = cards;

        rebuildSections();
    }

    public void refreshCardsList(List<Card> cards) {

        // Copies into the existing list instead of replacing the reference, which keeps the same
        // object that was handed to the superclass constructor.
        m_Cards.clear();
        for (Card card : cards)
            m_Cards.add(card);

        rebuildSections();
        this.notifyDataSetChanged();
    }

    /**
     * Labels are 1-based positions: three cards give "1", "2", "3".
     */
    private void rebuildSections() {

        m_Sections = new ArrayList<>(m_Cards.size());

        for (int i = 0; i < m_Cards.size(); i++) {
            m_Sections.add(i, Integer.toString(i + 1));
        }
    }

    @Override
    public Object[] getSections() {
        // Builds a new array on each call.
        return m_Sections.toArray();
    }

    @Override
    public int getPositionForSection(int section) {
        // One section per card, so section and position map one to one.
        return section;
    }

    @Override
    public int getSectionForPosition(int position) {
        return position;
    }
}
