/*
 * Turns a sourate's commentary blocks into a flat list of display lines, either for the whole
 * sourate or for the one block covering a given verse. The blocks come from TafsirManager, which
 * loads them lazily, and the verse texts come from SourateManager. Each block is rendered as an
 * Arabic header, a blank line, a bold French header and a blank line, followed by one line per
 * commentary paragraph.
 */
package sydenix.lenoblecoran;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class TafsirHelper {
    private static final char Unicode_OrnateParenthese_Open = '\uFD3E';
    private static final char Unicode_OrnateParenthese_Close = '\uFD3F';

    public static List<TafsirLine> GetSourateTafsir(int num_sourate, int num_verset){
        List<TafsirLine> l_Ret = new ArrayList<>();

        List<Pair<List<Integer>, List<String>>> l_Data = null;

        // A verse number of 0 selects the whole sourate; any other value narrows the output to the
        // first block whose verse list contains that verse.
        if (num_verset != 0){

            l_Data = TafsirManager.getInstance().GetSourate(num_sourate).GetMapVersetsLigne();
            int i=0;
            // The scan stops with i on the first matching block, or with i equal to size() when no
            // block mentions the verse.
            for(;i<l_Data.size() && !l_Data.get(i).first.contains(num_verset); i++);

            // When no block covers the verse, the caller gets a single line reading Error and no
            // headers.
            if(i >= l_Data.size()) {
                TafsirLine l_Line = new TafsirLine();
                l_Line.m_Texte = "Error";
                l_Ret.add(l_Line);
                return l_Ret;
            }

            Pair<List<Integer>, List<String>> l_EntryTafsir = l_Data.get(i);


            // Reassigning l_Data to a one-element list lets the shared loop below render just this
            // block, and the TafsirSourate's own list is left untouched.
            l_Data = new ArrayList<Pair<List<Integer>, List<String>>>();
            l_Data.add(l_EntryTafsir);



            // The Basmala line comes before the block only when the block contains verse 1 and the
            // sourate has a Basmala.
            if(l_EntryTafsir.first.contains(1) && SourateManager.getInstance().getSourate(num_sourate).HasBasmala() == true){
                TafsirLine l_Line = new TafsirLine();
                l_Line.m_IsBasmala = true;
                l_Ret.add(l_Line);
            }

        }else {
            l_Data = TafsirManager.getInstance().GetSourate(num_sourate).GetMapVersetsLigne();

            if(SourateManager.getInstance().getSourate(num_sourate).HasBasmala() == true){
                TafsirLine l_Line = new TafsirLine();
                l_Line.m_IsBasmala = true;
                l_Ret.add(l_Line);
            }

        }

        // For example, a block for verses [3, 4] with two paragraphs adds six lines.
        for(Pair<List<Integer>, List<String>> l_EntryTafsir : l_Data){
            List<Integer> l_ListeVerset = l_EntryTafsir.first;
            List<String> l_Text = l_EntryTafsir.second;


            //////////////////////////
            //Header
            {
                TafsirLine l_Line = new TafsirLine();
                l_Line.m_IsArabicTexte = true;
                l_Line.m_Texte = GetVersetsArabic(num_sourate, l_ListeVerset);
                l_Ret.add(l_Line);
            }
            {
                TafsirLine l_Line = new TafsirLine();
                l_Ret.add(l_Line);
            }
            {
                TafsirLine l_Line = new TafsirLine();
                l_Line.m_IsBold = true;
                l_Line.m_Texte = GetVersetsFrancais(num_sourate, l_ListeVerset);
                l_Ret.add(l_Line);
            }
            {
                TafsirLine l_Line = new TafsirLine();
                l_Ret.add(l_Line);
            }
            //////////////////////////

            for (String texte : l_Text) {
                TafsirLine l_Line = new TafsirLine();
                l_Line.m_Texte = texte;
                l_Ret.add(l_Line);
            }

        }

        return l_Ret;
    }


    /**
     * For each verse in order, appends its French text, two spaces, its number between ornate
     * parentheses and two more spaces, so the result keeps a trailing double space. An empty list
     * gives an empty string.
     */
    private static String GetVersetsFrancais(int num_sourate, List<Integer> num_versets){
        String l_Ret = "";
        Sourate l_Sourate = SourateManager.getInstance().getSourate(num_sourate);

        for(int i=0; i<num_versets.size(); i++){
            int l_NumVerset = num_versets.get(i);
            l_Ret += l_Sourate.GetVerset(l_NumVerset).get_FrenchTexte();
            l_Ret += "  ";
            l_Ret += Unicode_OrnateParenthese_Open;
            l_Ret += l_Sourate.GetVerset(l_NumVerset).get_Num_verset_string();
            l_Ret += Unicode_OrnateParenthese_Close;
            l_Ret += "  ";

        }
        return l_Ret;
    }

    private static String GetVersetsArabic(int num_sourate, List<Integer> num_versets){
        String l_Ret = "";
        Sourate l_Sourate = SourateManager.getInstance().getSourate(num_sourate);

        for(int i=0; i<num_versets.size(); i++){
            int l_NumVerset = num_versets.get(i);
            l_Ret += l_Sourate.GetVerset(l_NumVerset).get_ArabicTexte();
            l_Ret += "  ";
            // Follows the same layout as the French header but uses Arabic-Indic digits, with the
            // closing parenthesis placed before the number and the opening one after it.
            l_Ret += Unicode_OrnateParenthese_Close;
            l_Ret += l_Sourate.GetVerset(l_NumVerset).get_Num_verset_arabic();
            l_Ret += Unicode_OrnateParenthese_Open;
            l_Ret += "  ";

        }
        return l_Ret;
    }

}
