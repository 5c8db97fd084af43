/*
 * Builds one basket option as a vertical layout whose first child is a coloured title. Tapping the
 * title runs the variant's onTap, but only when isAllowed returns true. Click runs an action and
 * then the caller's onDone; Expand toggles a panel as the layout's second child. The constructor
 * is package-private, so code outside this package extends Click or Expand.
 */
package fr.zalritia.commons.activities.panier;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.zalritia.commons.R;
import fr.zalritia.commons.ui.LMOnClickListener;
import fr.zalritia.core.logger.Log_User;

/**
 * One coloured entry of the basket options: a click action, or a panel shown under it.
 */
public abstract class OptionLine {
    private final int colorRes;
    private final int titleRes;
    private final Log_User.Element element;
    /**
     * When set, createView takes the title from getTitle, which subclasses may override; otherwise
     * it uses the fixed resource. The title is read only when the view is built.
     */
    private boolean refreshTitle;

    OptionLine(int colorRes, int titleRes, Log_User.Element element) {
        this.colorRes = colorRes;
        this.titleRes = titleRes;
        this.element = element;
    }

    protected void setRefreshTitle() {
        refreshTitle = true;
    }

    protected int getTitle() {
        return titleRes;
    }

    public boolean mustBeDisplayed() {
        return true;
    }

    public boolean isAllowed() {
        return true;
    }

    public abstract String getDescriptionName();

    protected abstract void onTap(Activity activity, ViewGroup line, Runnable onDone);

    public View createView(Activity activity, Runnable onDone) {
        LinearLayout line = new LinearLayout(activity);
        line.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(activity);
        title.setText(refreshTitle ? getTitle() : titleRes);
        title.setBackgroundResource(colorRes);
        title.setTextColor(activity.getColor(R.color.blanc));
        title.setPadding(24, 24, 24, 24);
        title.setOnClickListener(new LMOnClickListener(element) {
            @Override
            public void onClickDone(View v) {
                if (isAllowed()) {
                    onTap(activity, line, onDone);
                }
            }
        });
        line.addView(title);
        return line;
    }

    public static abstract class Click extends OptionLine {
        public Click(int colorRes, int titleRes, Log_User.Element element) {
            super(colorRes, titleRes, element);
        }

        protected abstract void onClick(Activity context);

        @Override
        protected void onTap(Activity activity, ViewGroup line, Runnable onDone) {
            // onDone runs after the action, so the caller can refresh once the action is finished.
            onClick(activity);
            onDone.run();
        }
    }

    public static abstract class Expand extends OptionLine {
        public Expand(int colorRes, int titleRes, Log_User.Element element) {
            super(colorRes, titleRes, element);
        }

        protected abstract View getExpandableView(Activity context, ViewGroup parent);

        @Override
        protected void onTap(Activity activity, ViewGroup line, Runnable onDone) {
            // A second child is the open panel: a tap removes it if it is present and adds a fresh
            // one if it is not. onDone is not called.
            if (line.getChildCount() > 1) {
                line.removeViewAt(1);
            } else {
                line.addView(getExpandableView(activity, line));
            }
        }
    }
}
