/*
 * A catalogue category shown as a tile, with its label, icon, colour, text colour and image path.
 * The favourites category is built in memory with key 0 rather than loaded from the table. A
 * colour set in memory overrides the color column, and the text colour follows the tile colour's
 * brightness.
 */
package fr.zalritia.core.model.MetaFilter;

import android.content.Context;
import android.graphics.Color;

import fr.zalritia.core.model.LMBObject;

import java.io.File;

/**
 * A category of the catalogue, shown as a tile.
 */
public class LMBCategArticle extends LMBObject {
    /**
     * Key of the in-memory favourites category built by getCategFavoris.
     */
    public static final long ID_CATEG_FAVORIS = 0L;

    private int iconResID;
    /**
     * Integer.MIN_VALUE means no colour was set in memory, so getColor reads the color column
     * instead.
     */
    private int color = Integer.MIN_VALUE;

    @Override
    public String getTableName() {
        return "articles_categories";
    }

    @Override
    public String getKeyName() {
        return "id_article_categorie";
    }

    public static LMBCategArticle getCategFavoris(Context context) {
        // Only the key is set; the label stays unset until setLibelle is called.
        LMBCategArticle favoris = new LMBCategArticle();
        favoris.setKeyValue(ID_CATEG_FAVORIS);
        return favoris;
    }

    public String getLibelle(Context context) {
        return getDataAsString("lib");
    }

    public void setLibelle(String libelle) {
        setData("lib", libelle);
    }

    public int getIconResID() {
        return iconResID;
    }

    public void setIconResID(int iconResID) {
        this.iconResID = iconResID;
    }

    public int getColor() {
        if (color != Integer.MIN_VALUE) {
            return color;
        }
        try {
            // Color.parseColor takes forms such as "#RRGGBB"; a value it cannot parse gives -1.
            return Color.parseColor(getDataAsString("color"));
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            return -1;
        }
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getTextColor() {
        int c = getColor();
        // -1, meaning no parseable colour, keeps black text.
        if (c == -1) {
            return Color.BLACK;
        }
        // Weighted brightness on a 0 to 255 scale; e.g. pure red gives about 76, below 150, so
        // white text, while pure yellow gives about 226, so black.
        double luminance = 0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c);
        return luminance > 150 ? Color.BLACK : Color.WHITE;
    }

    public String getRefImage() {
        return getDataAsString("ref_image");
    }

    public String getFullSizeImgPath() {
        // Images sit in the "images" folder of the app's files directory, under the name held in
        // ref_image.
        return new File(new File(fr.zalritia.core.CommonsCore.getContext().getFilesDir(), "images"), getRefImage()).getPath();
    }
}
