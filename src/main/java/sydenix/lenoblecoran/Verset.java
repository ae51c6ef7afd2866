/*
 * Holds one verse's number and French text, along with display variants set later through setters:
 * Arabic text, coloured Arabic, transliteration and search-highlighted Spannables. The constructor
 * normalises the French text and derives the verse number as a decimal string and as Arabic-Indic
 * digits, both with and without ornate parentheses. A static helper formats a list of verses as a
 * reference string.
 */
package sydenix.lenoblecoran;

import android.text.Spannable;

import java.util.List;

public class Verset {
    private Sourate m_Sourate;
    private int m_Num_verset;
    private String m_Num_verset_string;
    private String m_Num_verset_arabic;
    private String m_Num_verset_arabic_with_parenthese;
    private String m_FrenchTexte;
    private String m_ArabicTexte;
    private Spannable m_ArabicColouredTexte;
    private String m_TransliterationTexte;

    private Spannable m_FrenchTexteAfterSearch;
    private Spannable m_ArabicTexteAfterSearch;
    private Spannable m_TransliterationTexteAfterSearch;


    public Sourate get_Sourate() {
        return m_Sourate;
    }

    public int get_Num_verset() {
        return m_Num_verset;
    }

    public String get_Num_verset_string(){ return m_Num_verset_string; }

    public String get_Num_verset_arabic_with_parenthese() {
        return m_Num_verset_arabic_with_parenthese;
    }

    public String get_Num_verset_arabic() {
        return m_Num_verset_arabic;
    }

    public String get_FrenchTexte() {
        return m_FrenchTexte;
    }

    public String get_ArabicTexte() {
        return m_ArabicTexte;
    }

    public Spannable get_ArabicColouredTexte() {
        return m_ArabicColouredTexte;
    }

    public String get_TransliterationTexte() { return m_TransliterationTexte; }

    public void set_ArabicTexte(String value){
        m_ArabicTexte = value;
    }

    public void set_ArabicColouredTexte(Spannable value){
        m_ArabicColouredTexte = value;
    }

    public void set_TransliterationTexte(String value){ m_TransliterationTexte = value; }


    public Spannable get_FrenchTexteAfterSearch(){ return m_FrenchTexteAfterSearch; }
    public Spannable get_ArabicTexteAfterSearch(){ return m_ArabicTexteAfterSearch; }
    public Spannable get_TransliterationTexteAfterSearch(){ return m_TransliterationTexteAfterSearch; }

    public void set_FrenchTexteAfterSearch(Spannable value){
        m_FrenchTexteAfterSearch = value;
    }
    public void set_ArabicTexteAfterSearch(Spannable value){
        m_ArabicTexteAfterSearch = value;
    }
    public void set_TransliterationTexteAfterSearch(Spannable value){ m_TransliterationTexteAfterSearch = value; }



    public Verset(Sourate ssr, String txt_francais, int num_verset) {
        m_Sourate = ssr;
        m_Num_verset = num_verset;
        // Right single quotation marks become plain apostrophes in the stored French text.
        m_FrenchTexte = txt_francais.replace('\u2019', '\'');

        m_Num_verset_string = Integer.toString(m_Num_verset);

        ConvertNumVersetStringToArabic();
    }

    private void ConvertNumVersetStringToArabic(){
        m_Num_verset_arabic = "";
        m_Num_verset_arabic_with_parenthese = "";

        m_Num_verset_arabic_with_parenthese+= "\ufd3e";

        char arabicDigit;
        for(int i=0; i<m_Num_verset_string.length(); i++){
            // A digit character yields 0 to 9, while a minus sign yields -1, which GetArabicDigit
            // maps to ?.
            int num = Character.getNumericValue(m_Num_verset_string.charAt(i));
            arabicDigit = GetArabicDigit(num);
            m_Num_verset_arabic += arabicDigit;

            m_Num_verset_arabic_with_parenthese+= arabicDigit;
        }

        m_Num_verset_arabic_with_parenthese+= "\ufd3f";

    }

    /**
     * Builds sourateNumber/verseNumber entries joined by semicolons; for example, verses 255 and
     * 256 of a sourate whose number string is S give S/255;S/256.
     */
    public static String GetListeVersetAsString(List<Verset> lv){
        // Without this early return, the trim below would call substring(0, -1) on an empty string
        // and throw.
        if(lv.isEmpty())
            return "";

        String l_ListeVerset = "";
        for (Verset v : lv){
            l_ListeVerset+= v.get_Sourate().get_Num_string();
            l_ListeVerset+= "/";
            l_ListeVerset+= v.get_Num_verset_string();
            l_ListeVerset+= ";";
        }
        // Drops the semicolon appended after the last entry.
        l_ListeVerset = l_ListeVerset.substring(0, l_ListeVerset.length()-1);

        return l_ListeVerset;
    }

    private char GetArabicDigit(int num){
        switch (num){
            case 0: return '\u0660';
            case 1: return '\u0661';
            case 2: return '\u0662';
            case 3: return '\u0663';
            case 4: return '\u0664';
            case 5: return '\u0665';
            case 6: return '\u0666';
            case 7: return '\u0667';
            case 8: return '\u0668';
            case 9: return '\u0669';
            default: return '?';
        }

    }
}
