/*
 * Loads commentary text files from the app's assets on demand and caches one TafsirSourate per
 * sourate in a list of 114 slots. Initialize must run first, because it stores the Context used to
 * open the assets and fills every slot with null. GetSourate loads a slot the first time it finds
 * it null and returns the cached object on later calls.
 */
package sydenix.lenoblecoran;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class TafsirManager {
    private Context m_Context;
    private List<TafsirSourate> m_Tafsirs = new ArrayList<>();

    private static TafsirManager m_Instance = new TafsirManager();

    private TafsirManager(){

    }

    public static TafsirManager getInstance() {
        return m_Instance;
    }

    public TafsirSourate GetSourate(int num_sourate){
        // num_sourate is 1-based, so index 0 holds sourate 1.
        TafsirSourate l_Ret = m_Tafsirs.get(num_sourate-1);
        if(l_Ret == null){
            LoadTafsir(num_sourate);
            l_Ret = m_Tafsirs.get(num_sourate-1);
        }
        return l_Ret;
    }

    public void Initialize(Context ctx){
        m_Context = ctx;

        m_Tafsirs.clear();

        for(int i=1; i<115; i++)
            m_Tafsirs.add(null);
    }

    private void LoadTafsir(int num_sourate){
        // The number is zero-padded to three digits, so sourate 7 reads tafsir/007.txt.
        String filename = String.format("%03d", num_sourate) + ".txt";


        TafsirSourate l_TafsirSourate =  new TafsirSourate(num_sourate);


        try (InputStream is = m_Context.getAssets().open("tafsir/" + filename)) {
            if (is != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(is);
                BufferedReader reader = new BufferedReader(inputStreamReader);


                // Reading contents of file line by line

                List<Integer> l_VersetConcerned = new ArrayList<>();
                List<String> l_Tafsirs = new ArrayList<>();


                try {
                    String Line;
                    while((Line = reader.readLine()) != null) {
                        if(Line.isEmpty())
                            continue;

                        // A line starting with # begins a new block: the pending verses and text
                        // are stored first, and then the header supplies the next verse list.
                        if(Line.charAt(0) == '#'){
                            if(l_VersetConcerned.size() != 0) {
                                l_TafsirSourate.Add(l_VersetConcerned, l_Tafsirs);

                                // Clearing here is possible because Add copies both lists into the
                                // stored pair.
                                l_Tafsirs.clear();
                            }

                            l_VersetConcerned = ExactVersetConcerned(Line);
                        }else{
                            l_Tafsirs.add(Line);

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Stores the last block, which no later # line flushes; this also runs when
                // reading stopped on an exception.
                l_TafsirSourate.Add(l_VersetConcerned, l_Tafsirs);

            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Removing and then inserting at the same index replaces the null slot and keeps the list
        // at 114 entries.
        m_Tafsirs.remove(num_sourate-1);
        m_Tafsirs.add(num_sourate-1, l_TafsirSourate);



    }

    private List<Integer> ExactVersetConcerned(String rawData){
        List<Integer> l_Ret = new ArrayList<>();

        // Drops the leading # and parses the numbers separated by semicolons, so #3;4 gives [3,
        // 4]; a part that is not a number throws NumberFormatException.
        String[] data = rawData.substring(1).split(";");
        for(String s : data){
            l_Ret.add(Integer.parseInt(s));
        }

        return l_Ret;
    }

}
