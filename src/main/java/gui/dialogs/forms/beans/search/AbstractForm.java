/*
 * Serves as the base panel for search forms. It keeps the context, a localized title and the bean,
 * and wraps the bean in a BeanAdapter that the form factory binds its components to. setBean swaps
 * the bean in both places, so components already created show the new bean.
 */
package gui.dialogs.forms.beans.search;

import com.jgoodies.binding.beans.BeanAdapter;

import context.Context;

import gui.components.factory.form.FormFactory;
import gui.components.factory.form.JGoodiesFormFactory;

import javax.swing.JPanel;

public abstract class AbstractForm<T> extends JPanel {

    private final String title;
    private final BeanAdapter<T> adapter;
    private final Context context;
    private final FormFactory formFactory;
    private T bean;

    public AbstractForm(Context context, String title, T bean) {
        this.context = context;
        // The argument is a resource key; the stored title is its localized text.
        this.title = context.getResourceBundle().getString(title);
        this.bean = bean;
        this.adapter = new BeanAdapter<>(bean);
        this.formFactory = new JGoodiesFormFactory<>(context.getResourceBundle(), adapter);
    }

    public final T getBean() {
        return bean;
    }

    public final void setBean(T bean) {
        this.bean = bean;
        this.adapter.setBean(bean);
    }

    public final String getTitle() {
        return title;
    }

    public final FormFactory getFormFactory() {
        return formFactory;
    }

    public final Context getContext() {
        return context;
    }

}
