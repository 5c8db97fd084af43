/*
 * Draws a room's tables as scaled squares, each placed at (room start + table point) × scale.
 * refreshSalle(true) loads the room's tables, the occupied table ids from AKAction_Core and the
 * component ref for each table. Between resume and pause, a posted runnable repeats that load
 * every 10 s. Without a listener, a touch-down picks a table and moves drag it in memory. With a
 * listener, a touch-up reports the tapped table, and further taps are ignored until the listener's
 * callback clears busy.
 */
package fr.zalritia.airkitchencore.tables;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import fr.zalritia.airkitchencore.R;
import fr.zalritia.airkitchencore.clientServeur.AKAction_Core;
import fr.zalritia.airkitchencore.config.ConfigLockTable;
import fr.zalritia.airkitchencore.modele.AKComponentObject;
import fr.zalritia.airkitchencore.modele.AKSalle;
import fr.zalritia.airkitchencore.modele.AKTableObject;
import fr.zalritia.airkitchencore.modele.TableCoordonnes;
import fr.zalritia.core.clientServeur.LockedObject;
import fr.zalritia.core.clientServeur.devices.TabletDevice;
import fr.zalritia.core.clientServeur.devices.TabletDeviceHolder;
import fr.zalritia.core.database.QueryExecutor;
import fr.zalritia.core.database.UIFront;
import fr.zalritia.core.database.query.LMBSimpleSelect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A room's plan: tables at their place, coloured by state; a tap reports the table under it. */
public class SalleDrawingViewNew extends View {
    /**
     * Side of a table square in plan units, before scaling.
     */
    private static final int TABLE_SIZE = 60;
    /**
     * Read once, when the view is built.
     */
    public boolean isLock = ConfigLockTable.isLock();
    private AKSalle salle;
    private List<AKTableObject> tables = new ArrayList<>();
    /**
     * Ids of occupied tables; they drive the dark red colour and the isOccupied flag passed on a
     * tap.
     */
    private List<Long> occupees = new ArrayList<>();
    /**
     * Maps table id to component ref. Tables with an entry are drawn as bitmaps and report id 0
     * when tapped.
     */
    private final Map<Long, String> composants = new HashMap<>();
    /**
     * Maps component ref to bitmap, filled by setListBitmaps.
     */
    private final Map<String, Bitmap> bitmaps = new HashMap<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private onTableSelectedListener listener;
    private LabelMode libMode = LabelMode.LIB;
    private AKTableObject dragged;
    /**
     * Set when a tap is reported and cleared only by the Runnable handed to the listener.
     */
    private boolean busy;
    /**
     * Reloads, then posts itself again 10000 ms later on this view's queue, until pause removes
     * it.
     */
    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            refreshSalle(true);
            postDelayed(this, 10000);
        }
    };

    public enum LabelMode { LIB, COUVERTS }

    public interface onTableSelectedListener {
        void onComponentSelected(long id, boolean isOccupied, Runnable unlockItem);

        void onRestartActivity();
    }

    public SalleDrawingViewNew(Activity activity, ViewGroup container, AKSalle salle) {
        super(activity);
        this.salle = salle;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setSalle(AKSalle salle) {
        this.salle = salle;
    }

    public void refreshSalle() {
        refreshSalle(false);
    }

    public void refreshSalle(boolean reload) {
        if (reload) {
            tables = UIFront.getListOf(new LMBSimpleSelect<>(AKTableObject.class, "id_salle = " + salle.getKeyValue()));
            occupees = AKAction_Core.getTablesOccupes(salle.getKeyValue());
            // Joins components to the room's tables to record which tables are drawn with a
            // component bitmap.
            for (HashMap<String, Object> row : QueryExecutor.rawSelect("SELECT c.* FROM plans_salles_composants c JOIN tables t"
                    + " ON t.id_table = c.id_table WHERE t.id_salle = ?", String.valueOf(salle.getKeyValue()))) {
                composants.put(((Number) row.get("id_table")).longValue(), (String) row.get("ref_plan_composant"));
            }
        }
        // Without reload, this only redraws from the data already loaded.
        invalidate();
    }

    public List<AKTableObject> getTables() {
        return tables;
    }

    /**
     * Pairs bitmaps with components by index, in the id order returned by getAllComponents.
     */
    public void setListBitmaps(List<Bitmap> list) {
        List<AKComponentObject> all = AKComponentObject.getAllComponents();
        for (int i = 0; i < list.size(); i++) {
            bitmaps.put(all.get(i).getRef_plan_composant(), list.get(i));
        }
    }

    public void setTableOnListener(onTableSelectedListener listener) {
        this.listener = listener;
    }

    public void setLibMode(LabelMode libMode) {
        this.libMode = libMode;
    }

    private float scale() {
        String zoom = salle.getZoom();
        // The scale is density × zoom / 3, and an empty zoom counts as 3. For example, density 2
        // with zoom "4.5" gives 3.
        return getResources().getDisplayMetrics().density * (zoom.isEmpty() ? 3 : Float.parseFloat(zoom)) / 3;
    }

    /**
     * With start (10, 20), point (100, 50) and k = 2, the square is left 220, top 140, side 120
     * px.
     */
    private RectF rectOf(AKTableObject table) {
        TableCoordonnes xy = table.getCoordonnees();
        float k = scale();
        float left = (salle.getStartX() + xy.getX()) * k;
        float top = (salle.getStartY() + xy.getY()) * k;
        return new RectF(left, top, left + TABLE_SIZE * k, top + TABLE_SIZE * k);
    }

    /**
     * When squares overlap, the first table in list order wins.
     */
    private AKTableObject tableAt(MotionEvent event) {
        for (AKTableObject table : tables) {
            if (rectOf(table).contains(event.getX(), event.getY())) {
                return table;
            }
        }
        return null;
    }

    /**
     * Inverse of rectOf, but centres the table under the finger: with k = 2, x = 280 and start 10,
     * the result is 280/2 − 10 − 30 = 100.
     */
    public TableCoordonnes toPlan(float x, float y) {
        float k = scale();
        return new TableCoordonnes(Math.round(x / k - salle.getStartX() - TABLE_SIZE / 2f), Math.round(y / k - salle.getStartY() - TABLE_SIZE / 2f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Text size follows the zoom so labels keep their size relative to the squares.
        paint.setTextSize(14 * scale());
        TabletDevice device = TabletDeviceHolder.getInstance().getDevice();
        for (AKTableObject table : tables) {
            RectF rect = rectOf(table);
            // Tables without a component look up a null key, get no bitmap and fall through to the
            // coloured square.
            Bitmap composant = bitmaps.get(composants.get(table.getKeyValue()));
            if (composant != null) {
                canvas.drawBitmap(composant, null, rect, paint);
                continue;
            }
            boolean locked = LockedObject.isLocked(table, device);
            // Colour priority: locked gives grey, otherwise occupied gives dark red, otherwise
            // green.
            paint.setColor(getContext().getColor(locked ? R.color.gris : occupees.contains(table.getKeyValue()) ? R.color.red_dark : R.color.green_ok));
            canvas.drawRect(rect, paint);
            paint.setColor(Color.WHITE);
            String label = libMode == LabelMode.LIB ? table.getLib() : String.valueOf(table.getNb_couverts());
            // Shifting the baseline down by a third of the text size roughly centres the label
            // vertically.
            canvas.drawText(label, rect.centerX(), rect.centerY() + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // With no listener the view is in editing mode: touch-down selects the table to drag.
        if (listener == null && action == MotionEvent.ACTION_DOWN) {
            dragged = tableAt(event);
        } else if (listener == null && action == MotionEvent.ACTION_MOVE && dragged != null) {
            // Moves only the in-memory coordinates of the dragged table, then redraws.
            dragged.setCoordonnees(toPlan(event.getX(), event.getY()));
            invalidate();
        } else if (listener != null && action == MotionEvent.ACTION_UP && isEnabled() && !busy) {
            AKTableObject table = tableAt(event);
            // An empty spot or a component table reports id 0, with isOccupied taken as
            // occupees.contains(0).
            long id = table == null || composants.containsKey(table.getKeyValue()) ? 0 : table.getKeyValue();
            busy = true;
            listener.onComponentSelected(id, occupees.contains(id), () -> busy = false);
        }
        // Always consumes the event, so the MOVE and UP events of the same gesture keep coming
        // here.
        return true;
    }

    public void resume() {
        // Removing the refresher first stops repeated calls to resume from stacking several
        // refresh loops.
        pause();
        // Reloads right away, then schedules the next reload.
        refresher.run();
    }

    public void pause() {
        removeCallbacks(refresher);
    }

    public void destroy() {
        pause();
    }
}
