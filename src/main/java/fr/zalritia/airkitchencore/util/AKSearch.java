/*
 * Holds one SQL condition that matches orders whose status is encours, ensaisie, apreparer or
 * divisionencour, built from the enum names.
 */
package fr.zalritia.airkitchencore.util;

import fr.zalritia.core.model.document.LMBCommande;

public class AKSearch {

    public static String commandeActiveStatutClause = "commande_statut IN ('" + LMBCommande.CmdStatus.encours.name()
            + "', '" + LMBCommande.CmdStatus.ensaisie.name() + "', '" + LMBCommande.CmdStatus.apreparer.name()
            + "', '" + LMBCommande.CmdStatus.divisionencour.name() + "')";
}
