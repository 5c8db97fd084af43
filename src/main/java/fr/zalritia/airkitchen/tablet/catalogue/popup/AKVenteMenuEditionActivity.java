package fr.zalritia.airkitchen.tablet.catalogue.popup;

import fr.zalritia.commons.objects.VenteMenuEditionActivity;

/** The composition of a menu being sold. */
public class AKVenteMenuEditionActivity extends VenteMenuEditionActivity {
}
