/*
 * Finds verses whose text in the chosen language contains every search word, and builds
 * highlighted copies of the matching text. Search walks each verse of each sura from
 * SourateManager, normalizes the verse text with the Simplify method for that language, and
 * requires each word to occur as a substring. The words themselves are not simplified here.
 * Matches in French and Arabic get a Spannable with yellow background spans stored on the verse,
 * while phonetic matches get none. The Cancelable is polled between verses, between suras and
 * inside the highlight loops, and a cancel returns what has been gathered so far.
 */
package sydenix.lenoblecoran;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchEngine {

    /**
     * Returns matches in sura and verse order, capped at nbVersetMax. With a cap of 50, the scan
     * stops at the 50th match. A cap of 0 or less still returns the first match, because the size
     * check only runs after an add.
     */
    static List<Verset> Search( List<String> wordToSearch, ListVersetActivity.LangueRecherche langue, int nbVersetMax, Cancelable cancelable  ) {
        List<Verset> res = new ArrayList<Verset>();

        // An empty word list returns no verses. Without this check, the all-words test would pass
        // for every verse.
        if( wordToSearch.isEmpty() || cancelable.IsCancelled() )
            return res;

        for(Sourate sourate : SourateManager.getInstance().getSourates() ) {
            for(Verset verset : sourate.GetVersets() ) {

                // Stays empty if langue is none of the three cases below, so no non-empty word can
                // match.
                String sourceSimplified = "";
                switch( langue ) {
                    case FRANCAIS:
                        sourceSimplified = SimplifyFrenchText(verset.get_FrenchTexte());
                        break;
                    case ARABE:
                        sourceSimplified = SimplifyArabicText(verset.get_ArabicTexte());
                        break;
                    case PHONETIC:
                        sourceSimplified = SimplifyPhoneticText(verset.get_TransliterationTexte());
                        break;
                }


                boolean match = true;

                // Every word must appear (an AND search), and a word may sit inside a longer one,
                // so "roi" matches "droit".
                for(String word : wordToSearch) {
                    if( ! sourceSimplified.contains(word) ) {
                        match = false;
                        break;
                    }
                }
                // Checked once per verse, so a cancel takes effect before the next verse is
                // simplified.
                if( cancelable.IsCancelled() )
                    return res;

                if(match) {
                    switch( langue ) {
                        case FRANCAIS:
                            // Positions found in the simplified text are applied to the original.
                            // This lines up because SimplifyFrenchText lowercases and swaps single
                            // characters, and the highlighter also clamps the span end.
                            verset.set_FrenchTexteAfterSearch( ConstructFrenchTexteAfterSearch(verset, sourceSimplified, wordToSearch, cancelable ) );
                            break;
                        case ARABE:
                            // The Arabic highlighter simplifies the text again with only the alef
                            // folding, which keeps the text's length, so indexes found in it still
                            // point into the original.
                            verset.set_ArabicTexteAfterSearch( ConstructArabicTexteAfterSearch(verset, wordToSearch, cancelable ) );
                            break;
                    }
                    res.add(verset);
                    // The cap is checked right after an add, so the list never holds more than the
                    // cap when the cap is 1 or more.
                    if( res.size() >= nbVersetMax )
                        return res;
                }
            }

            if( cancelable.IsCancelled() )
                return res;
        }

        return res;
    }


    /**
     * Returns the original French text with a yellow background over each occurrence of each word,
     * located in the simplified text. The search for a word resumes at the end of its last match,
     * so matches of the same word never overlap, while different words can get overlapping spans.
     */
    private static Spannable ConstructFrenchTexteAfterSearch(Verset verset, String txtSimplified, List<String> wordToSearch, Cancelable cancelable )
    {
        Spannable spannable = new SpannableString(verset.get_FrenchTexte());

        for(String word : wordToSearch ) {
            int found = txtSimplified.indexOf(word);

            while( found >= 0 ) {
                if( cancelable.IsCancelled() )
                    return spannable;

                // Clamped so that a simplified text longer than the original cannot place a span
                // past its end.
                int end = found + word.length();
                if( end > spannable.length() )
                {
                    end = spannable.length();
                }

                spannable.setSpan(new BackgroundColorSpan(Color.YELLOW), found, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                // An empty word gives found == end. Moving end forward makes the next indexOf
                // start further on instead of returning the same index forever.
                if( found == end ) end++;
                // Stops once end reaches the text length. For example, in a 10-char text, a match
                // ending at 10 ends the loop.
                if( end >= txtSimplified.length() )
                    break;

                found = txtSimplified.indexOf(word, end);
            }

        }

        return spannable;
    }

    private static Spannable ConstructArabicTexteAfterSearch(Verset verset, List<String> wordToSearch, Cancelable cancelable )
    {
        if(verset.get_Num_verset() == 164)
        {
            verset.set_FrenchTexteAfterSearch( new SpannableString(verset.get_FrenchTexte()));
        }

        // Only the alef variants are folded here, char for char, so each index still matches the
        // same char in the original Arabic text.
        String txtSimplified = SimplifyArabicTextReplace(verset.get_ArabicTexte());

        Spannable spannable = new SpannableString(verset.get_ArabicTexte());

        for(String word : wordToSearch ) {
            Pair<Integer, Integer> res = indexOfArabic(txtSimplified, word);

            while( res.first >= 0 ) {
                if( cancelable.IsCancelled() )
                    return spannable;

                // indexOfArabic returns an inclusive last index, so the exclusive span end is last
                // + 1. Any marks inside the word fall inside the span.
                int end = res.second+1;
                if( end > spannable.length() )
                {
                    end = spannable.length();
                }

                spannable.setSpan(new BackgroundColorSpan(Color.YELLOW), res.first, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                if( res.first == end ) end++;
                // Same stop rule as the French highlighter: no further search once end reaches the
                // text length.
                if( end >= txtSimplified.length() )
                    break;

                // Resumes the search after the previous match.
                res = indexOfArabic(txtSimplified, word, end);
            }

        }

        return spannable;
    }


    private static Pair<Integer, Integer> indexOfArabic(String txt, String txtToFind)
    {
        // Searches from the start of the text.
        return indexOfArabic(txt, txtToFind, 0);
    }

    // Finds txtToFind in txt while skipping diacritics; returns (first index, last index) or (-1, -1)
    private static Pair<Integer, Integer> indexOfArabic(String txt, String txtToFind, int offset)
    {
        // currentIndex counts the letters of txtToFind matched so far, and currentStart is where
        // the open partial match began, or -1 if none is open.
        int currentIndex = 0;
        int currentStart = -1;
        for(int i = offset; i < txt.length(); ++i )
        {
            // Text marks are skipped both before a match and inside it, so a word typed without
            // vowel marks matches the marked text. Marks inside the search word are never
            // compared, so such a word cannot match.
            if( IsArabicCharSimplified( txt.charAt(i) ) )
                continue;

            if( txt.charAt(i) == txtToFind.charAt(currentIndex) )
            {
                // The first matched letter fixes the start, and later skipped marks do not move
                // it.
                if( currentIndex ==0 ) currentStart = i;

                currentIndex++;
                if( currentIndex == txtToFind.length() )
                    return Pair.create(currentStart, i);
            } else {
                // A broken partial match restarts the scan just after its first letter.
                if( currentStart >= 0 )
                {
                    // Setting i to currentStart lets the loop's ++i retry from the letter after
                    // the failed start, so overlapping candidates are not missed. Searching "aab"
                    // in "aaab" fails at index 2, restarts at 1 and returns (1, 3).
                    i = currentStart;
                    currentIndex = 0;
                    currentStart = -1;
                    continue;
                }
                currentIndex = 0;
                currentStart = -1;

                if( txt.charAt(i) == txtToFind.charAt(currentIndex) )
                {
                    currentStart = i;

                    currentIndex++;
                    if( currentIndex == txtToFind.length() )
                        return Pair.create(currentStart, i);
                }
            }
        }

        // (-1, -1) tells the highlight loop to stop for this word.
        return Pair.create(-1, -1);
    }

    /**
     * Lowercases with the French locale and folds accented vowels and ÿ to plain letters, one char
     * for one, so "Élevé" becomes "eleve". Letters such as ç are left as they are.
     */
    static String SimplifyFrenchText(String txt)
    {
        txt = txt.toLowerCase(Locale.FRENCH);
        txt = txt.replace('é', 'e');
        txt = txt.replace('è', 'e');
        txt = txt.replace('ê', 'e');
        txt = txt.replace('ë', 'e');

        txt = txt.replace('à', 'a');
        txt = txt.replace('á', 'a');
        txt = txt.replace('ã', 'a');
        txt = txt.replace('â', 'a');
        txt = txt.replace('ä', 'a');

        txt = txt.replace('ù', 'u');
        txt = txt.replace('ú', 'u');
        txt = txt.replace('û', 'u');

        txt = txt.replace('î', 'i');
        txt = txt.replace('ï', 'i');
        txt = txt.replace('ì', 'i');
        txt = txt.replace('í', 'i');

        txt = txt.replace('ô', 'o');
        txt = txt.replace('ó', 'o');
        txt = txt.replace('ò', 'o');
        txt = txt.replace('ö', 'o');

        txt = txt.replace('ÿ', 'y');
        return txt;
    }

    static String SimplifyArabicText(String txt)
    {
        txt = txt.replace(new String(new char[]{}), "");
        txt = txt.replace(new String(new char[]{}), "");
        txt = txt.replace(new String(new char[]{}), "");
        txt = txt.replace(new String(new char[]{}), "");
        txt = txt.replace(new String(new char[]{}), "");
        txt = txt.replace(new String(new char[]{}), "");
        txt = txt.replace(new String(new char[]{}), "");
        txt = txt.replace(new String(new char[]{}), "");
        txt = txt.replace(new String(new char[]{}), "");
        txt = txt.replace(new String(new char[]{}), "");
        txt = txt.replace(new String(new char[]{}), "");
        txt = txt.replace(new String(new char[]{}), "");
        txt = txt.replace(new String(new char[]{}), "");
        txt = txt.replace(new String(new char[]{}), "");
        txt = txt.replace(new String(new char[]{}), "");
        txt = txt.replace(new String(new char[]{}), "");
        txt = txt.replace(new String(new char[]{}), "");
        txt = txt.replace(new String(new char[]{}), "");
        txt = txt.replace(new String(new char[]{}), "");
        txt = txt.replace(new String(new char[]{}), "");
        txt = txt.replace(new String(new char[]{}), "");

        // Ends with the same alef folding that the Arabic highlighter uses.
        return SimplifyArabicTextReplace(txt);
    }

    /**
     * Folds the alef forms with madda or hamza into plain alef. Replacing char for char keeps the
     * length and indexes of the text.
     */
    private static String SimplifyArabicTextReplace(String txt)
    {
        txt = txt.replace('آ', 'ا');
        txt = txt.replace('أ', 'ا');
        txt = txt.replace('إ', 'ا');
        return txt;
    }

    static String SimplifyPhoneticText(String txt)
    {
        txt = txt.replace("", "");
        txt = txt.replace("", "");
        txt = txt.replace("", "");

        txt = txt.replace("", "");
        txt = txt.replace("", "");
        txt = txt.replace("", "");
        txt = txt.replace("", "");
        txt = txt.replace("", "");
        txt = txt.replace("", "");
        txt = txt.replace("", "");
        txt = txt.replace("", "");
        txt = txt.replace("", "");

        // This replacement runs before lowercasing, so it only sees uppercase letters.
        txt = txt.replace("AA", "");

        // Lowercasing comes after the case-sensitive steps above and before the ones below.
        txt = txt.toLowerCase(Locale.FRENCH);

        txt = txt.replace("", "");
        txt = txt.replace("", "");

        // Collapses runs of a repeated character so that a doubled and a single letter compare
        // alike, for example "allah" becomes "alah".
        txt = RemoveConsecutiveCharacter(txt);

        txt = txt.replace(new String(new char[]{}), "");
        txt = txt.replace(new String(new char[]{}), "");
        txt = txt.replace(new String(new char[]{}), "");
        txt = txt.replace(new String(new char[]{}), "");
        txt = txt.replace(new String(new char[]{}), "");

        // Spaces are removed only after the runs are collapsed, so letters on either side of a
        // space are not merged: "al lah" becomes "allah".
        txt = txt.replace(" ", "");
        return txt;
    }

    /**
     * Keeps each char that differs from the last kept char. Empty input gives an empty result.
     */
    private static String RemoveConsecutiveCharacter(String txt) {
        String res = "";
        for(int i = 0; i < txt.length(); ++i)
        {
            if(i==0)
            {
                res += txt.charAt(i);
            }
            else
            {
                if(txt.charAt(i) != res.charAt(res.length()-1))
                    res += txt.charAt(i);
            }
        }

        return res;
    }


    // Arabic combining marks (U+064B to U+065F)
    private static boolean IsArabicCharSimplified(char c)
    {
        return c >= 0x064B && c <= 0x065F;
    }

}
