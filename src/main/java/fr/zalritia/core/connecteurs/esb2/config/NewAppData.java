package fr.zalritia.core.connecteurs.esb2.config;

/**
 * Identifies the app to the back office: server URL, account code and application code.
 */
public class NewAppData {

    public enum CODE_APPLICATION {
        CODE_CAISSE, CODE_PAD
    }

    private final String url;
    private final String code;

    public NewAppData(String url, String code, CODE_APPLICATION codeApplication) {
        this.url = url;
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public String getCode() {
        return code;
    }
}
