/*
 * Builds and drives a table-plan screen inside a host RCFragmentActivity. It inflates a landscape
 * or portrait layout and loads the active AKSalle records. Once the layout has been measured, it
 * creates a SalleDrawingViewNew for the chosen salle, or polls until salles appear. Taps on the
 * drawing go through tableListener, which asks AKActions_Bridge whether the table is locked.
 * Depending on the Intention, it then either hands the table to the TableActivityListener or tries
 * to open the table's AKCommande. Many methods use drawingZone without a null check, so
 * initContents must have run before they are called; the host is expected to forward onPause and
 * onDestroy.
 */
package fr.zalritia.airkitchencore.tables;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import fr.zalritia.airkitchencore.AKActions_Bridge;
import fr.zalritia.airkitchencore.R;
import fr.zalritia.airkitchencore.config.ConfigLockTable;
import fr.zalritia.airkitchencore.modele.AKComponentObject;
import fr.zalritia.airkitchencore.modele.AKSalle;
import fr.zalritia.airkitchencore.modele.AKTableObject;
import fr.zalritia.airkitchencore.modele.commande.AKCommande;
import fr.zalritia.airkitchencore.popup.PadInfosPopup;
import fr.zalritia.commons.graphics.typeface.HorizontalSelectorCompoundView;
import fr.zalritia.commons.graphics.typeface.ImageViewColored;
import fr.zalritia.commons.popup.LMBSVProgressHUD;
import fr.zalritia.commons.popup.communication.MessagePopupNice;
import fr.zalritia.commons.popup.communication.RCToast;
import fr.zalritia.commons.popup.communication.YesNoPopupNice;
import fr.zalritia.commons.ui.LMOnClickListener;
import fr.zalritia.commons.ui.RCFragmentActivity;
import fr.zalritia.core.BridgeListener;
import fr.zalritia.core.CommonsCore;
import fr.zalritia.core.clientServeur.devices.TabletDevice;
import fr.zalritia.core.clientServeur.devices.TabletDeviceHolder;
import fr.zalritia.core.clientServeur.services.ConnexionError;
import fr.zalritia.core.clientServeur.services.PadCommunicationDaemon;
import fr.zalritia.core.database.QueryExecutor;
import fr.zalritia.core.database.UIFront;
import fr.zalritia.core.database.query.LMBSimpleSelect;
import fr.zalritia.core.holder.DocHolder;
import fr.zalritia.core.logger.Log_Dev;
import fr.zalritia.core.logger.Log_User;
import fr.zalritia.core.model.document.LMDocument;
import fr.zalritia.tpe.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * Not an Activity itself: a helper that holds the host activity and exposes getContentLayout, a
 * pad-daemon listener, refresh entry points and lifecycle hooks.
 */
public class TableActivity {

    public static final String TABLE_SELECTION_INTENTION = "table_selection_intention";

    private Activity activity;
    private List<AKSalle> salles;
    private LinearLayout sallesContainer;
    private HorizontalSelectorCompoundView selecteurOptionsTable;
    private TableActivityListener listener;
    private Intention intention;
    private SelectNbCouvertsPopup selectNbCouvertsPopup;
    private ViewGroup layout;
    private AKSalle currentSalle;
    /**
     * Static, so the selected salle survives new instances of this class, such as after
     * activity.recreate(); initContents clamps it when the list has shrunk.
     */
    private static int indexCurrentSalle = 0;
    /**
     * Null until initContents runs; refreshSalle, onPause and onDestroy check for null, the other
     * users expect it to be set.
     */
    private SalleDrawingViewNew drawingZone;
    private View loading;

    /**
     * Assigned only in the portrait (non-tab) branch of getContentLayout, which is why
     * serviceState checks it for null before colouring.
     */
    private ImageViewColored serviceStateImg;
    /**
     * Filled on the UI thread by AsyncInitBitmaps and handed to drawingZone as the same list
     * instance.
     */
    private final List<Bitmap> listBitmaps = new ArrayList<>();

    public TableActivity(RCFragmentActivity activity, TableActivityListener listener, Intention intention){
        this.activity = activity;
        this.listener = listener;
        this.intention = intention;
    }

    /**
     * In tab mode the landscape layout is used and neither the back row, the service-state icon
     * nor the saved orientation lock is wired. In portrait mode, a pad device hides the back row,
     * while other devices map it to onBackPressed.
     */
    public View getContentLayout(LayoutInflater inflater, ViewGroup container) {
        if(CommonsCore.isTabMode()){
            layout = (ViewGroup) inflater.inflate(R.layout.activity_tables_landscape, container, false);
        }
        else {
            layout = (ViewGroup) inflater.inflate(R.layout.activity_tables_portrait, container, false);
            if(TabletDeviceHolder.getInstance().getDevice().getDeviceType() == TabletDevice.DeviceType.pad) {
                layout.findViewById(R.id.layout_retour).setVisibility(View.GONE);
            }
            else {
                layout.findViewById(R.id.layout_retour).setOnClickListener(view->activity.onBackPressed());
            }

            serviceStateImg = layout.findViewById(R.id.img_service_state);
            serviceStateImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new PadInfosPopup(v).show(activity);
                }
            });
            // Reapplies the persisted orientation lock each time the content is built, so a locked
            // screen stays in the orientation saved by onClickLock.
            setOrientation(ConfigLockTable.isLock(), ConfigLockTable.getOrientationLocked());
        }

        sallesContainer = layout.findViewById(R.id.salle_container);
        loading = layout.findViewById(R.id.loading);

        // Synchronous query on the calling thread; the result decides in onGlobalLayout whether to
        // draw straight away or start polling.
        salles = UIFront.getListOf(new LMBSimpleSelect<>(AKSalle.class, "actif = 1"));
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the set-up runs only once, even though global layout passes
                // repeat.
                layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if(!salles.isEmpty()) {
                    initContents();
                }
                else {
                    // With no active salle, the spinner is hidden and waitForTables retries in the
                    // background.
                    RCToast.makeText(activity, "Attente du plan de salle");
                    loading.setVisibility(View.GONE);
                    waitForTables();
                }
            }
        });
        return layout;
    }

    /**
     * Clamps the remembered index first: with indexCurrentSalle at 3 and only two salles loaded,
     * it resets to 0. drawingZone must exist before initPadLock reads drawingZone.isLock and
     * before initSallesContainer calls setSalle, and resume runs last once listeners and salle are
     * set.
     */
    private void initContents(){
        if (indexCurrentSalle >= salles.size()) {
            indexCurrentSalle = 0;
        }
        ViewGroup drawingContainer = layout.findViewById(R.id.container_salle_view);
        drawingContainer.addView(drawingZone = new SalleDrawingViewNew(activity, drawingContainer, salles.get(indexCurrentSalle)));
        selecteurOptionsTable = layout.findViewById(R.id.layout_selecteur_option_table);
        initPadLock();
        initSallesContainer();
        initModeSelector();
        drawingZone.resume();
    }

    /**
     * Remaining poll attempts for this instance; it is never reset, so a later waitForTables call
     * continues from the current value.
     */
    int count = 10;
    private Timer pollTimer;
    // Polls every 5 seconds for active rooms, giving up after 10 attempts
    private void waitForTables() {
        // Each attempt gets a fresh Timer. The task cancels its own timer and then reschedules
        // through waitForTables, so 10 empty polls at 5000 ms take about 50 seconds before the
        // back-office message is shown.
        pollTimer = new Timer();
        pollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                pollTimer.cancel();
                // Runs on the Timer thread and replaces the salles list there.
                salles = UIFront.getListOf(new LMBSimpleSelect<>(AKSalle.class, "actif = 1"));
                if(salles.isEmpty()){
                    count--;
                    if(count == 0) {
                        MessagePopupNice.create("Veuillez configurer des tables sur votre back-office", "").show(activity);
                    } else {
                        waitForTables();
                    }
                } else {
                    // initContents adds views, so it is posted to the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initContents();
                        }
                    });
                }
            }
        }, 5000);
    }

    /**
     * Returned for the host to register with PadCommunicationDaemon; every callback with an effect
     * posts its view change through runOnUiThread. lock and unLock toggle drawingZone and expect
     * initContents to have run.
     */
    public PadCommunicationDaemon.PadDaemonListener getPadCommunicationListener(){
        return new PadCommunicationDaemon.PadDaemonListener() {
            @Override
            public void lock() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        drawingZone.setEnabled(false);
                    }
                });
            }

            @Override
            public void unLock() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        drawingZone.setEnabled(true);
                    }
                });

            }

            @Override
            public void onPause() {

            }

            @Override
            public void serviceState(PadCommunicationDaemon.ServiceState serviceState) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // running shows the spinner with a blue icon, ko only turns the icon red
                        // and leaves the spinner as it was, and ok hides the spinner with a green
                        // icon.
                        switch (serviceState){
                            case running:
                                loading.setVisibility(View.VISIBLE);
                                if(serviceStateImg != null){
                                    serviceStateImg.setColorId(R.color.blue_dark);
                                }
                                break;
                            case ko:
                                if(serviceStateImg != null) {
                                    serviceStateImg.setColorId(R.color.red_dark);
                                }
                                break;
                            case ok:
                                loading.setVisibility(View.GONE);
                                if (serviceStateImg != null){
                                    serviceStateImg.setColorId(R.color.green_ok);
                                }
                                break;
                        }
                    }
                });
            }
        };
    }

    /**
     * The padlock click toggles the lock and then redraws the icon, so refreshPadLock sees the new
     * drawingZone.isLock; it is also drawn once at set-up.
     */
    private void initPadLock(){
        ImageView btnPadLock = layout.findViewById(R.id.btn_padlock);
        btnPadLock.setOnClickListener(new LMOnClickListener(Log_User.Element.TABLES_AK_LOCK) {
            @Override
            public void onClickDone(View v) {
                onClickLock();
                refreshPadLock(btnPadLock);
            }
        });
        refreshPadLock(btnPadLock);

        layout.findViewById(R.id.center_table).setOnClickListener(v-> centerSalle());
    }

    /**
     * Resets the view offset to (40, 40) and the zoom to "3" directly on the current AKSalle
     * object, then redraws; the zoom is stored as a string.
     */
    private void centerSalle() {
        currentSalle.setStartX(40.0F);
        currentSalle.setStartY(40.0F);
        currentSalle.setZoom("3");
        drawingZone.refreshSalle();
    }

    /**
     * Redraws only when the table's id_salle matches the displayed salle's key; currentSalle must
     * already be set.
     */
    public void refreshFor(AKTableObject table) {
        if (currentSalle.getKeyValue() == table.getId_salle()){
            drawingZone.refreshSalle();
        }
    }

    /**
     * Flips the persisted lock and records the current orientation, so locking freezes the screen
     * in whatever orientation it has now. The two ConfigLockTable writes happen before drawingZone
     * and the orientation are updated. On JSONException the steps after the failing write are
     * skipped and only a log entry is made.
     */
    private void onClickLock() {
        try {
            boolean isLockToSet = !ConfigLockTable.isLock();
            int orientation = activity.getResources().getConfiguration().orientation;
            ConfigLockTable.set("isLock", isLockToSet);
            ConfigLockTable.set("orientation", orientation);

            drawingZone.isLock = isLockToSet;
            setOrientation(isLockToSet, orientation);
        } catch (JSONException e) {
            Log_Dev.pad.e(TableActivity.class, "onClickLock", e.getMessage());
        }
    }

    /**
     * Tab mode never changes orientation. When locked, a portrait value maps to SENSOR_PORTRAIT
     * and anything else to SENSOR_LANDSCAPE, which still allows 180-degree flips; unlocking
     * returns control with SCREEN_ORIENTATION_USER.
     */
    private void setOrientation(boolean isLock, int orientation){
        if(!CommonsCore.isTabMode()){
            if(isLock){
                activity.setRequestedOrientation((orientation == Configuration.ORIENTATION_PORTRAIT) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        }
    }



    private void refreshPadLock(ImageView btnPadLock) {
        // The icon follows drawingZone.isLock rather than ConfigLockTable; onClickLock keeps the
        // two in step.
        btnPadLock.setImageDrawable(AppCompatResources.getDrawable(activity, drawingZone.isLock?R.drawable.padlock:R.drawable.padlock_unlock));
    }

    /**
     * Sets currentSalle from the remembered index and hides the portrait salle strip when there is
     * only one salle. It then starts bitmap loading in the background, builds the salle labels
     * (which need currentSalle for highlighting) and finally attaches tableListener.
     */
    private void initSallesContainer() {
        if (!salles.isEmpty()){
            currentSalle = salles.get(indexCurrentSalle);
            drawingZone.setSalle(currentSalle);
            drawingZone.refreshSalle();

            if(!CommonsCore.isTabMode()){
                layout.findViewById(R.id.scroll_view_salles).setVisibility(salles.size() > 1 ? View.VISIBLE : View.GONE);
            }
        }
        new AsyncInitBitmaps(listBitmaps).execute();

        refreshSallesContainer();
        initSalleView();
    }

    /**
     * Renders one Bitmap per AKComponentObject off the UI thread; onPostExecute appends them on
     * the UI thread, passes the list to drawingZone and redraws.
     */
    private class AsyncInitBitmaps extends AsyncTask<Void, Void, List<Bitmap>> {

        final List<Bitmap> bitmapList;

        AsyncInitBitmaps(List<Bitmap> bitmapList){
            this.bitmapList = bitmapList;
        }

        @Override
        protected List<Bitmap> doInBackground(Void... voids) {
            return initBitmaps();
        }

        @Override
        protected void onPostExecute(List<Bitmap> bitmaps) {
            super.onPostExecute(bitmaps);
            bitmapList.addAll(bitmaps);
            drawingZone.setListBitmaps(listBitmaps);
            drawingZone.refreshSalle();
        }

        private List<Bitmap> initBitmaps() {
            List<Bitmap> listResultat = new ArrayList<>();
            List<AKComponentObject> allDisposComp = AKComponentObject.getAllComponents();
            for(AKComponentObject composant : allDisposComp) {
                // Resolves a layout resource by the name returned from getRef_plan_composant; the
                // resulting bitmaps keep the order of getAllComponents.
                int idRessource = CommonsCore.getContext().getResources().getIdentifier(composant.getRef_plan_composant(), "layout", CommonsCore.getContext().getPackageName());
                LayoutInflater inflater = (LayoutInflater) CommonsCore.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (inflater != null) {
                    View compoView = inflater.inflate(idRessource, null);
                    // Converts the inflated, unattached view into a Bitmap; a component is skipped
                    // only when no LayoutInflater is available.
                    Bitmap btmp = SalleDrawingView.createBitmap(compoView);
                    listResultat.add(btmp);
                }
            }
            return listResultat;
        }
    }

    /**
     * Rebuilds one label per salle, highlighting the one whose key equals currentSalle's: tab mode
     * swaps the background drawable, portrait sets the background and text colours. The progress
     * HUD is shown and dismissed within this same call.
     */
    private void refreshSallesContainer() {
        final LMBSVProgressHUD progress = new LMBSVProgressHUD(activity, "Chargement du plan de salle...");
        progress.showInView();
        sallesContainer.removeAllViews();
        for (final AKSalle salle : salles){
            ViewGroup view;
            TextView txt;
            if (CommonsCore.isTabMode()){
                view = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.basic_table_textview, layout, false);
                txt = view.findViewById(R.id.txt_table_name);
                txt.setBackground(activity.getResources().getDrawable(salle.getKeyValue() == currentSalle.getKeyValue() ? R.drawable.dr_rounded_gris_clair : R.drawable.dr_border_grey_solid_white));
            }
            else {
                view = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.p_basic_table_textview, layout, false);
                txt = view.findViewById(R.id.txt_table_name);
                txt.setBackgroundColor(ContextCompat.getColor(activity, salle.getKeyValue() == currentSalle.getKeyValue() ? R.color.panier_header : R.color.gris_clair));
                txt.setTextColor(ContextCompat.getColor(activity, salle.getKeyValue() == currentSalle.getKeyValue() ? android.R.color.white : R.color.gris));
            }
            txt.setText(salle.getLib(activity));
            txt.setOnClickListener(new LMOnClickListener(Log_User.Element.TABLES_AK_SALLES) {
                @Override
                public void onClickDone(View v) {
                    // Math.max guards indexOf returning -1, so an unmatched salle falls back to
                    // index 0. refreshSalle(true) redraws the new salle, and the strip is rebuilt
                    // to move the highlight.
                    currentSalle = salle;
                    indexCurrentSalle = Math.max(0, salles.indexOf(currentSalle));
                    drawingZone.setSalle(currentSalle);
                    drawingZone.refreshSalle(true);
                    refreshSallesContainer();
                }
            });
            sallesContainer.addView(view);
            TextPaint p = txt.getPaint();
            Rect bounds = new Rect();
            p.getTextBounds(salle.getLib(activity), 0, salle.getLib(activity).length(), bounds);
        }
        progress.dismiss();
    }

    /**
     * Public redraw that does nothing until initContents has created drawingZone.
     */
    public void refreshSalle() {
        if(drawingZone != null) {
            drawingZone.refreshSalle(true);
        }
    }

    private void initSalleView(){
        drawingZone.setTableOnListener(tableListener);
    }

    /**
     * An id of 0 or less is treated as no table. A found table triggers an asynchronous lock
     * check, and on success the result path dismisses the HUD, runs unlockItem and calls
     * onTableSelected on the UI thread. unlockItem is run on every outcome: lock result, error or
     * no table.
     */
    private final SalleDrawingViewNew.onTableSelectedListener tableListener = new SalleDrawingViewNew.onTableSelectedListener() {
        @Override
        public void onComponentSelected(long id, boolean isOccupied, Runnable unlockItem) {
            final LMBSVProgressHUD progress = new LMBSVProgressHUD(activity);
            progress.showInView();
            final AKTableObject table = id > 0 ? UIFront.getById(AKTableObject.class, id) : null;
            if(table != null) {
                AKActions_Bridge.objectIsLocked(table, new BridgeListener<Boolean>() {
                    @Override
                    public void result(Boolean result) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progress.dismiss();
                                unlockItem.run();
                                onTableSelected(table, isOccupied, result);
                            }
                        });
                    }

                    @Override
                    public void onError(ConnexionError error, Object o) {
                        progress.dismiss();
                        unlockItem.run();
                        new MessagePopupNice(activity.getString(error.resid), CommonsCore.getResourceString(activity, R.string.error)).show(activity);
                    }
                });
            }
            else {
                progress.dismiss();
                unlockItem.run();
            }
        }

        @Override
        public void onRestartActivity() {
            if(selectNbCouvertsPopup != null) {
                selectNbCouvertsPopup.close();
            }
            activity.recreate();
        }
    };

    /**
     * For selection: unlocked means tryOpenTable, locked means onTableAlreadyUsed. For placer, the
     * table must be neither locked nor occupied; for example, isOccupied true with isLocked false
     * still shows the already-occupied toast.
     */
    private void onTableSelected(final AKTableObject table, final boolean isOccupied, boolean isLocked) {
        if (intention == Intention.selection){
            if (!isLocked){
                tryOpenTable(table);
            }
            else {
               onTableAlreadyUsed(table);
            }
        }
        else if (intention == Intention.placer){
            if (!isLocked && !isOccupied){
                listener.onTableSelected(table, intention);
            }
            else {
                RCToast.makeText(activity, this.activity.getString(R.string.table_deja_occupee));
            }
        }
    }

    /**
     * The yes button carries the R.string.annuler text and the no button
     * R.string.tables_option_ouvrir. So the no answer (isValidated false) is the one that
     * force-unlocks the table and retries tryOpenTable; yes only closes the popup.
     */
    private void onTableAlreadyUsed(final AKTableObject table){
        YesNoPopupNice popup = new YesNoPopupNice(
                CommonsCore.getResourceString(activity, R.string.table_used_elswere),
                CommonsCore.getResourceString(activity, R.string.demande_refusee));
        popup.setYesButtonText(CommonsCore.getResourceString(activity, R.string.annuler));
        popup.setNoButtonText(CommonsCore.getResourceString(activity, R.string.tables_option_ouvrir));
        popup.setOnValidateListener(new YesNoPopupNice.OnPopupValidatedListener() {
            @Override
            public void onPopupValidated(boolean isValidated) {
                if (!isValidated){
                    AKActions_Bridge.forceUnlockObject(table);
                    tryOpenTable(table);
                }
            }
        });
        popup.show(activity);
    }

    /**
     * A null AKCommande leads to the SelectNbCouvertsPopup for a new opening. A non-null one is
     * refused when isDivision() is true, or when isDivisionEnCour() is true on a non-master
     * device; for example, a master device with only isDivisionEnCour true proceeds. Otherwise the
     * document is initialised on a worker thread and set as current before onCommandeOpen fires on
     * the UI thread.
     */
    private void tryOpenTable(final AKTableObject table) {
        final LMBSVProgressHUD progressHUD = new LMBSVProgressHUD(activity, "Chargement de la table...");
        progressHUD.showInView();
        AKActions_Bridge.getCommandeOnTable(table, new BridgeListener<AKCommande>() {
            @Override
            public void result(AKCommande cmd) {
                if(cmd != null) {
                    if ((!TabletDeviceHolder.getInstance().getDevice().isMaster() && cmd.isDivisionEnCour()) || cmd.isDivision()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MessagePopupNice.show(activity, "Merci de gérer la table sur la caisse principale", "Une division est en cours") ;
                                progressHUD.dismiss();
                            }
                        });
                    } else {
                        Utils.ThreadUtils.createAndStart(TableActivity.class, "tryOpenTable", new Runnable() {
                            @Override
                            public void run() {
                                LMDocument.initClientDoc(cmd, new Runnable() {
                                    @Override
                                    public void run() {
                                        DocHolder.getInstance().setCurrentDocument(cmd);
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                RCToast.makeText(activity, CommonsCore.getResourceString(activity,R.string.table_selected, table.getLib()), Toast.LENGTH_SHORT);
                                                progressHUD.dismiss();
                                                listener.onCommandeOpen();
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                } else {
                    progressHUD.dismiss();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            openSelectNbCouvertsPopup(table);
                        }
                    });
                }
            }

            @Override
            public void onError(ConnexionError error, Object o) {
                progressHUD.dismiss();
                RCToast.makeText(activity, activity.getString(error.resid));
            }
        });
    }

    /**
     * Stored in a field so onRestartActivity can close it. The chosen cover count is written to
     * the table and saved only when openTable reports true. A false result is handled like a table
     * used elsewhere, and an error shows a message popup.
     */
    private void openSelectNbCouvertsPopup(final AKTableObject table){
        selectNbCouvertsPopup = new SelectNbCouvertsPopup(activity, table.getNb_couverts(), table.getLib(), "");
        selectNbCouvertsPopup.setOnOpenTableListener(new SelectNbCouvertsPopup.OnOpenTableListener() {
            @Override
            public void onNbCouvertValidated(int nbCouverts) {
                AKActions_Bridge.openTable(table, new BridgeListener<Boolean>() {
                    @Override
                    public void result(final Boolean result) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(result){
                                    table.setNb_couverts(nbCouverts);
                                    table.save();
                                    listener.onTableSelected(table, intention);
                                }
                                else {
                                    onTableAlreadyUsed(table);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(ConnexionError error, Object o) {
                        new MessagePopupNice(activity.getString(error.resid), CommonsCore.getResourceString(activity, R.string.error)).show(activity);
                    }
                });
            }
        });
        selectNbCouvertsPopup.show();
    }

    /**
     * The left position shows LIB labels on tables and the right position shows COUVERTS; each
     * change redraws immediately.
     */
    private void initModeSelector() {
        selecteurOptionsTable.setOnSelectorChangedListener(new HorizontalSelectorCompoundView.OnSelectorChangedListener() {
            @Override
            public void onSelectorChanged(boolean isLeft, View v) {
                drawingZone.setLibMode(isLeft ? SalleDrawingViewNew.LabelMode.LIB : SalleDrawingViewNew.LabelMode.COUVERTS);
                drawingZone.refreshSalle();
            }
        });
    }

    /**
     * Copies the live zoom onto the matching entry of salles and persists it. When currentSalle is
     * null or no longer in the list, indexOf gives -1 and nothing is saved. drawingZone is then
     * paused if it exists.
     */
    public void onPause() {
        int index = salles.indexOf(currentSalle);
        if(index > -1) {
            AKSalle salle = salles.get(index);
            salle.setZoom(currentSalle.getZoom());
            QueryExecutor.doSaveOrUpdate(salle);
        }
        if (drawingZone != null){
            drawingZone.pause();
        }
    }

    /**
     * Cancels a pending poll so waitForTables cannot call initContents after teardown, then
     * releases the drawing view.
     */
    public void onDestroy(){
        if (pollTimer != null){
            pollTimer.cancel();
        }
        if (drawingZone != null){
            drawingZone.destroy();
        }
    }

    /**
     * selection opens or resumes the table's order; placer only picks a free table and returns it
     * through the listener.
     */
    public enum Intention{
        selection, placer
    }
    /**
     * onTableSelected is called for placer picks and after a new table is opened, and
     * onCommandeOpen after an existing order has been set as the current document.
     */
    public interface TableActivityListener {
        void onTableSelected(AKTableObject table, Intention intention);
        void onCommandeOpen();
    }
}
