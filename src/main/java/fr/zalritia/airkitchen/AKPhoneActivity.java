/*
 * Phone shell that the phone screens extend. onCreate inflates shell_phone and wires the header's
 * left button to the drawer, the back text and the footer's client button, then inserts the
 * subclass's content and title. Subclasses supply title and content and can hide or repurpose
 * parts of the shell through the protected helpers. The client button works on the current
 * document from DocHolder, either opening its client's sheet or first letting the user attach a
 * client.
 */
package fr.zalritia.airkitchen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fr.zalritia.airkitchen.activities.phone.AKPFicheClientActivity;
import fr.zalritia.airkitchen.activities.phone.AKPhoneWebViewActivity;
import fr.zalritia.airkitchen.activities.phone.configuration.AKPhoneConfigurationActivity;
import fr.zalritia.airkitchencore.AKActivity;
import fr.zalritia.core.database.QueryExecutor;
import fr.zalritia.core.database.UIFront;
import fr.zalritia.core.holder.DocHolder;
import fr.zalritia.core.holder.VendeurHolder;
import fr.zalritia.core.model.clients.Client;
import fr.zalritia.core.model.clients.ClientUtils;
import fr.zalritia.core.model.document.LMDocument;
import fr.zalritia.core.utils.GetterUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Phone shell: a header and a footer around the screen's content, and a drawer holding the menu. */
public abstract class AKPhoneActivity extends AKActivity {
    protected View btnMenu;
    /**
     * Looks the drawer up at click time, so the listener can be built with the instance before any
     * layout exists.
     */
    protected final View.OnClickListener onOpenDrawer = v -> toggleMenu(findViewById(R.id.shell_menu));

    protected abstract String getActivityTitle();

    protected abstract View getContentLayout(LayoutInflater inflater, ViewGroup parent);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shell_phone);
        btnMenu = findViewById(R.id.shell_btn_left);
        btnMenu.setOnClickListener(onOpenDrawer);
        findViewById(R.id.shell_txt_back).setOnClickListener(v -> onBackPressed());
        // The footer, which holds the client button, stays visible unless a subclass returns false
        // from manageArticleAndClients.
        findViewById(R.id.shell_footer).setVisibility(manageArticleAndClients() ? View.VISIBLE : View.GONE);
        findViewById(R.id.shell_btn_client).setOnClickListener(v -> openClient());
        ViewGroup content = findViewById(R.id.shell_content);
        // The subclass's getContentLayout runs here, inside onCreate, after the shell is inflated
        // so the content has its parent.
        content.addView(getContentLayout(getLayoutInflater(), content));
        ((TextView) findViewById(R.id.shell_title)).setText(getActivityTitle());
    }

    @Override
    protected Map<Integer, Class<? extends Activity>> getMenuEntries() {
        Map<Integer, Class<? extends Activity>> entries = new LinkedHashMap<>();
        entries.put(R.string.menu_back_office, AKPhoneWebViewActivity.class);
        if (VendeurHolder.getCurrentVendeur() != null) {
            entries.put(R.string.menu_conf, AKPhoneConfigurationActivity.class);
        }
        return entries;
    }

    protected boolean manageArticleAndClients() {
        return true;
    }

    /**
     * If the current document's id_client resolves to a client, stores it and opens the client
     * sheet. Otherwise it lists every client by id; a choice writes id_client and nom_client into
     * the document, saves it only when it already has a key above zero, and calls this method
     * again so the chosen client's sheet opens.
     */
    private void openClient() {
        LMDocument doc = DocHolder.getInstance().getOrCreateCurrentDoc();
        Client client = UIFront.getById(Client.class, GetterUtil.getLong(doc.getData("id_client")));
        if (client != null) {
            ClientUtils.storeClient(client);
            startActivity(new Intent(this, AKPFicheClientActivity.class));
            return;
        }
        List<HashMap<String, Object>> clients = QueryExecutor.rawSelect("SELECT id_client, nom FROM clients ORDER BY id_client");
        // noms and clients share indexes, so the dialog's which picks the matching row; with no
        // clients the dialog shows no items.
        String[] noms = new String[clients.size()];
        for (int i = 0; i < noms.length; i++) {
            noms[i] = String.valueOf(clients.get(i).get("nom"));
        }
        new AlertDialog.Builder(this).setItems(noms, (dialog, which) -> {
            doc.setData("id_client", clients.get(which).get("id_client"));
            doc.setData("nom_client", noms[which]);
            if (doc.getKeyValue() > 0) {
                doc.save();
            }
            openClient();
        }).show();
    }

    /**
     * Works on the same view as btnMenu: its icon and listener are replaced, so the drawer no
     * longer opens from it.
     */
    protected void setHeaderOnBackArrow() {
        ImageView left = findViewById(R.id.shell_btn_left);
        left.setImageResource(R.drawable.shell_arrow_back);
        left.setOnClickListener(v -> onBackPressed());
    }

    protected void hideHeader() {
        findViewById(R.id.shell_header).setVisibility(View.GONE);
    }

    protected void hideHeaderImgRight() {
        findViewById(R.id.shell_img_right).setVisibility(View.GONE);
    }

    protected void hideTxtBack() {
        findViewById(R.id.shell_txt_back).setVisibility(View.GONE);
    }

    protected void hideFooter() {
        findViewById(R.id.shell_footer).setVisibility(View.GONE);
    }
}
