/*
 * A row with a label and a dialog-mode spinner over a fixed list. The constructor finds the
 * preselected index; initField builds the row, selects that index or the first one, and passes
 * later changes, after logging, to onSelected. getValue and setSelection read the spinner, so they
 * need initField to have run.
 */
package fr.zalritia.commons.graphics.view.fillField;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import fr.zalritia.commons.graphics.view.fillFieldStyle.LINE_STYLE;
import fr.zalritia.core.logger.Log_User;
import fr.zalritia.core.model.LMBObject;

import java.util.List;

/** A form row: a label and a spinner of values, the preselected one shown. */
public abstract class SpinnerFillFieldLine<T> extends FillFieldLine<T> {
    private final String label;
    private final List<T> values;
    private final Log_User.Element element;
    /**
     * -1 means selected wasn't found in values.
     */
    private int position = -1;
    private Spinner spinner;

    SpinnerFillFieldLine(String label, List<T> values, T selected, Log_User.Element element) {
        this.label = label;
        this.values = values;
        this.element = element;
        // The loop doesn't stop at a match, so the last match wins: for keys [3, 5, 3] and a
        // selected key of 3, position ends at 2.
        for (int i = 0; i < values.size(); i++) {
            T value = values.get(i);
            // A match is the same instance, or two LMBObjects whose getKeyValue results are ==.
            if (value == selected || value instanceof LMBObject && selected instanceof LMBObject
                    && ((LMBObject) value).getKeyValue() == ((LMBObject) selected).getKeyValue()) {
                position = i;
            }
        }
    }

    @Override
    protected View initField(LayoutInflater inflater, ViewGroup parent) {
        LinearLayout line = new LinearLayout(parent.getContext());
        TextView txtLabel = new TextView(parent.getContext());
        txtLabel.setText(label);
        line.addView(txtLabel);
        spinner = new Spinner(parent.getContext(), Spinner.MODE_DIALOG);
        // ArrayAdapter labels each value with its toString.
        spinner.setAdapter(new ArrayAdapter<>(parent.getContext(), android.R.layout.simple_spinner_dropdown_item, values));
        // If nothing matched, index 0 is shown while position stays -1.
        spinner.setSelection(Math.max(position, 0));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                // Spinner reports its initial selection once laid out. With a match, i equals
                // position and nothing happens; with no match, -1 → setSelection(0) → callback
                // with i = 0, so onSelected runs for values[0].
                if (i != position) {
                    position = i;
                    if (element != null) {
                        Log_User.logClick(element);
                    }
                    onSelected(values.get(i));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        line.addView(spinner);
        return line;
    }

    protected void onSelected(T value) {
    }

    public void setSelection(int position) {
        spinner.setSelection(position);
    }

    @Override
    public T getValue() {
        return (T) spinner.getSelectedItem();
    }

    public static abstract class ArticleEdition<T> extends SpinnerFillFieldLine<T> {

        /**
         * style is accepted but not passed on.
         */
        public ArticleEdition(String label, LINE_STYLE style, List<T> values, T selected, Log_User.Element element) {
            super(label, values, selected, element);
        }
    }
}
