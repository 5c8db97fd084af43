/*
 * Declares typed instance settings, each with its storage key and default value, read and written
 * through RoverCashVariableInstance. The five sale-mode switches default to enabled. Ticket
 * production and hiding basket prices default to off.
 */
package fr.zalritia.airkitchencore;

import fr.zalritia.core.config.variable.instance.RoverCashVariableInstance;

/**
 * The AirKitchen settings of this instance: sale modes, kitchen tickets, menus, basket display.
 */
public class AKVariablesInstances {
    public static final RoverCashVariableInstance<Boolean> AK_VENTE_A_TABLE =
            new RoverCashVariableInstance<>("ak_vente_a_table", Boolean.class, true);
    public static final RoverCashVariableInstance<Boolean> AK_COMMANDE_A_LIVRER =
            new RoverCashVariableInstance<>("ak_commande_a_livrer", Boolean.class, true);
    public static final RoverCashVariableInstance<Boolean> AK_COMMANDE_A_EMPORTER =
            new RoverCashVariableInstance<>("ak_commande_a_emporter", Boolean.class, true);
    public static final RoverCashVariableInstance<Boolean> AK_VENTE_COMPTOIR_SUR_PLACE =
            new RoverCashVariableInstance<>("ak_vente_comptoir_sur_place", Boolean.class, true);
    public static final RoverCashVariableInstance<Boolean> AK_VENTE_COMPTOIR_EMPORTER =
            new RoverCashVariableInstance<>("ak_vente_comptoir_emporter", Boolean.class, true);
    public static final RoverCashVariableInstance<Boolean> ALLOW_TICKET_PRODUCTION =
            new RoverCashVariableInstance<>("allow_ticket_production", Boolean.class, false);
    /**
     * Stored as the name of an enum constant. The default comes from
     * MENU_IDENTIFICATION_VALUES.none.name(), so it stays equal to the constant's name.
     */
    public static final RoverCashVariableInstance<String> IDENTIFICATION_MENUS =
            new RoverCashVariableInstance<>("identification_menus", String.class,
                    AKVariablesConstantes.MENU_IDENTIFICATION_VALUES.none.name());
    public static final RoverCashVariableInstance<Boolean> HIDE_TARIFS_PANIER =
            new RoverCashVariableInstance<>("hide_tarifs_panier", Boolean.class, false);
}
