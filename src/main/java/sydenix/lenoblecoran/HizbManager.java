/*
 * Builds the ordered list of hizbs by streaming the asset quran-data.xml through a pull parser and
 * reading each quarter element's surah and verse attributes. Quarter elements are used in groups
 * of four. The first element of a group starts a new Hizb, numbered from 1. The next three fill
 * its quarter verses, and the fourth also appends it to the list. Verses come from SourateManager,
 * so that manager must be loaded before Initialize runs. Parse and read errors are printed, and
 * the list keeps the hizbs completed before the error.
 */
package sydenix.lenoblecoran;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HizbManager
{

    /**********************************************************************************************
     * Singleton
     */
    private static HizbManager m_Instance = new HizbManager();
    public static HizbManager getInstance()
    {
        return m_Instance;
    }

    private Context m_Context;
    /**
     * HizbAdapter holds this same list object, so it sees any later clear and reload.
     */
    private List<Hizb> m_Hizbs;

    /**********************************************************************************************/
    // CONSTRUCTOR
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private HizbManager()
    {
        m_Hizbs = new ArrayList<Hizb>();
    }

    /**********************************************************************************************/
    // GETTER/SETTER
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public List<Hizb> getHizbs()
    {
        return m_Hizbs;
    }

    /**********************************************************************************************/
    // INITIALIZE
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public void Initialize(Context i_Context)
    {
        m_Context = i_Context;
        // Clearing first lets a repeated Initialize rebuild the list instead of doubling it.
        m_Hizbs.clear();
        LoadHizb();
    }

    private void LoadHizb()
    {
        // Ouvre le fichier à partir des assets
        try (InputStream file = m_Context.getAssets().open("quran-data.xml"))
        {

            // Parse le fichier
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            // A null encoding lets the parser take the encoding from the document itself.
            xpp.setInput(file, null);
            int eventType = xpp.getEventType();

            int has_hizb = 0;
            Hizb hizb = null;

            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                String tagName = xpp.getName();

                switch (eventType)
                {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // Only quarter start tags are used; every other event and tag is passed
                        // over, and tagName is read only in this case.
                        if (tagName.equalsIgnoreCase("quarter"))
                        {
                            // The attributes are read by position: index 1 is the surah number and
                            // index 2 the verse number, so the file's attribute order must match.
                            int num_sourate = Integer.parseInt(xpp.getAttributeValue(1));
                            int num_verset = Integer.parseInt(xpp.getAttributeValue(2));
                            Verset verset = SourateManager.getInstance().getSourate(num_sourate).GetVerset(num_verset);

                            // Charge les hizb
                            if (hizb == null)
                            {
                                has_hizb++;
                                hizb = new Hizb(has_hizb);
                                hizb.m_Verset = verset;
                            }
                            else
                            {
                                if (hizb.m_Quarter1 == null)
                                    hizb.m_Quarter1 = verset;
                                else if (hizb.m_Quarter2 == null)
                                    hizb.m_Quarter2 = verset;
                                else if (hizb.m_Quarter3 == null)
                                {
                                    hizb.m_Quarter3 = verset;
                                    // A hizb is added only once its group of four is complete, so
                                    // a trailing group of one to three quarter elements at the end
                                    // of the file is dropped.
                                    m_Hizbs.add(hizb);
                                    hizb = null;
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                // next also throws on malformed XML, which ends the loop through the catch below.
                eventType = xpp.next();
            }

        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

}
