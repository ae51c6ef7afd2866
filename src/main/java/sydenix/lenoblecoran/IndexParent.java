/*
 * Holds one index heading whose text defaults to "ERROR" until set, and a list of IndexChild
 * entries that callers fill directly through getChild().
 */
package sydenix.lenoblecoran;

import java.util.ArrayList;
import java.util.List;

public class IndexParent  {
        private String m_Texte = "ERROR";
        private List<IndexChild> m_Child = new ArrayList<>();

        public IndexParent() {
        }

        public List<IndexChild> getChild() {
            return(m_Child);
        }

        public String getTexte() { return m_Texte; }
        public void setTexte(String texte) {
            m_Texte = texte;
        }

}
