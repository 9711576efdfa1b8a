/*
 * Checked exception that carries only a wrapped cause and has no message of its own.
 */
package gui.dialogs.forms.beans.validators.exceptions;

public class AnnotationValidatorException
    extends Exception
{

    public AnnotationValidatorException(Throwable cause)
    {
        super(cause);
    }
}
