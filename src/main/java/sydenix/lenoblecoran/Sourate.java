/*
 * Holds one sura: its number, its title forms, its verses and its read percentage. SetTitre
 * derives the French part, the phonetic part and the numbered title from a single title string,
 * and verses are looked up by their 1-based number.
 */
package sydenix.lenoblecoran;

import java.util.List;

public class Sourate {

    public String m_Titre;
    public String m_TitreAvecNumero;

    public String m_TitrePartieFr;
    public String m_TitrePartiePhonetique;
    public String m_ArabicTitre;
    public String m_ArabicTitreFormate;

    public List<Verset> m_Versets;

    private String m_Num_string;
    private int m_Num;
    public int m_PctLu;

    Sourate(int num) {
        m_Num  = num;
        m_Num_string = Integer.toString(m_Num);
    }

    /**
     * Suras 1 and 9 report no basmala, and all other numbers report one.
     */
    public boolean HasBasmala() {
        if (m_Num  == 1 || m_Num  == 9 )
            return false;

        return true;
    }

    /**
     * num is 1-based, so verse 1 is at index 0. A number outside 1 to the verse count throws.
     */
    public Verset GetVerset(int num) {
        return m_Versets.get(num - 1);
    }

    public List<Verset> GetVersets() {
        return m_Versets;
    }

    public int GetNbVersets() {
        return m_Versets.size();
    }


    public int get_Num() {
        return m_Num;
    }
    public String get_Num_string() {return m_Num_string; }
    public void SetTitre(String titre) {
        m_Titre = titre;

        // Expects "French (phonetic)": "La Vache (Al-Baqara)" gives "La Vache" and "Al-Baqara".
        // The last char is dropped, and a title without " (" makes substring throw.
        m_TitrePartieFr = titre.substring(0, titre.indexOf(" ("));
        m_TitrePartiePhonetique = titre.substring(titre.indexOf("(")+1, titre.length()-1);

        m_TitreAvecNumero = get_Num_string() + ". " + titre;

    }
}
