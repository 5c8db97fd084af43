package fr.zalritia.core.model.articles;

/**
 * The unit an article is valued in (per kg...), shown after its unit price when it has one.
 */
public class LMBArticlesValorisations {
    private final String abrev;

    public LMBArticlesValorisations(String abrev) {
        this.abrev = abrev;
    }

    public boolean isShown() {
        return !abrev.isEmpty();
    }

    public String getAbrev() {
        return abrev;
    }
}
