/*
 * Builds the expanded panel under a verse card and wires each of its options to an action on that
 * verse. The actions are opening the verse in its surah, opening its tafsir, toggling it as a
 * favourite, adding a bookmark, copying, sharing and reading it aloud. Every action takes the
 * surah and verse numbers from m_Verset. Copy and share open the same fragment and differ only by
 * a boolean flag. The surah mode read at construction decides which row is hidden: the
 * view-in-surah row in surah mode, the reading row outside it.
 */
package sydenix.lenoblecoran;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import it.gmariotti.cardslib.library.internal.CardExpand;

class VersetExpandCard extends CardExpand {

    private Verset m_Verset;
    ListVersetActivity m_VersetActivity;
    boolean m_ModeSourate;

    public VersetExpandCard(ListVersetActivity versetActivity, Verset verset) {
        super(versetActivity, R.layout.card_verset_expand);

        m_VersetActivity = versetActivity;
        m_Verset = verset;
        m_ModeSourate = m_VersetActivity.getModeSourate();
    }

    @Override
    public void setupInnerViewElements(ViewGroup viewGroup, View view) {

        // Nothing is wired when no view is passed in.
        if (view == null)
            return;

        TextView voir_dans_sourate_option = (TextView) view.findViewById(R.id.voir_dans_sourate_option);

        // In surah mode the view-in-surah row is hidden, but the listener below is still set on
        // its option.
        if (m_ModeSourate) {
            LinearLayout voir_dans_sourate_layout = (LinearLayout) view.findViewById(R.id.voir_dans_sourate_layout);
            voir_dans_sourate_layout.setVisibility(View.GONE);
        }

        voir_dans_sourate_option.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Opens a new list screen on the verse's surah, with the verse number as
                // verset_force and a fixed save_preference_prefix.
                Intent myIntent = new Intent(mContext, ListVersetActivity.class);
                myIntent.putExtra("num_sourate", m_Verset.get_Sourate().get_Num());
                myIntent.putExtra("verset_force", m_Verset.get_Num_verset());
                myIntent.putExtra("save_preference_prefix", "USELESS");

                mContext.startActivity(myIntent);
            }
        });

        TextView tafsir_option = (TextView) view.findViewById(R.id.tafsir_option);

        tafsir_option.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent myIntent = new Intent(mContext, TafsirActivity.class);
                myIntent.putExtra("num_sourate", m_Verset.get_Sourate().get_Num());
                myIntent.putExtra("num_verset", m_Verset.get_Num_verset());
                // The preference prefix is the first 10 characters of the French text, with spaces
                // turned into underscores, followed by the text's full length. For example, "Au
                // nom de Dieu, le Clément" (26 characters) gives "Au_nom_de_26".
                myIntent.putExtra("save_preference_prefix", StringLeft(m_Verset.get_FrenchTexte(), 10).replace(' ', '_') + Integer.toString(m_Verset.get_FrenchTexte().length()));

                mContext.startActivity(myIntent);
            }
        });

        // Declared final so that the click listener below can update them.
        final TextView favoris_option = (TextView) view.findViewById(R.id.favoris_option);
        final ImageView favoris_image = (ImageView) view.findViewById(R.id.favoris_image);

        // The first label and star show the stored state: a white star with "Retirer favoris" for
        // a favourite, and a black star with "Ajouter favoris" otherwise.
        if (FavorisManager.getInstance().IsVersetFavoris(m_Verset)) {
            favoris_option.setText("Retirer favoris");
            favoris_image.setImageDrawable(ResourcesCompat.getDrawable(m_VersetActivity.getResources(), R.drawable.ic_star_white, null));
        } else {
            favoris_option.setText("Ajouter favoris");
            favoris_image.setImageDrawable(ResourcesCompat.getDrawable(m_VersetActivity.getResources(), R.drawable.ic_star_black, null));
        }

        favoris_option.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The state is read again from FavorisManager on each tap rather than cached, so
                // the toggle follows the stored state. The change is saved before the label and
                // icon are flipped.
                if (FavorisManager.getInstance().IsVersetFavoris(m_Verset)) {
                    FavorisManager.getInstance().RemoveVersetFavorisAndSave(m_Verset);

                    favoris_option.setText("Ajouter favoris");
                    favoris_image.setImageDrawable(ResourcesCompat.getDrawable(m_VersetActivity.getResources(), R.drawable.ic_star_black, null));
                } else {

                    FavorisManager.getInstance().AddVersetFavorisAndSave(m_Verset);

                    favoris_option.setText("Retirer favoris");
                    favoris_image.setImageDrawable(ResourcesCompat.getDrawable(m_VersetActivity.getResources(), R.drawable.ic_star_white, null));
                }
            }
        });

        TextView marquePage_option = (TextView) view.findViewById(R.id.marque_page_option);

        marquePage_option.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The bookmark picker receives only the surah and verse numbers.
                MarquePageSelectorFragment marquePageFragment = MarquePageSelectorFragment.newInstance(m_Verset.get_Sourate().get_Num(), m_Verset.get_Num_verset());
                marquePageFragment.show(m_VersetActivity.getFragmentManager(), "marque_page_option");
            }
        });

        TextView copier_option = (TextView) view.findViewById(R.id.copier_option);

        copier_option.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // true selects copying; the share option below passes false to the same fragment.
                PartageVersetFragment partageFragment = PartageVersetFragment.newInstance(m_Verset.get_Sourate().get_Num(), m_Verset.get_Num_verset(), true);
                partageFragment.show(m_VersetActivity.getFragmentManager(), "copier_option");
            }
        });

        TextView partager_option = (TextView) view.findViewById(R.id.partager_option);

        partager_option.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                PartageVersetFragment partageFragment = PartageVersetFragment.newInstance(m_Verset.get_Sourate().get_Num(), m_Verset.get_Num_verset(), false);
                partageFragment.show(m_VersetActivity.getFragmentManager(), "partage_verset");
            }
        });


        // Reading options are shown only in surah mode, but their listeners are still set outside
        // it.
        if (!m_ModeSourate) {
            LinearLayout ligne_lire = (LinearLayout) view.findViewById(R.id.ligne_lire);
            ligne_lire.setVisibility(View.GONE);
        }

        TextView lire_verset = (TextView) view.findViewById(R.id.lire_verset);

        lire_verset.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // false reads just this verse; the next option passes true to read on from here.
                m_VersetActivity.LireVerset(m_Verset, false);
            }
        });

        TextView lire_partir_ici = (TextView) view.findViewById(R.id.lire_partir_ici);

        lire_partir_ici.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                m_VersetActivity.LireVerset(m_Verset, true);
            }
        });
    }

    /**
     * Returns at most the first num characters: "abc" with 10 gives "abc", and "abcdefghijkl" with
     * 10 gives "abcdefghij".
     */
    private String StringLeft(String s, int num) {
        return s.substring(0, Math.min(num, s.length()));
    }
}
