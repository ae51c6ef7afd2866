/*
 * Card adapter for a sticky-header list of verse cards: every item must be a VersetCard, and
 * consecutive items with the same sourate number share one header showing that sourate's numbered
 * title, unless the card is in sourate mode, where the header shows nothing.
 */
package sydenix.lenoblecoran;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.view.CardView;
import it.gmariotti.cardslib.library.view.base.CardViewWrapper;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class StickyCardArrayAdapter extends CardArrayAdapter implements StickyListHeadersAdapter {
    /**
     * Card listView
     */
    protected StickyCardListView mCardListView;

    public StickyCardArrayAdapter(Context context, List<Card> cards) {
        super(context, cards);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // A new header view is inflated on every call; convertView is not reused.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.sticky_header, null);

        CardViewWrapper stickyCard = (CardViewWrapper) view.findViewById(R.id.card_sticky_header_id);

        VersetCard versetCard = (VersetCard)getItem(position);

        // Mode sourate => pas de header
        if (versetCard.m_ModeSourate) {
            // In sourate mode the header's card is hidden and the view is returned with no card
            // attached, so nothing shows above the verses.
            CardView oCardView = (CardView)view.findViewById(R.id.card_sticky_header_id);
            oCardView.setVisibility(View.GONE);
            return view;
        }

        // Associate a ColorCard
        ColorCard card = new ColorCard(getContext());

        card.setTitle( versetCard.getVerset().get_Sourate().m_TitreAvecNumero );
        card.setBackgroundResourceId(R.color.accent_material_light);

        stickyCard.setCard(card);

        return view;
    }

    @Override
    public long getHeaderId(int position) {
        VersetCard card = (VersetCard)getItem(position);

        // The sourate number is the header id, so all verses of sourate 3 share id 3 and therefore
        // one header.
        return card.getVerset().get_Sourate().get_Num();
    }

    public void setCardListView(StickyCardListView cardListView) {
        this.mCardListView = cardListView;
    }

}
