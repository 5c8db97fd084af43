/*
 * Inflates the subclass's layout, fills its list with the given lines through an adapter that
 * takes each row's view from its line, and shows the result in an AlertDialog. A tap on a row runs
 * that line's link. The dialog stays open unless the link closes it, for instance through
 * CURRENT_POPUP.
 */
package fr.zalritia.commons.popup.abovePopup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import fr.zalritia.commons.R;
import fr.zalritia.commons.graphics.spinners.LMBAdvancedSpinnerAdapter;

import java.util.List;

/** A popup listing lines. Its layout (getLayoutPopup) holds the list, id above_popup_list. */
public abstract class AbovePopup {
    /**
     * Shared by all subclasses and overwritten by each show, so it refers only to the most
     * recently shown popup.
     */
    protected static Dialog CURRENT_POPUP;

    protected List<AbovePopupLine> lines;
    protected View mainView;
    /**
     * Read at show time, so setWidthList must be called before show to take effect.
     */
    private int widthList = ViewGroup.LayoutParams.WRAP_CONTENT;

    public AbovePopup(List<AbovePopupLine> lines) {
        this.lines = lines;
    }

    protected abstract int getLayoutPopup();

    protected void initInfosSupp(Context context) {
    }

    protected void setWidthList(int px) {
        widthList = px;
    }

    public void show(Context context) {
        mainView = LayoutInflater.from(context).inflate(getLayoutPopup(), null, false);
        ListView list = mainView.findViewById(R.id.above_popup_list);
        list.getLayoutParams().width = widthList;
        list.setAdapter(new LMBAdvancedSpinnerAdapter<AbovePopupLine>(lines) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return lines.get(position).getView(parent);
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> lines.get(position).link.onClick());
        // Runs after the list is set up and before the dialog exists, so subclasses can fill the
        // other views of mainView.
        initInfosSupp(context);
        CURRENT_POPUP = new AlertDialog.Builder(context).setView(mainView).show();
    }
}
