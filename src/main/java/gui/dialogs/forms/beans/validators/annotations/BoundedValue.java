package gui.dialogs.forms.beans.validators.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Controle si une valeur numérique est dans les limites spécifiées.
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface BoundedValue {

	/**
	 * Valeur minimale.
	 */
	int min();

	/**
	 * Valeur maximale.
	 */
	int max();

	// Key of the message reported when the numeric value falls outside min and max.
	String messageKey();
}
