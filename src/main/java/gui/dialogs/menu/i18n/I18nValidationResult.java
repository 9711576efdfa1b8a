/*
 * Wraps a JGoodies ValidationResult so that messages are added by resource bundle key instead of
 * literal text. Each add method looks up the key, optionally fills MessageFormat parameters,
 * appends the message to the wrapped result and returns this, so calls can be chained. Messages
 * copied from another result get the PLACEHOLDER marker in front, which StyleUtils later detects
 * to draw them indented with a small icon.
 */
package gui.dialogs.menu.i18n;

import com.jgoodies.validation.ValidationMessage;
import com.jgoodies.validation.ValidationResult;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public final class I18nValidationResult {

    private final ValidationResult validationResult;
    private final ResourceBundle resourceBundle;

    /**
     * Marker put in front of messages copied by addValidationErrors; StyleUtils.insertMessage
     * checks for it and strips it before display.
     */
    public static final String PLACEHOLDER = "[icon]";

    public I18nValidationResult(final ResourceBundle resourceBundle) {
        this(resourceBundle, new ValidationResult());
    }

    public I18nValidationResult(final ResourceBundle resourceBundle, ValidationResult validationResult) {
        this.resourceBundle = resourceBundle;
        this.validationResult = validationResult;
    }

    public I18nValidationResult addInfo(final String text) {
        validationResult.addInfo(resourceBundle.getString(text));
        return this;
    }

    /**
     * Only the first argument is looked up in the bundle; the second is passed through unchanged
     * as the message key of the added message.
     */
    public I18nValidationResult addInfo(final String text, final String key) {
        validationResult.addInfo(resourceBundle.getString(text), key);
        return this;
    }

    /**
     * The localized pattern is filled with params, so a pattern "{0} rows" with 5 becomes "5
     * rows"; a missing key makes getString throw.
     */
    public I18nValidationResult addInfoMF(final String text, final Object... params) {
        validationResult.addInfo(MessageFormat.format(resourceBundle.getString(text), params));
        return this;
    }

    public I18nValidationResult addError(final String text) {
        validationResult.addError(resourceBundle.getString(text));
        return this;
    }

    public I18nValidationResult addError(final String text, final String key) {
        validationResult.addError(resourceBundle.getString(text), key);
        return this;
    }

    public I18nValidationResult addErrorMF(final String text, final Object... params) {
        validationResult.addError(MessageFormat.format(resourceBundle.getString(text), params));
        return this;
    }

    /**
     * Every message of result is re-added as an error whatever its severity, with PLACEHOLDER in
     * front, and its already formatted text is not looked up in the bundle.
     */
    public I18nValidationResult addValidationErrors(final ValidationResult result) {
        for (ValidationMessage message : result) {
            validationResult.addError(PLACEHOLDER.concat(message.formattedText()));
        }
        return this;
    }

    public ValidationResult getValidationResult() {
        return validationResult;
    }
}
