package fr.zalritia.core.printer.ticket_modele.param;

/**
 * Rendering parameters of a ticket model; its blocs use their defaults when they get none.
 */
public class LMBModelParam {
}
