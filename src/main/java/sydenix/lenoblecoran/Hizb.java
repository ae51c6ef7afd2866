/*
 * Holds one hizb: its number and four marker verses, namely the verse where it starts and the
 * verses at its first, second and third quarter. HizbManager fills these, and HizbAdapter shows
 * them.
 */
package sydenix.lenoblecoran;

public class Hizb
{
    /**********************************************************************************************/
    // VARIABLES
    ////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Entre 1 et 60
     */
    public int m_Num;

    /**
     * Le Hizb
     */
    public Verset m_Verset;
    /**
     * Le verset 1/4
     */
    public Verset m_Quarter1;
    /**
     * Le verset 1/2
     */
    public Verset m_Quarter2;
    /**
     * Le verset 3/4
     */
    public Verset m_Quarter3;

    /**********************************************************************************************/
    // CONSTRUCTOR
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public Hizb(int i_Num)
    {
        // Only the number is set here; the four verse fields stay null until HizbManager assigns
        // them.
        m_Num = i_Num;
    }
}
