/*
 * Each time the window's view is built it writes a new backup. It flushes SQLite's write-ahead
 * log, then copies the database file byte for byte into the sauvegardes folder of the app's
 * private files. It shows the sorted folder listing, or the error message if the copy fails.
 */
package fr.zalritia.airkitchen.activities.phone.configuration.window;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import fr.zalritia.airkitchen.R;
import fr.zalritia.commons.activities.configurationsNew.ConfigurationWindowManager;
import fr.zalritia.commons.activities.configurationsNew.windows.ConfigurationWindow;
import fr.zalritia.core.database.QueryExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Backups: opening it saves a dated copy of the database in the app's files, then lists the copies.
 */
public class AKSauvegardesWindow extends ConfigurationWindow {
    public AKSauvegardesWindow(Activity activity, ConfigurationWindowManager windowManager) {
        super(activity, R.string.sauvegardes, windowManager);
    }

    @Override
    public View getView() {
        File dir = new File(activity.getFilesDir(), "sauvegardes");
        // Creates the folder on first use; an existing folder is left as it is.
        dir.mkdirs();
        TextView list = new TextView(activity);
        list.setPadding(32, 24, 32, 24);
        // A full checkpoint writes the write-ahead log back into the main file, so the copied file
        // holds the committed data.
        QueryExecutor.rawSelect("PRAGMA wal_checkpoint(FULL)");
        try (FileInputStream in = new FileInputStream(activity.getDatabasePath(QueryExecutor.DATABASE_NAME));
             FileOutputStream out = new FileOutputStream(new File(dir, "airkitchen_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".db"))) {
            byte[] buffer = new byte[8192];
            // read returns -1 at end of file, which ends the loop; try-with-resources closes both
            // streams, also when an exception is thrown.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            String[] names = dir.list();
            // Sorted by name, so the oldest copy is listed first.
            Arrays.sort(names);
            list.setText(TextUtils.join("\n", names));
        } catch (IOException e) {
            list.setText(e.getMessage());
        }
        return list;
    }
}
