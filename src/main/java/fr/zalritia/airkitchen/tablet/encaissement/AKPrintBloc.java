/*
 * Supplies the print options of the checkout screen for this app by extending PrintBloc with its
 * own set of lines: cash ticket, production slip, send, ticket models, no-detail ticket and
 * payment receipt. The production-slip and no-detail lines are built on first request and then
 * cached in fields. The no-detail and receipt lines only open when the bloc is expanded and the
 * print-ticket toggle is on, and switching that toggle asks the no-detail line to recheck.
 * Validating the production slip prints preparation slips for a sale, or sends or recalls them for
 * an order.
 */
package fr.zalritia.airkitchen.tablet.encaissement;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import fr.zalritia.airkitchen.R;
import fr.zalritia.airkitchen.activities.phone.AKTicketOptionManager;
import fr.zalritia.airkitchencore.AKActions_Bridge;
import fr.zalritia.airkitchencore.clientServeur.AKAction_Core;
import fr.zalritia.airkitchencore.modele.commande.AKCommande;
import fr.zalritia.airkitchencore.modele.commande.AKCommandeController;
import fr.zalritia.airkitchencore.wrappers.AKTicketSansDetailWrapper;
import fr.zalritia.commons.activities.encaissement.displayDatas.PrintBloc;
import fr.zalritia.commons.activities.encaissement.displayDatas.TicketOptionManager;
import fr.zalritia.commons.graphics.view.fillField.FillFieldLine;
import fr.zalritia.commons.graphics.view.fillField.TicketQuantityFillFieldLine;
import fr.zalritia.commons.graphics.view.fillField.TicketToggleFillFieldLine;
import fr.zalritia.commons.popup.communication.RCToast;
import fr.zalritia.commons.popup.print.MultiPrintingPopup;
import fr.zalritia.commons.utils.PerformedClickListener;
import fr.zalritia.core.CommonsCore;
import fr.zalritia.core.logger.Log_User;
import fr.zalritia.core.model.document.LMBBonPreparation;
import fr.zalritia.core.model.document.LMBVente;
import fr.zalritia.core.model.payment.reglements.Reglement;
import fr.zalritia.core.printer.RCSinglePrinterManager;
import fr.zalritia.core.printer.ticket_modele.LMBImpressionTicketModele;
import fr.zalritia.core.printer.utils.MultiPrintingLine;
import fr.zalritia.core.printer.wrappers.RCRecuPaiementWrapper;
import fr.zalritia.core.profile.ProfileHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Caches its production-slip and no-detail lines, so repeated getter calls return the same
 * instance.
 */
public class AKPrintBloc extends PrintBloc {

	/**
	 * Null until getPrintBonFabricationLine first runs.
	 */
	private PrintBonFabricationLine printBonFabricationLine;
	/**
	 * Null until getTicketSansDetail runs, which AKPrintTicketLine tests before using it.
	 */
	private TicketQuantityFillFieldLine sansDetailLine;

	public AKPrintBloc(Activity context){
		super(context, context.getString(R.string.ticket_de_caisse), context.getDrawable(R.drawable.receipt));
	}
	
	@Override
	protected List<FillFieldLine> getLines() {
		// getModeleTicketLines can yield several lines, so it is added with addAll, while every
		// other getter adds exactly one.
		List<FillFieldLine> list = new ArrayList<>();
		list.add(getPrintTicketLine());
		list.add(getPrintBonFabricationLine());
		list.add(getSendTicketLine());
		list.addAll(getModeleTicketLines());
		list.add(getTicketSansDetail());
		list.add(getPrintRecu());
		return list;
	}

	public TicketQuantityFillFieldLine getTicketSansDetail(){
		// Built once and reused, so expansion state set through AKPrintTicketLine acts on the same
		// object that getLines returned.
		if(sansDetailLine == null){
			sansDetailLine = new TicketQuantityFillFieldLine(context, new TicketOptionManager.PrintTicketSansDetailOptionManager(), Log_User.Element.ENCAISSEMENT_IMPRIMER_TICKET_CADEAU){

				@Override
				public void setExpanded(boolean expanded) {
					// Opens only when the caller asks, the whole bloc is expanded and the
					// print-ticket toggle is on; setExpanded(true) with the ticket toggle off
					// still collapses it.
					super.setExpanded(expanded && AKPrintBloc.this.expanded && getPrintTicketLine().getValue());
				}

				@Override
				protected void onValidate(LMBImpressionTicketModele modele, int quantity) {
					// The order is swapped for its related sale by reassigning doc itself, not a
					// local copy, so any later reader of doc sees the sale.
					if(doc instanceof AKCommande){
						doc = ((AKCommande) doc).getRelatedAKVente();
					}
					// One queued job per copy: quantity 3 queues three wrappers, and quantity 0
					// queues none.
					for (int i = 0; i < quantity; i++) {
						RCSinglePrinterManager.Queue(new AKTicketSansDetailWrapper(doc));
					}
				}

				@Override
				protected LMBImpressionTicketModele.ImpressionTicketModelType getTicketModelType() {
					return LMBImpressionTicketModele.ImpressionTicketModelType.note_de_frais;
				}
			};
		}
		return sansDetailLine;
	}

	@Override
	protected PrintTicketLine initPrintTicketLine() {
		return new AKPrintTicketLine();
	}

	@Override
	public TicketQuantityFillFieldLine initRecuLine() {
		// Receipt line, gated like the no-detail line but printing per payment.
		return new TicketQuantityFillFieldLine(context, new AKTicketOptionManager.AKPrintRecuOptionManager(), Log_User.Element.ENCAISSEMENT_IMPRIMER_RECU) {

			@Override
			public void setExpanded(boolean expanded) {
				super.setExpanded(expanded && AKPrintBloc.this.expanded && getPrintTicketLine().getValue());
			}

			@Override
			public void onValidate(LMBImpressionTicketModele modele, int quantity) {
				// One receipt per payment, whatever the quantity: with two payments and quantity
				// 3, two receipts are queued.
				for (Reglement reglement : doc.getReglements().getList()) {
					RCSinglePrinterManager.Queue(new RCRecuPaiementWrapper(doc, reglement));
				}

			}

			@Override
			protected LMBImpressionTicketModele.ImpressionTicketModelType getTicketModelType() {
				// Receipts use no ticket model type.
				return null;
			}
		};
	}

	@Override
	protected void initExpandLine() {
		// A click on the options image opens every line at once through expandAllLines.
		mLayout.findViewById(R.id.encaissement_img_options).setOnClickListener(new PerformedClickListener(Log_User.Element.ENCAISSEMENT_OPTION_TICKET) {
			@Override
			public void performClick(View view) {
				expandAllLines();
			}
		});
	}

	public PrintBonFabricationLine getPrintBonFabricationLine() {
		// Built once through the overridable initBonFabricationLine factory.
		if(printBonFabricationLine == null){
			printBonFabricationLine = initBonFabricationLine();
		}
		return printBonFabricationLine;
	}

	/**
	 * Protected so a subclass can return its own production-slip line.
	 */
	protected PrintBonFabricationLine initBonFabricationLine() {
		return new PrintBonFabricationLine();
	}

	public class PrintBonFabricationLine extends TicketToggleFillFieldLine {

		public PrintBonFabricationLine() {
			super(AKPrintBloc.this.context, new TicketOptionManager.PrintBonFabricationOptionManager() {
				@Override
				public boolean isVisible() {
					// Hidden for the demo profile and while the bloc is collapsed; otherwise the
					// parent manager decides.
					return !ProfileHolder.isActiveProfileDemo() && AKPrintBloc.this.expanded && super.isVisible();
				}
			}, Log_User.Element.ENCAISSEMENT_BON_FABRICATION_TICKET);
		}

		@Override
		public void initVisibility() {
			// A line that is switched on stays visible even when the manager hides it, so with the
			// demo profile and value true it still shows.
			fieldView.setVisibility((ticketOptionManager.isVisible() || getValue()) ? View.VISIBLE : View.GONE);
		}

		@Override
		public void save(Boolean v) {
			super.save(v);
		}

		@Override
		protected void onValidate() {
			// A sale prints a full preparation slip from generateFullBDP; an order is sent or
			// recalled instead; any other document type does nothing.
			if(doc instanceof LMBVente){
				AKCommandeController.launchBonPreparationPrint(((LMBVente) doc).generateFullBDP(), false, new AKAction_Core.PrintBdpResult() {
					@Override
					public void onPrintersEmpty() {
						// Missing printers or zones are reported by a short toast, and nothing is
						// printed.
						RCToast.makeText(context, context.getResources().getString(R.string.erreur_aucune_imprimante_connectee), Toast.LENGTH_SHORT);
					}

					@Override
					public void onZonesEmpty() {
						RCToast.makeText(context, context.getResources().getString(R.string.erreur_aucune_zone_associe), Toast.LENGTH_SHORT);
					}

					@Override
					public void linesToPrint(LMBBonPreparation bonPreparation, List<MultiPrintingLine> lines) {
						// Lines are shown in a MultiPrintingPopup for the user rather than queued
						// directly.
						new MultiPrintingPopup(context, lines).show();
					}

					@Override
					public void onDone() {}
				});
			} else if(doc instanceof AKCommande){

				//si les bdp sont définis, on les relance tel quel
				if(((AKCommande) doc).getBonPreparationForOrdre(((AKCommande) doc).getOrdrePreparation()) == null){
					// No slip exists yet for the current preparation order, so the order is sent
					// as the next one.
					AKActions_Bridge.sendNextOrder((AKCommande) doc, new AKAction_Core.PrintBdpResult() {
						@Override
						public void onPrintersEmpty() {
							RCToast.makeText(context, context.getResources().getString(R.string.erreur_aucune_imprimante_connectee), Toast.LENGTH_SHORT);
						}

						@Override
						public void onZonesEmpty() {
							RCToast.makeText(context, context.getResources().getString(R.string.erreur_aucune_zone_associe), Toast.LENGTH_SHORT);
						}

						@Override
						public void linesToPrint(LMBBonPreparation bonPreparation, List<MultiPrintingLine> lines) {
							new MultiPrintingPopup(context, lines).show();
						}

						@Override
						public void onDone() {}
					});
				} else {
					// A slip already exists for the current preparation order, so that same order
					// is recalled.
					AKActions_Bridge.recall((AKCommande) doc, ((AKCommande) doc).getOrdrePreparation(), new AKAction_Core.PrintBdpResult() {
						@Override
						public void onPrintersEmpty() {
							// Unlike the other two branches, these errors use long toasts and
							// CommonsCore.getResourceString.
							RCToast.makeText(context, CommonsCore.getResourceString(context, R.string.erreur_aucune_imprimante_connectee), Toast.LENGTH_LONG);
						}

						@Override
						public void onZonesEmpty() {
							RCToast.makeText(context, CommonsCore.getResourceString(context, R.string.erreur_aucune_zone_associe), Toast.LENGTH_LONG);
						}

						@Override
						public void linesToPrint(LMBBonPreparation bonPreparation, List<MultiPrintingLine> lines) {
							new MultiPrintingPopup(context, lines).show();
						}

						@Override
						public void onDone() {

						}
					});
				}
			}
		}
	}

	public class AKPrintTicketLine extends PrintBloc.PrintTicketLine{
		@Override
		protected void onToggled(boolean value) {
			// Parent handling runs first; then the no-detail line rechecks whether it may open.
			super.onToggled(value);

			// The no-detail line may not be built yet; passing true leaves the final choice to its
			// override, which reads the bloc state and the print-ticket value.
			if (sansDetailLine != null) {
				sansDetailLine.setExpanded(true);
			}
		}
	}
}
