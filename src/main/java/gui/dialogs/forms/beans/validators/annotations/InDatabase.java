package gui.dialogs.forms.beans.validators.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The value of the String field should exist in database.
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface InDatabase {

	// Key of the message reported when the check fails; column defaults to ID.
	String messageKey();

	String column() default "ID";

	boolean foreign() default false;

	boolean not() default false;
}
