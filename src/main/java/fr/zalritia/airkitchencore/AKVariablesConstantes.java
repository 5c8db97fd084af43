/*
 * Holds the values the menu identification setting can take; none is that setting's default.
 */
package fr.zalritia.airkitchencore;

public class AKVariablesConstantes {

    public enum MENU_IDENTIFICATION_VALUES {
        none
    }
}
