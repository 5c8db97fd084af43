/*
 * Builds the tiles of the sales screen's top-level category navigation from active root categories
 * in general order, optionally preceded by a favourites entry. Each tile is styled by
 * configuration flags (colours, labels, images or icons) and by whether its key matches the
 * selected category. Clicking a tile stores its key as the selection, notifies the registered
 * listener and redraws every tile so the highlight moves. The initial selection comes from the
 * constructor argument or from configuration.
 */
package fr.zalritia.airkitchen.tablet.vente.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import fr.zalritia.airkitchen.R;
import fr.zalritia.airkitchencore.Appium;
import fr.zalritia.airkitchencore.modele.article.AKArticleCategorie;
import fr.zalritia.airkitchencore.util.AKCategUtils;
import fr.zalritia.commons.graphics.typeface.ImageViewColored;
import fr.zalritia.core.CommonsCore;
import fr.zalritia.core.config.MappingManager;
import fr.zalritia.core.config.variable.instance.RoverCashVariableInstance;
import fr.zalritia.core.database.UIFront;
import fr.zalritia.core.database.query.LMBSimpleSelect;
import fr.zalritia.core.images.LMBImageLoader;
import fr.zalritia.core.model.MetaFilter.LMBCategArticle;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CategMenuNavigationAdapter extends BaseAdapter {
    private Context context;
    private LinearLayout lstViewMenuObject;
    /**
     * Filled once by initListVignette in each constructor; list positions are the view tags that
     * the click listener reads back.
     */
    private List<LMBCategArticle> lstCategNavigation;
    //L'id de la catégorie à mettre en évidence
    private long selectedCateg;
    //Indique si la vignette doit être cliquable ou pas
    private boolean onClickEnabled;
    private MenuObjetAdapterInterface menuObjetAdapterInterface;

    private final View.OnClickListener onClickMenuObjet = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the position set as tag in initView; setMenuObjetAdapterInterface must have
            // been called before any click.
            int pos = (int) v.getTag();
            selectedCateg = lstCategNavigation.get(pos).getKeyValue();
            menuObjetAdapterInterface.onSelectMenuObjet(lstCategNavigation.get(pos).getKeyValue());
            // Redrawing every tile lets the old one lose its highlight and the new one gain it.
            notifyDataSetChanged();
        }
    };

    public void setMenuObjetAdapterInterface(MenuObjetAdapterInterface menuObjetAdapterInterface) {
        this.menuObjetAdapterInterface = menuObjetAdapterInterface;
    }

    public CategMenuNavigationAdapter(Context context) {
        this(context, true);
    }
    /**
     * Starts from the configured default category; if favourites are disabled but that default is
     * the favourites entry, which initListVignette will not add, falls back to the first category
     * from AKCategUtils, keeping the default when none is returned.
     */
    private CategMenuNavigationAdapter(Context context, boolean onClickEnabled){
        this.context = context;
        this.onClickEnabled = onClickEnabled;
        this.selectedCateg = MappingManager.getInstance().getVariableValue(RoverCashVariableInstance.PANIER_DEFAULT_CATEG);
        if(!MappingManager.getInstance().getVariableValue(RoverCashVariableInstance.PANIER_FAVORIS_ACTIVATED)
        && selectedCateg == LMBCategArticle.getCategFavoris(context).getKeyValue()){
            AKArticleCategorie defaultCateg = AKCategUtils.getFirstCateg();
            if(defaultCateg != null) selectedCateg = defaultCateg.getKeyValue();
        }
        initListVignette();
    }
    /**
     * Uses the given selection as is, with no favourites fallback.
     */
    public CategMenuNavigationAdapter(Context context, boolean onClickEnabled, long selectedCateg) {
        this.context = context;
        this.onClickEnabled = onClickEnabled;
        this.selectedCateg = selectedCateg;
        initListVignette();
    }


    private void initListVignette() {
        lstCategNavigation = new ArrayList<>();
        // Favourites go first, so when enabled position 0 is favourites and every category
        // position shifts by one.
        if(MappingManager.getInstance().getVariableValue(RoverCashVariableInstance.PANIER_FAVORIS_ACTIVATED)){
            lstCategNavigation.add(getFavoriteMenuObject(context));
        }

        // Keeps only depth-0 categories whose actif column holds either 'true' or 1.
        LMBSimpleSelect<LMBCategArticle> query = new LMBSimpleSelect<>(LMBCategArticle.class, "profondeur = 0 AND (actif LIKE 'true' OR actif = 1) ");
        query.setOrderByClause("ordre_general ASC");
        List<LMBCategArticle> filtres = UIFront.getListOf(query);

        lstCategNavigation.addAll(filtres);
    }

    /**
     * Takes the favourites category and overrides its label, star icon and colour for display.
     */
    private static LMBCategArticle getFavoriteMenuObject(Context context) {
        LMBCategArticle favorite = LMBCategArticle.getCategFavoris(context);
        favorite.setLibelle(CommonsCore.getResourceString(context, R.string.article_favorite_l));
        favorite.setIconResID(R.drawable.star_empty);
        // Alpha ff, so the colour is fully opaque.
        favorite.setColor(Color.parseColor("#ffEB6363"));

        return favorite;
    }

    @Override
    public int getCount() {
        return lstCategNavigation.size();
    }

    @Override
    public Object getItem(int position) {
        return lstCategNavigation.get(position);
    }


    @Override
    public long getItemId(int position) {
        // The position serves as the id, not the category key.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views keep their previous state, so initView resets visibilities, colours and
        // tag on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.vente_bouton_filtres, parent, false);
        }
        initView(convertView, position);
        setAppiumIds(position);
        return convertView;
    }

    private void initView(View convertView, int position){
        Context context = convertView.getContext();

        LMBCategArticle filtreCategorie = lstCategNavigation.get(position);

        ImageView vignetteBoutonFiltreImg = convertView.findViewById(R.id.vente_bouton_img);
        ImageViewColored vignetteBoutonFiltreIcon = convertView.findViewById(R.id.vente_bouton_icon);
        TextView vignetteBoutonFiltreTxt = convertView.findViewById(R.id.vente_bouton_txt);
        // Holds the item layout of the tile bound last, which setAppiumIds tags right after
        // initView.
        lstViewMenuObject = convertView.findViewById(R.id.vente_bouton_item);

        //Libellé traduit si une ressource existe pour cette catégorie, sinon libellé brut
        String labelCateg = CommonsCore.getResourceString(context, "vente_favoris_" + filtreCategorie.getLibelle(context).toLowerCase().replace("é", "e"));
        // For example a label "Entrées" lowercases to "entrées" and becomes "entrees", giving the
        // key vente_favoris_entrees; an empty result falls back to the raw label.
        if(labelCateg.isEmpty()){
            vignetteBoutonFiltreTxt.setText(filtreCategorie.getLibelle(context));
        }
        else {
            vignetteBoutonFiltreTxt.setText(labelCateg);
        }

        MappingManager mappingManager = MappingManager.getInstance();

        boolean colored = mappingManager.getVariableValue(RoverCashVariableInstance.ACTIVE_COULEURS);
        boolean labels = mappingManager.getVariableValue(RoverCashVariableInstance.ACTIVE_LIBELLES);
        String mode = mappingManager.getVariableValue(RoverCashVariableInstance.DISPLAY_CATALOGUE_NAVIGATION);
        // Any other mode value shows neither images nor icons; the two flags cannot both be true.
        boolean illustrations = mode.equals("active_images");
        boolean icons = mode.equals("active_icones");

        vignetteBoutonFiltreTxt.setVisibility(labels ? View.VISIBLE : View.GONE);

        // Matches by key, so the favourites entry is highlighted when selectedCateg equals its
        // key.
        boolean isSelected = filtreCategorie.getKeyValue() == selectedCateg;
        //Couleur de teinte de l'icône
        int iconColor = R.color.noir;
        // Category colours apply only when the category has a non-blank colour and colours are
        // enabled; otherwise the alternating red theme below is used.
        if(StringUtils.isNotBlank(filtreCategorie.getDataAsString("color")) && colored){
            // A colour value of -1 takes the same white branch as a selected tile.
            if(!isSelected && filtreCategorie.getColor() != -1) {
                // La vignette est en darkMode
                iconColor = filtreCategorie.getTextColor() == Color.BLACK ? R.color.noir : R.color.blanc;
                vignetteBoutonFiltreTxt.setTextColor(filtreCategorie.getTextColor());
                convertView.setBackgroundColor(filtreCategorie.getColor());
            }
            else{
                vignetteBoutonFiltreTxt.setTextColor(ContextCompat.getColor(context, R.color.noir));
                convertView.setBackgroundColor(Color.WHITE);
            }
        }
        else{
            if(!isSelected) {
                // La vignette est en darkMode
                convertView.setBackgroundColor(ContextCompat.getColor(context, position % 2 == 0 ? R.color.ak_red : R.color.ak_light_red));
                iconColor = R.color.blanc;
            }
            else{
                convertView.setBackgroundColor(Color.WHITE);
                iconColor = R.color.ak_red;
            }

            if (isSelected) {
                vignetteBoutonFiltreTxt.setTextColor(ContextCompat.getColor(context, R.color.ak_red));
            }
            else{
                vignetteBoutonFiltreTxt.setTextColor(filtreCategorie.getTextColor());
            }
        }

        String imgPath = filtreCategorie.getRefImage();
        // An image forces a white background over any colour chosen above and hides the icon;
        // since icon mode is then off, the block below keeps it hidden.
        if(illustrations && !imgPath.isEmpty()){
            vignetteBoutonFiltreImg.setVisibility(View.VISIBLE);
            String formatUri ="file://" +filtreCategorie.getFullSizeImgPath();
            LMBImageLoader.getInstance().displayImage(formatUri, vignetteBoutonFiltreImg);

            convertView.setBackgroundColor(Color.WHITE);
            vignetteBoutonFiltreIcon.setVisibility(View.GONE);
        }
        else{
            vignetteBoutonFiltreImg.setVisibility(View.GONE);
        }

        int iconId = filtreCategorie.getIconResID();
        // Tints with the iconColor chosen above; the separator is shown only when no icon is.
        if(icons && iconId > 0){
            vignetteBoutonFiltreIcon.setVisibility(View.VISIBLE);
            vignetteBoutonFiltreIcon.setImageDrawable(ContextCompat.getDrawable(context, iconId), iconColor);
            convertView.findViewById(R.id.vente_bouton_separator).setVisibility(View.GONE);
        }
        else{
            vignetteBoutonFiltreIcon.setVisibility(View.GONE);
            convertView.findViewById(R.id.vente_bouton_separator).setVisibility(View.VISIBLE);
        }



        // onClickMenuObjet reads this tag to find the category; with onClickEnabled false no
        // listener is attached.
        convertView.setTag(position);
        if (onClickEnabled) {
            convertView.setOnClickListener(onClickMenuObjet);
        }
    }



    public interface MenuObjetAdapterInterface {

        /**
         * Receives the key of the clicked category, the same value just stored as selection.
         */
        void onSelectMenuObjet(Long idMenuObject);
    }

    private void setAppiumIds(int position){
        // Gives the current tile layout an Appium id indexed by position so UI tests can reach
        // each tile.
        Appium.setId(lstViewMenuObject, Appium.AppiumId.VENTE_MENU_LISTVIEW_OBJECT, position);
    }
}
