/*
 * Holds one index entry: its display text, which is "ERROR" until set, and the verses it refers
 * to. GetChildFromLine fills those verses through the live list that getVerset returns.
 */
package sydenix.lenoblecoran;

import java.util.ArrayList;
import java.util.List;

public class IndexChild
{
    private List<Verset> m_Verset;
    private String m_Texte;

    public List<Verset> getVerset()
    {
        return m_Verset;
    }

    public String getTexte()
    {
        return m_Texte;
    }

    public void setTexte(String i_Texte)
    {
        m_Texte = i_Texte;
    }

    public String getListeVersetAsString()
    {
        return Verset.GetListeVersetAsString(m_Verset);
    }

    public IndexChild()
    {
        m_Texte = "ERROR";
        m_Verset = new ArrayList<Verset>();
    }
}
