/*
 * Expanded part of a sourate card, whose tafsir option opens TafsirActivity for that sourate.
 */
package sydenix.lenoblecoran;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.gmariotti.cardslib.library.internal.CardExpand;

/*
    Define the expand part of the sourate card
 */
class SourateExpandCard extends CardExpand  {
    private Sourate m_Sourate;

    public SourateExpandCard(Context context, Sourate sourate) {
        super(context, R.layout.card_sourate_expand);
        m_Sourate = sourate;
     }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        // Nothing can be wired without the inflated view; a layout lacking the tafsir_option view
        // is also left without a click handler.
        if (view == null)
            return;

        TextView tafsirOption = (TextView) view.findViewById(R.id.tafsir_option);

        if (tafsirOption != null) {
            tafsirOption.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent i = new Intent(mContext, TafsirActivity.class);

                    i.putExtra("num_sourate", m_Sourate.get_Num());
                    // Key stem for the saved tafsir scroll position: the French title part with
                    // spaces turned into underscores, plus _COMPLET, so a title A B gives
                    // A_B_COMPLET. No num_verset is sent, so TafsirActivity falls back to its
                    // default of 0.
                    i.putExtra("save_preference_prefix", m_Sourate.m_TitrePartieFr.replace(' ', '_') + "_COMPLET");
                    mContext.startActivity(i);
                }
            });
        }
    }
}
