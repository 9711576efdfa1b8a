/*
 * Checked exception that only wraps a cause; AbstractTester.test uses it to carry reflection
 * failures.
 */
package gui.dialogs.forms.beans.validators.exceptions;

public class AnnotationTesterException
    extends Exception
{

    public AnnotationTesterException(Throwable cause)
    {
        super(cause);
    }
}
