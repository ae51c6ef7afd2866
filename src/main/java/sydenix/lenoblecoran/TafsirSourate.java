/*
 * Holds one sourate's commentary as an ordered list of pairs, each mapping a list of verse numbers
 * to its paragraphs.
 */
package sydenix.lenoblecoran;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

class TafsirSourate {
    private Sourate m_Sourate;
    private List<Pair<List<Integer>, List<String>>> m_MapVersetsLigne = new ArrayList<>();

    public List<Pair<List<Integer>, List<String>>> GetMapVersetsLigne() {
        return m_MapVersetsLigne;
    }

    TafsirSourate(int num_sourate){
        m_Sourate = SourateManager.getInstance().getSourate(num_sourate);
    }

    /**
     * Both lists are copied, so the caller may clear and reuse its own lists afterwards.
     */
    public void Add(List<Integer> versets_concerned, List<String> text){
        m_MapVersetsLigne.add(new Pair<>
                (new ArrayList<>(versets_concerned), new ArrayList<>(text)));
    }
}
