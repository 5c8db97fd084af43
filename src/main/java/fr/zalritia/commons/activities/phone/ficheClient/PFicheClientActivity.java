/*
 * Shows the client that ClientUtils has stored: its name at the top, then one view per entry of
 * listOptions, in list order. The edit option asks for a new name, saves it on the client and
 * updates the displayed text. Subclasses add entries in addOptions. The edit option is built
 * before that call, so an override can keep it or leave it out.
 */
package fr.zalritia.commons.activities.phone.ficheClient;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.zalritia.commons.R;
import fr.zalritia.commons.activities.panier.OptionLine;
import fr.zalritia.commons.popup.communication.InputPopupNice;
import fr.zalritia.commons.ui.RCFragmentActivity;
import fr.zalritia.core.model.clients.Client;
import fr.zalritia.core.model.clients.ClientUtils;

import java.util.ArrayList;
import java.util.List;

/** The client sheet: the name of the client that ClientUtils holds, and its options. */
public abstract class PFicheClientActivity extends RCFragmentActivity {
    protected final List<OptionLine> listOptions = new ArrayList<>();
    protected OptionLine optionEditClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A stored client must be present, since its nom is read straight away.
        Client client = ClientUtils.getStoredClient();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView nom = (TextView) getLayoutInflater().inflate(R.layout.panier_text_line, layout, false);
        nom.setText(client.getDataAsString("nom"));
        layout.addView(nom);
        optionEditClient = new OptionLine.Click(R.color.ak_dark_purple, R.string.edit, null) {
            @Override
            protected void onClick(Activity context) {
                InputPopupNice popup = new InputPopupNice(getString(R.string.edit));
                popup.setOnValidateListener(input -> {
                    // The input is saved exactly as typed, then displayed.
                    client.setData("nom", input);
                    client.save();
                    nom.setText(input);
                });
                popup.show(context);
            }

            @Override
            public String getDescriptionName() {
                return "editer_client";
            }
        };
        addOptions();
        for (OptionLine option : listOptions) {
            // Each option gets an empty onDone, so nothing is refreshed after an action.
            layout.addView(option.createView(this, () -> { }));
        }
        setContentView(layout);
    }

    protected void addOptions() {
        listOptions.add(optionEditClient);
    }
}
