package fr.zalritia.airkitchencore;

public class AKVariablesConstantes {

    /** Values of AKVariablesInstances.IDENTIFICATION_MENUS; none: menus are not identified. */
    public enum MENU_IDENTIFICATION_VALUES {
        none
    }
}
