package gui.dialogs.forms.beans.validators.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Controle si la valeur d'une chaine n'est pas blanche.
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface NotBlank {

	// Key of the message reported when the string is blank.
	String messageKey();
}
