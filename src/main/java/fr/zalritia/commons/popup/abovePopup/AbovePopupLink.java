package fr.zalritia.commons.popup.abovePopup;

/** What tapping a line of an AbovePopup does. */
public interface AbovePopupLink {
    void onClick();
}
