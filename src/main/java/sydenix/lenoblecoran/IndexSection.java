/*
 * Holds a titled index section and its list of IndexParent headings; getParent() returns the field
 * itself, so callers add headings to the section directly.
 */
package sydenix.lenoblecoran;

import java.util.ArrayList;
import java.util.List;

public class IndexSection {
    private String m_Titre = "ERROR";
    private List<IndexParent> m_Parent = new ArrayList<>();

    public IndexSection(String titre) {
        m_Titre = titre;
    }

    public List<IndexParent> getParent() {
        return(m_Parent);
    }

    public String getTitre() { return m_Titre; }
    public void setTitre(String titre) {
        m_Titre = titre;
    }

}
