/*
 * Database queries and helpers behind order taking: listing pending takeaway sales and in-entry
 * table orders, counting orders, finding occupied tables, and opening tables or documents under a
 * per-device lock. It also picks the next preparation ticket for a document and prints a bill,
 * reporting each outcome to a listener. openTable and openDoc are static synchronized, so they
 * share the class monitor and each runs its lock check and lock as one step with respect to the
 * other. getCommandeOnTable locks without that monitor.
 */
package fr.zalritia.airkitchencore.clientServeur;

import android.database.DatabaseUtils;
import android.text.TextUtils;

import fr.zalritia.airkitchencore.modele.AKTableObject;
import fr.zalritia.airkitchencore.modele.commande.AKCommande;
import fr.zalritia.airkitchencore.util.AKSearch;
import fr.zalritia.airkitchencore.wrappers.AdditionLMBWrapper;
import fr.zalritia.core.clientServeur.LockedObject;
import fr.zalritia.core.clientServeur.devices.TabletDevice;
import fr.zalritia.core.database.QueryExecutor;
import fr.zalritia.core.database.UIFront;
import fr.zalritia.core.database.query.LMBSimpleSelect;
import fr.zalritia.core.database.query.LMBSimpleSelectById;
import fr.zalritia.core.device.Device;
import fr.zalritia.core.logger.Log_Dev;
import fr.zalritia.core.model.document.LMBBonPreparation;
import fr.zalritia.core.model.document.LMBCommande;
import fr.zalritia.core.model.document.LMBVente;
import fr.zalritia.core.model.document.LMDocument;
import fr.zalritia.core.model.document.LMDocumentWithCarac;
import fr.zalritia.core.nf525.Legislation;
import fr.zalritia.core.printer.RCSinglePrinterManager;
import fr.zalritia.core.printer.printerServices.LMBPrintingCallback;
import fr.zalritia.core.printer.printers.LMBAbstractPrinter;
import fr.zalritia.core.printer.utils.LMBPrinterUtils;
import fr.zalritia.core.printer.utils.MultiPrintingLine;

import java.util.HashMap;
import java.util.List;

public class AKAction_Core {

    /**
     * Each row carries the literal type_doc 'vente' so callers can tell sales from order rows once
     * the lists are merged, as getCommandes does. Only sales waiting or in progress are returned.
     */
    public static List<HashMap<String, Object>> getVentesEmporter() {
        String query = "SELECT " + DatabaseUtils.sqlEscapeString("vente") + " as type_doc, id_vente, nom_client, code_barre, montant_ttc, date_saisie, code_barre";
        query += " FROM ventes";
        query += " WHERE vente_statut = " + DatabaseUtils.sqlEscapeString(LMBVente.VenteStatus.enattente.name());
        query += " OR vente_statut = " + DatabaseUtils.sqlEscapeString(LMBVente.VenteStatus.encours.name()) ;
        return QueryExecutor.rawSelect(query);
    }
    /**
     * Joins each order in entry status to its ak_nombre_couverts characteristic. An order without
     * that characteristic has no matching join row and is left out. DISTINCT removes duplicate
     * join rows.
     */
    public static List<HashMap<String, Object>> getCommandesATable(){
        String query = "SELECT DISTINCT " + DatabaseUtils.sqlEscapeString("commande") + " as type_doc, commandes.id_commande, nom_client, code_barre, montant_ttc, date_saisie, code_barre, id_table, lib_table, valeur AS ak_nombre_couverts";
        query += " FROM commandes, caracs, commandes_caracs";
        query += " WHERE commande_statut = " + DatabaseUtils.sqlEscapeString(LMBCommande.CmdStatus.ensaisie.name());
        query += " AND caracs.ref_carac = " + DatabaseUtils.sqlEscapeString("ak_nombre_couverts");
        query += " AND commandes_caracs.id_commande = commandes.id_commande";
        query += " AND caracs.id_carac = commandes_caracs.id_carac";
        return QueryExecutor.rawSelect(query);
    }
    public static List<HashMap<String, Object>> getCommandes(){
        String query = "SELECT DISTINCT " + DatabaseUtils.sqlEscapeString("commande") + " as type_doc, commandes.id_commande, nom_client, code_barre, montant_ttc, date_saisie, code_barre, id_table, lib_table, valeur AS ak_nombre_couverts";
        query += " FROM commandes, caracs, commandes_caracs";
        query += " WHERE commande_statut = " + DatabaseUtils.sqlEscapeString(LMBCommande.CmdStatus.ensaisie.name());
        query += " AND caracs.ref_carac = " + DatabaseUtils.sqlEscapeString("ak_nombre_couverts");
        query += " AND commandes_caracs.id_commande = commandes.id_commande";
        query += " AND caracs.id_carac = commandes_caracs.id_carac";

        // The takeaway-sale list is fetched first and the table-order rows are appended to it, so
        // sales come before orders in the returned list.
        List<HashMap<String, Object>> commandes = getVentesEmporter();

        commandes.addAll( QueryExecutor.rawSelect(query) );
        return commandes;
    }


    /**
     * Counts only rows of the commandes table whose status is ensaisie; the ventes table is not
     * queried.
     */
    public static Long getCountVentesCommandes(){
        String where = "commandes.commande_statut = "+ DatabaseUtils.sqlEscapeString(LMBCommande.CmdStatus.ensaisie.toString());
        return QueryExecutor.getCountOf("commandes", where);
    }

    /**
     * Returns false and leaves the lock unchanged when isLocked reports the table locked for this
     * device. Otherwise it locks the table and returns true.
     */
    public synchronized static boolean openTable(AKTableObject table, TabletDevice device){
        boolean canOpen = !LockedObject.isLocked(table, device);
        if( canOpen ){
            LockedObject.lock(table, device);
        }
        return canOpen;
    }

    /**
     * isLocked in the result is the state found before this call. True means this call took no
     * lock, and false means the document is now locked for this device.
     */
    public synchronized static OpenDocResult openDoc(Class clazz, Long id, TabletDevice device){
        LMDocument doc = (LMDocument) UIFront.getById(new LMBSimpleSelectById(clazz, id));
        boolean isLocked = LockedObject.isLocked(doc, device);
        if(!isLocked){
            LockedObject.lock(doc, device);
        }
        return new OpenDocResult(doc, isLocked);
    }


    public static List<Long> getTablesOccupes(long salleId){
        String sql = "SELECT t.id_table FROM tables t";
        sql += " JOIN commandes c ON t.id_table = c.id_table";
        // A table counts as occupied when any of its orders has one of these four statuses. Each
        // status is wrapped in double quotes inside the IN list.
        sql += " AND commande_statut IN ("+TextUtils.join(",", new String[]{
                "\""+LMBCommande.CmdStatus.encours.toString()+"\"",
                "\""+LMBCommande.CmdStatus.ensaisie.toString()+"\"",
                "\""+LMBCommande.CmdStatus.apreparer.toString()+"\"",
                "\""+LMBCommande.CmdStatus.divisionencour.toString()+"\""
        }) +")";
        sql += " WHERE t.id_salle = "+ salleId;

        List<Long> tablesId = QueryExecutor.rawSelectLongs(sql);

        // Locked table ids are appended after the occupied ones, so a table that is both occupied
        // and locked can appear twice.
        tablesId.addAll( LockedObject.getLockObjects(new AKTableObject()) );

        return tablesId;
    }

    public static AKCommande getCommandeOnTable(AKTableObject table, Device device){
        List<AKCommande> cmdOnTable = UIFront.getListOf(new LMBSimpleSelect<>(AKCommande.class,
                "id_table = "+ table.getKeyValue() + " AND " + AKSearch.commandeActiveStatutClause));
        if( cmdOnTable.isEmpty() ){
            return null;
        }

        // Only the first active order on the table is used; any other matches are ignored.
        AKCommande cmd = cmdOnTable.get(0);
        // The cast requires a TabletDevice. A master device never locks here. Another device locks
        // the table unless the order is a division or a division in progress.
        if( !((TabletDevice) device).isMaster() && (!cmd.isDivision() && !cmd.isDivisionEnCour()) ){
            LockedObject.lock(table, device);
        }
        return cmd;
    }

    /************************ PREPA ********************************/

    /**
     * Récupère le prochain bon de préparation.
     * Pour une commande dont l'ordre de préparation est négatif, renvoie le bon complet,
     * sinon le bon suivant. Les autres documents reçoivent le bon complet.
     */
    public static LMBBonPreparation getNextBdp(LMDocumentWithCarac lmDocument){
        LMBBonPreparation nextBon = null;
        if( lmDocument instanceof LMBCommande){
            LMBCommande cmd = (LMBCommande) lmDocument;
            if(cmd.getOrdrePreparation() < 0){
                Log_Dev.vente.i(AKAction_Core.class, "getNextBdp", "Génération du bon complet: ordre de preparation négatif");
                nextBon = cmd.generateFullBDP();
                // generateNextBDP still runs after the full ticket is built, but its return value
                // is discarded, so the caller receives the full ticket.
                cmd.generateNextBDP();
            }else{
                Log_Dev.vente.i(AKAction_Core.class, "getNextBdp", "Génération du bon de préparation suivant");
                nextBon = cmd.generateNextBDP();
            }

            if( nextBon == null ){
                // When no ticket comes out, the order is marked served up to its current
                // preparation order.
                cmd.setOrderServed(cmd.getOrdrePreparation());
            }

        }else{
            nextBon = lmDocument.generateFullBDP();
        }
        return nextBon;
    }

    public static void printAddition(AKCommande commande, PrintAdditionResult listener){
        // Delegates with the favourite printer. If that is null, the overload reports
        // onPrintersEmpty.
        printAddition(commande, LMBPrinterUtils.getFavoriPrinter(), listener);
    }

    public static void printAddition(AKCommande commande, LMBAbstractPrinter printer, PrintAdditionResult listener){
        // An empty order prints nothing and calls no listener method.
        if( !commande.isEmpty() ){


            if( printer != null ){

                // Legal data is revalidated before the seller check, so it is refreshed even when
                // printing then stops for a missing seller.
                if( Legislation.isActive() && commande.isVente() ){
                    /**
                     * On remet à jour les données légales
                     */
                    Legislation.getInstance().validateNFDatas(commande);
                }

                // With no seller, only onNoVendeur is called and nothing is sent to the printer.
                if( commande.getVendeur() == null ){
                    if( listener != null ){
                        listener.onNoVendeur();
                    }
                    return;
                }

                if( listener != null ){
                    listener.onStart();
                }

                // The order is wrapped for bill layout and handed to the printer manager.
                // onSuccess or onFailed comes from its callback, and every listener call is
                // skipped when the listener is null.
                RCSinglePrinterManager.Print(printer, new AdditionLMBWrapper(commande), new LMBPrintingCallback() {
                    @Override
                    public void onFailed(String msg) {
                        if( listener != null ){
                            listener.onFailed();
                        }
                    }

                    @Override
                    public void onDone() {
                        if(listener != null){
                            listener.onSuccess();
                        }
                    }
                });

            }else{
                if(listener != null){
                    listener.onPrintersEmpty();
                }
            }
        }
    }

    /**
     * Events from printAddition: onStart comes before sending, followed by onSuccess or onFailed.
     * onPrintersEmpty and onNoVendeur end the call without printing.
     */
    public interface PrintAdditionResult{
        public void onStart();
        public void onSuccess();
        public void onFailed();
        public void onPrintersEmpty();
        public void onNoVendeur();
    }

    /**
     * Only onNothingToPrint has a default empty body, so an implementation must supply the other
     * four methods.
     */
    public interface PrintBdpResult {
        default public void onNothingToPrint(){};
        public void onDone();
        public void onZonesEmpty();
        public void onPrintersEmpty();
        public void linesToPrint(LMBBonPreparation bdp, List<MultiPrintingLine> multiPrintingLines);
    }

    /**
     * Result of openDoc. When isLocked is true, the document was already locked and this call did
     * not lock it.
     */
    public static class OpenDocResult{
        public LMDocument doc;
        public boolean isLocked;

        public OpenDocResult(LMDocument doc, boolean isLocked) {
            this.doc = doc;
            this.isLocked = isLocked;
        }
    }
}
