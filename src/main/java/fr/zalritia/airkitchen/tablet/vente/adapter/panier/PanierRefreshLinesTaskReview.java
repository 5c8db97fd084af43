package fr.zalritia.airkitchen.tablet.vente.adapter.panier;

import android.app.Activity;
import android.os.AsyncTask;

import fr.zalritia.airkitchencore.modele.commande.AKCommande;
import fr.zalritia.core.database.QueryExecutor;
import fr.zalritia.core.logger.Log_Dev;
import fr.zalritia.core.model.articles.LMBArticle;
import fr.zalritia.core.model.document.LMBDocLineInfo;
import fr.zalritia.core.model.document.LMBDocLineStandard;
import fr.zalritia.core.model.document.LMDocument;
import fr.zalritia.core.remises.Remise;
import fr.zalritia.core.utils.GetterUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Builds the basket display lines off the UI thread and hands them to onTaskDone on the UI thread.
 * Product lines come first, then info lines, then discount lines.
 */
public class PanierRefreshLinesTaskReview extends AsyncTask<Void, Void, List<PanierLine>> {

	private Activity context;

	private LMDocument document;

	private List<Long> selectedLines;
	private PanierDragSortAdapter panierAdapter;

    PanierRefreshLinesTaskReview(Activity context, LMDocument document, PanierDragSortAdapter panierAdapter, List<Long> selectedLines, OnTaskDone onTaskDone) {
        this.context= context;
        this.document = document;
        this.panierAdapter = panierAdapter;
        this.selectedLines = selectedLines;
		this.onTaskDone = onTaskDone;
    }

	private static final boolean CONCATENATION_ACTIVE = false;

	public interface OnTaskDone{
        void setPanierLines(List<PanierLine> newLines);
    }

    private OnTaskDone onTaskDone;

	@Override
	protected List<PanierLine> doInBackground(Void... params) {
		List<PanierLine> newData;
		// Dine-in orders are grouped by preparation section; all other documents are listed as
		// counter lines.
		if(document instanceof AKCommande && ((AKCommande) document).isSurPlace()){
			newData = getLinesSurTable((AKCommande) document);
		}
		else{
			newData = getLinesComptoir(selectedLines);
		}
		//on rajoute les infos lines

		for (LMBDocLineInfo docLineInfo : document.getInfoLines()) {
			newData.add(new PanierInfoLine(docLineInfo));
		}

		for (Remise remise : document.getRemises()) {
			newData.add(new PanierRemiseLine(context, remise));
		}

		return newData;
	}

	private List<PanierLine> getLinesSurTable(AKCommande commande){
		//Query à rebrousse poils afin de trier tous les parents d'abord par section et ordre de priorité
		String query = "SELECT cc.ordre_preparation, GROUP_CONCAT((cc.id_commande_contenu)) AS lineIds, GROUP_CONCAT((cc.parent_id_commande_contenu)) AS parents";
		query += " FROM commandes_contenu cc";
		query += " LEFT JOIN commandes_contenu cc2 ON cc.parent_id_commande_contenu = cc2.id_commande_contenu";
		query += " LEFT JOIN articles a ON cc2.id_article = a.id_article";
		query += " LEFT JOIN articles_compositions_regles ar ON a.id_article_composition = ar.id_article_composition AND ar.ref_regle = 'ComposantVariable'";
		query += " WHERE cc.id_commande = "+commande.getKeyValue();
		// Child lines are kept only when their parent's article has a 'ComposantVariable'
		// composition rule.
		query += " AND ( cc.parent_id_commande_contenu <= 0 OR ar.id > 0 )";//Si la ligne n'a pas de parent, on la garde. Si elle en a un, il faut que le composant ait une recette variable
		query += " GROUP BY cc.id_article, cc.ordre_preparation, cc.pu_ttc";
		query += " ORDER BY cc.ordre_preparation, cc.id_commande_contenu";
		List<HashMap<String, Object>> results = QueryExecutor.rawSelect(query);

		int lastSectionPos = -1;

		List<PanierLine> panierLines = new ArrayList<>();

		int numeroPremierCommande = commande.getOrdrePreparation();
		for (HashMap<String, Object> line : results) {
			int sectionPos = GetterUtil.getInt(line.get("ordre_preparation"));
			// Rows are sorted by ordre_preparation, so each section header is emitted once, when
			// the value first rises.
			if(lastSectionPos < sectionPos){
				lastSectionPos = sectionPos;

				panierLines.add(new PanierSectionLine(context, sectionPos, numeroPremierCommande, panierAdapter));
			}


			String[] ids = GetterUtil.getString(line.get("lineIds")).split(",");
			String[] parents = GetterUtil.getString(line.get("parents")).split(",");

			// lastLineId holds the previous line id, so an id repeated consecutively in the list
			// is processed only once.
			long lastLineId = -54;
			PanierDocLineAndQte menuLine = null;
			PanierDocLineAndQte simpleLine = null;
			for (int i = 0; i < ids.length; i++) {
				Long lineId = GetterUtil.getLong(ids[i]);
				Long parentId = GetterUtil.getLong(parents[i]);

				//Ce parent ne nous interesse pas
				if(lineId != lastLineId) {
					lastLineId = lineId;

                    LMBDocLineStandard docLine = commande.getDocLineByID(lineId);
					if (docLine == null){
						Log_Dev.general.w(this.getClass(), "getLinesSurTable", "Ligne nulle pour id = "+lineId);
						continue;
					}
					// Lines with a parent are gathered into menuLine. A new one starts whenever
					// the discounts differ from the current main line.
					if (parentId > 0) {
						if (menuLine != null && docLine.hasSameRemises(menuLine.mainLine, true)) {
							menuLine.addLine(docLine);
						} else {
							if (menuLine != null) panierLines.add(menuLine);
							menuLine = new PanierDocLineAndQte(context, docLine, false, panierAdapter, true);
						}
					} else {
						if (simpleLine != null && docLine.hasSameRemises(simpleLine.mainLine, true)) {
							LMBArticle article = docLine.getArticle();
							article.loadIdArticleComposition();
							// Menus, child lines, and articles with default sale characteristics
							// or a composition always get their own entry. Only plain articles are
							// fused.
							if (docLine.isMenu() || docLine.getIdParentLine() > 0 || !article.getDefaultVenteCaracs().isEmpty() || article.getIdArticleComposition() > 0) {
								//On pars sur une nouvelle ligne si c'est une ligne de menu ou si c'est un menu enfant
								panierLines.add(simpleLine);
								simpleLine = new PanierDocLineAndQte(context, docLine, false, panierAdapter, true);
							}
							else{
								simpleLine.fusion(docLine);
								// A fused line is removed from the document, because its quantity
								// now lives on simpleLine.
								document.remove(docLine);
							}
						} else {
							if (simpleLine != null)
								panierLines.add(simpleLine);
							simpleLine = new PanierDocLineAndQte(context, docLine, false, panierAdapter, true);
						}
					}
				}
			}

			// Within each group, pending plain lines are appended before pending menu lines.
			if(simpleLine != null) panierLines.add(simpleLine);
			if(menuLine != null) panierLines.add(menuLine);
		}

		// A trailing section follows the last one, e.g. sections 1 and 2 give a trailing section
		// 3. With no rows it is section 0.
		panierLines.add(new PanierSectionLine(context, lastSectionPos + 1, numeroPremierCommande, true, panierAdapter));

        return panierLines;
    }

	private List<PanierLine> getLinesComptoir(List<Long> selectedLines){
		String query = "SELECT "+document.getContentKeyName()+", id_article FROM "+document.getContentTableName()+" WHERE "+document.getKeyName()+" = "+document.getKeyValue();
		// Only top-level lines are read here. Their children are inserted later by addMenuLines.
		query += " AND "+document.getContentParentKeyName()+" <= 0";
		List<HashMap<String, Object>> results = QueryExecutor.rawSelect(query);

        ArrayList<PanierLine> newData = new ArrayList<>();
		List<PanierDocLineAndQte> lstLinesMenu = new ArrayList<>();
        for (HashMap<String, Object> line : results) {
            addLineToList(newData, lstLinesMenu, line);
        }

		//on rajoute les lignes de menu à la fin
        for (PanierDocLineAndQte lineAndQuantity : lstLinesMenu) {
            addMenuLines(newData, lineAndQuantity);
        }
		return newData;
    }

	/**
	 * @return vrai si les deux lignes sont soit les deux gratuites, soit les deux payantes. Faux sinon
	 */
	private boolean haveSameOffert(LMBDocLineStandard line1, LMBDocLineStandard line2){
		return (line1.isOffert() && line2.isOffert()) || (!line1.isOffert() && !line2.isOffert());
	}

    private void addLineToList(List<PanierLine> lines, List<PanierDocLineAndQte> lstLinesMenu, HashMap<String, Object> line){
        long idLine = GetterUtil.getLong(line.get(document.getContentKeyName()));
        long idArticle = GetterUtil.getLong(line.get("id_article"));
        LMBDocLineStandard docLine = document.getDocLineByID(idLine);
        //On crée la ligne. C'est necessaire pour avoir ses arrys interne, et pour l'appendre dans la 'newData' au cas où
        //Si on trouve une ligne identique juste plus haut
        PanierDocLineAndQte lineAndQuantity = new PanierDocLineAndQte(context, docLine, selectedLines.contains(docLine.getKeyValue()), panierAdapter, false);

        boolean add2List = true;
        for (PanierLine panierLine : lines) {
            if (panierLine instanceof PanierDocLineAndQte){
                PanierDocLineAndQte tmpDocLine = (PanierDocLineAndQte) panierLine;
                if(idArticle > 0 && idArticle == tmpDocLine.mainLine.getArticle().getKeyValue()//Les lignes sont les mêmes articles
						&& haveSameOffert(docLine, tmpDocLine.mainLine)//Ce sont les deux lignes offertes OU les deux lignes payantes
                        && docLine.hasSameRemises(tmpDocLine.mainLine, true)//Leurs remises sont cohérentes (et si elles ne le sont pas, ça fous le bordel sur affichage des remises)
						&& docLine.getPuTtc().compareTo(tmpDocLine.mainLine.getPuTtc()) == 0//Les PU TTC doivent être les mêmes
                        ){
                    //Si ça correspond, on cumule les quantités de la ligne trouvée avec celle traitée ici
					LMBArticle article = docLine.getArticle();
					article.loadIdArticleComposition();
					if (!docLine.isMenu() && docLine.getIdParentLine() <= 0 && article.getDefaultVenteCaracs().isEmpty() && article.getIdArticleComposition() <= 0){
						//Ni ligne de menu ni ligne enfant : on fusionne
						tmpDocLine.fusion(docLine);
						//On vire la ligne de la list passée en paramètre car ce n'est plus une ligne principale.
						document.remove(docLine);
						add2List = false;
                        break;
					}
                }
            }
        }
        if(add2List){
            //Ajoute la ligne à la list que si on n'est pas déjà tombé sur une ligne similaire
            lines.add(lineAndQuantity);
            // Every kept line is also queued so that its child lines can be inserted after it.
            lstLinesMenu.add(lineAndQuantity);
        }
    }
    private void addMenuLines(List<PanierLine> lines, PanierDocLineAndQte line){
        String query = "SELECT  GROUP_CONCAT("+document.getContentKeyName()+") AS lineIds" +
                " FROM "+document.getContentTableName()+
                " WHERE "+document.getKeyName()+" = "+document.getKeyValue();
        // Turns the id list "[12, 15]" into the SQL list "(12, 15)".
        query += " AND "+ document.getContentParentKeyName() + " IN "+line.getLineIds().toString().replace("[", "(").replace("]", ")");
        query += " GROUP BY id_article";
        List<HashMap<String, Object>> results = QueryExecutor.rawSelect(query);

        // Each article group of children is inserted just after the previous one, so children
        // follow their parent in query order. Without the parent in the list they go to the end.
        int position = lines.indexOf(line);
        for (HashMap<String, Object> parent: results) {
            //Regroupe les lignes de menu d'un même article
            PanierDocLineAndQte currPanierLine = null;
                String[] ids = GetterUtil.getString(parent.get("lineIds")).split(",");

                for (int i = 0; i < ids.length; i++) {
                    Long idLigneMenu = GetterUtil.getLong(ids[i]);
                    if(currPanierLine ==null) {
                        currPanierLine = new PanierDocLineAndQte(context, document.getDocLineByID(idLigneMenu), false, panierAdapter, false);
                    }
                    else{
                        currPanierLine.addLine(document.getDocLineByID(idLigneMenu));
                    }
                }

                if(position != -1){
                    position += 1;
                    lines.add(position, currPanierLine);
                }
                else{
                    lines.add(currPanierLine);
                }

        }
    }


	@Override
	protected void onPostExecute(List<PanierLine> panierLines) {
		onTaskDone.setPanierLines(panierLines);
	}

}
