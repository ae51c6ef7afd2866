/*
 * Holds one rendered tafsir line: its text plus basmala, Arabic and bold flags.
 */
package sydenix.lenoblecoran;

class TafsirLine {
    public String m_Texte;
    boolean m_IsBasmala = false;
    boolean m_IsArabicTexte = false;
    boolean m_IsBold = false;

    public TafsirLine() {}
}
