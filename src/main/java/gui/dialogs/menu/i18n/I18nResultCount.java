/*
 * Holds the success and error counts of one import run, and renders them either as a fixed English
 * log line or as a localized sentence from the bundle.
 */
package gui.dialogs.menu.i18n;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Summary of import procedure.
 */
public final class I18nResultCount {
    private final int success;
    private final int errors;
    private final ResourceBundle resourceBundle;

    public I18nResultCount(final ResourceBundle bundle, final int success, final int errors) {
        this.resourceBundle = bundle;
        this.success = success;
        this.errors = errors;
    }

    public int getSuccess() {
        return success;
    }

    public int getErrors() {
        return errors;
    }

    public String getLog() {
        return success + " OK - " + errors + " ERROR(S)";
    }

    /**
     * The "import.results" pattern receives success as {0} and errors as {1}, so counts of 12 and
     * 3 fill those two slots in that order.
     */
    public String getResult() {
        return MessageFormat.format(resourceBundle.getString("import.results"), success, errors);
    }
}
