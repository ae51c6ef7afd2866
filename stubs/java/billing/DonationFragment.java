/*
 * Stand-in for the donation screen behind nav_don. Google Play billing is a billing service that
 * is not rebuilt here: the screen offers the donation and every purchase answers unpaid.
 */
package billing;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class DonationFragment extends Fragment {
    public static DonationFragment newInstance() {
        return new DonationFragment();
    }

    /** The billing stand-in: no purchase is ever paid. */
    public static boolean purchase(String productId) {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView text = new TextView(getActivity());
        text.setText("Soutenez le d\u00e9veloppement de l'application par un don.");
        Button button = new Button(getActivity());
        button.setText("Faire un don");
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean paid = purchase("don");
                Toast.makeText(getActivity(), paid ? "Merci pour votre don !" : "Paiement non effectu\u00e9", Toast.LENGTH_SHORT).show();
            }
        });
        layout.addView(text);
        layout.addView(button);
        return layout;
    }
}
