package gui.dialogs.forms.beans.validators.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Controle si la longueur d'une chaine est dans les limites spécifiées.
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface BoundedLenght {

	/**
	 * Longueur minimale.
	 */
	int min();

	/**
	 * Longueur maximale.
	 */
	int max();

	// Key of the message reported when the string length falls outside min and max.
	String messageKey();
}
