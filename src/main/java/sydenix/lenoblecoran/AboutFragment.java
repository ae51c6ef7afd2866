/*
 * Builds the about screen: it inflates a layout, fills several justified text views with French
 * messages (thanks, translator, contact, sharing, rating, donation) and wires one button under
 * most of them to an action outside the screen. Android calls onAttach before onCreateView, and
 * onAttach stores the host activity as the listener that the donation button later uses to switch
 * screens. onCreateView keeps the activity in a field that the e-mail click and its failure toast
 * rely on. The contact, rating and privacy buttons catch the case where no installed app handles
 * the intent, and sharing goes through a system chooser.
 */
package sydenix.lenoblecoran;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import de.cketti.mailto.EmailIntentBuilder;

public class AboutFragment extends Fragment {
    /**
     * Set in onAttach from the host activity. Because of the cast there, a host that does not
     * implement the interface fails when the fragment is attached, not later when the donation
     * button is tapped.
     */
    private IChangeFragmentListener m_Listener;
    /**
     * Captured at the start of onCreateView. It is the context for building the e-mail intent and
     * for the toast shown when no mail app exists.
     */
    Activity m_Context;

    /**
     * Takes no arguments and puts nothing in a bundle, so every instance starts the same.
     */
    public static AboutFragment newInstance() {
        AboutFragment fragment = new AboutFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        m_Context = getActivity();
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        // One variable is reused for each text block. Each findViewById result is cast, so the
        // layout must declare these ids as TextViewEx, or the cast throws ClassCastException.
        TextViewEx text;

        text = (TextViewEx)view.findViewById(R.id.remerciement);
        text.setTextAlign(Paint.Align.LEFT);
        text.setText(
            "Mon entière reconnaissance va tout d'abord à Allah sans qui nulle action ne peut aboutir.\n" +
            "Je dédie entièrement ce travail à mon père et à ma mère, mes piliers, mes exemples, sans qui je n'en serais pas là aujourd'hui.\n"
            , true);


        text = (TextViewEx)view.findViewById(R.id.traducteur);
        text.setTextAlign(Paint.Align.LEFT);
        text.setText(
            "La traduction utilisée dans cette application est celle du professeur marocain Mohammed Chiadmi (Rahimahou Allah).\n"
            , true);

        text = (TextViewEx)view.findViewById(R.id.contacter);
        text.setTextAlign(Paint.Align.LEFT);
        text.setText(
                "\nN'hésitez pas à contacter le développeur de cette application pour toutes remarques, suggestions, demandes de fonctionnalités, bug...etc"
                , true);

        Button bouton_contacter = (Button)view.findViewById(R.id.bouton_contacter);
        bouton_contacter.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The builder turns the recipient and subject into an e-mail intent. startActivity
                // throws ActivityNotFoundException when no app can take it, and the catch turns
                // that into a short toast instead of a crash.
                final Intent emailIntent = EmailIntentBuilder.from(m_Context)
                        .to("contact@app-info.example")
                        .subject("Le Noble Coran")
                        .build();
                try {
                    startActivity(emailIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(m_Context,
                            "Aucune application e-mail trouvée.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        text = (TextViewEx)view.findViewById(R.id.partager);
        text.setTextAlign(Paint.Align.LEFT);
        text.setText(
                "\nSi cette application vous a plu, n'hésitez à la partager et ainsi en faire profiter vos connaissances."
                , true);

        Button bouton_partager = (Button)view.findViewById(R.id.bouton_partager);
        bouton_partager.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A plain-text ACTION_SEND intent carrying the promotional text, with its link, as
                // EXTRA_TEXT.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        "Application \"Le Noble Coran\" :\n" +
                        "Celle-ci propose l'intégralité du Coran avec une traduction contemporaine, " +
                        "un tafsir (exégèse) complet, un index thématique complet du Coran, +40 récitations audio " +
                        "(dont le Français), des modes de recherche inédits (par phonétique), des " +
                        "programmes de lecture (pour lire le Coran en une période donnée), une gestion des favoris " +
                        "et des marque-pages...etc\n" +
                        "(https://app-info.example/share)");
                // createChooser shows the app picker on every tap instead of reusing a default app
                // the user may have set.
                startActivity(Intent.createChooser(sendIntent, "Share using"));
            }
        });

        text = (TextViewEx)view.findViewById(R.id.noter);
        text.setTextAlign(Paint.Align.LEFT);
        text.setText(
                "\nPrenez aussi le temps s'il vous plaît de noter l'application sur le Play Store.\n" +
                "C'est le meilleur moyen d'aider à son référencement et ainsi faciliter sa remontée dans les résultats de recherche."
                , true);

        Button bouton_noter = (Button)view.findViewById(R.id.bouton_noter);
        bouton_noter.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The market: scheme opens the store app directly on this package's page. If no
                // app handles that scheme, the catch retries with the equivalent web address.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + "sydenix.lenoblecoran")));
                } catch (ActivityNotFoundException ignored) {
                    // No store app installed: open the store page in a browser
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + "sydenix.lenoblecoran")));
                }
            }
        });


        text = (TextViewEx)view.findViewById(R.id.don);
        text.setTextAlign(Paint.Align.LEFT);
        text.setText(
                "\n" +
                "Le développement de cette application a nécessité des centaines d'heures de travail, " +
                "guidé par le souhait qu'elle soit utile au plus grand nombre.\n" +
                "Elle est et restera gratuite, sans aucune publicité.\n" +
                "\n" +
                "Néanmoins, si vous avez l'envie et la capacité de remercier le développeur pour son travail, " +
                "votre don sera apprécié."
                , true);

        Button bouton_don = (Button)view.findViewById(R.id.bouton_don);
        bouton_don.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Starts no activity itself. It asks the host, through the listener, to switch to
                // the screen tied to the nav_don id.
                m_Listener.onChangeFragment(R.id.nav_don);
            }
        });

        Button bouton_privacy = (Button)view.findViewById(R.id.bouton_privacy);
        bouton_privacy.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the privacy policy page. If no app can view the URL, the exception is
                // swallowed and the tap does nothing.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-info.example/privacy")));
                } catch (ActivityNotFoundException ignored) {
                }
            }
        });

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The cast fails when the host activity does not implement the interface. The rethrow
            // keeps the exception type and adds a message naming the activity.
            m_Listener = (IChangeFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement IChangeFragmentListener");
        }
    }
}
