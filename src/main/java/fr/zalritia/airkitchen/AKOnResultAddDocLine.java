package fr.zalritia.airkitchen;

import fr.zalritia.core.model.document.OnResultAddDocLine;

/** The AK add-line results; its name tags their logs. */
public abstract class AKOnResultAddDocLine implements OnResultAddDocLine {
}
