package gui.dialogs.forms.beans.validators;

import beans.model.AbstractModel;

import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.Validator;

import context.Context;

import dao.DaoFactory;

import gui.dialogs.forms.beans.validators.annotations.BoundedLenght;
import gui.dialogs.forms.beans.validators.annotations.BoundedValue;
import gui.dialogs.forms.beans.validators.annotations.InDatabase;
import gui.dialogs.forms.beans.validators.annotations.NotBlank;
import gui.dialogs.forms.beans.validators.annotations.NotNull;
import gui.dialogs.forms.beans.validators.exceptions.AnnotationTesterException;
import gui.dialogs.forms.beans.validators.exceptions.AnnotationValidatorException;
import gui.dialogs.forms.beans.validators.testers.AbstractTester;
import gui.dialogs.forms.beans.validators.testers.BoundedLenghtTester;
import gui.dialogs.forms.beans.validators.testers.BoundedValueTester;
import gui.dialogs.forms.beans.validators.testers.InDatabaseTester;
import gui.dialogs.forms.beans.validators.testers.NotBlankTester;
import gui.dialogs.forms.beans.validators.testers.NotNullTester;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Validateur par annotations.
 * @param <T> Le type de la donnée à valider.
 */
public final class AnnotationValidator<T extends AbstractModel>
	implements Validator<T> {

	private final Context context;
	private final Class<T> clazz;
	private final List<Field> fields;
	/**
	 * Built once by init, with an entry for every field in fields, possibly an empty list.
	 */
	private final Map<Field, List<AbstractTester>> testers = new HashMap<>();
	/**
	 * Maps a field to the tester classes skipped for it; removeExclusions clears it.
	 */
	private final Map<Field, List<Class>> exclusions = new HashMap<>();

	/**
	 * Constructeur.
	 * @param context Le contexte.
	 * @param clazz Le type de la donnée à tester.
	 * @throws SQLException S'il y a on ne peut recupérer les valeurs de la
	 * base.
	 */
	public AnnotationValidator(final Context context, final Class<T> clazz)
		   throws SQLException {
		this.context = context;
		this.clazz = clazz;
		// Inherited fields are included, so annotations declared on superclasses are checked too.
		this.fields = getAllFields(clazz);

		init();
	}

	/**
	 * Supprime les exclutions.
	 */
	public void removeExclusions() {
		exclusions.clear();
	}

	/**
	 * Ajoute des exclusions.
	 * @param field Le nom du champ.
	 * @param classes Les testeurs exclus.
	 * @throws AnnotationValidatorException Si le champ n'existe pas dans 
	 * la donnée testée.
	 */
	public void addExclusion(final String field, final Class... classes)
	 throws AnnotationValidatorException {
		try {
			// Only fields declared on clazz itself are found; naming an inherited field throws
			// here.
			final Field declaredField = clazz.getDeclaredField(field);
			// A field that already has exclusions keeps its first list; later calls for it are
			// ignored.
			if (!exclusions.containsKey(declaredField)) {
				exclusions.put(declaredField, Arrays.asList(classes));
			}
		} catch (final NoSuchFieldException | SecurityException ex) {
			throw new AnnotationValidatorException(ex);
		}
	}

	/**
	 * Indique si c'est un champ exclus qui est en cours de test.
	 * @param field Le champ.
	 * @param clazz Le type du testeur.
	 * @return Vrai si le champ est à être exclus.
	 */
	public boolean hasExclusion(final Field field, final Class clazz) {
		// Matches the tester's exact class, so a subclass of an excluded tester still runs.
		return exclusions.containsKey(field) && 
			exclusions.get(field).contains(clazz);
	}

	/**
	 * Retourne tous les champs declarés.
	 * @param type Le type de la donnée.
	 * @return Tous les champs de la donnée, incluant les champs hérités.
	 */
	public static List<Field> getAllFields(final Class<?> type) {
		final List<Field> fields = new ArrayList<>();
		// Walks up to Object, listing subclass fields before inherited ones.
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			fields.addAll(Arrays.asList(c.getDeclaredFields()));
		}
		return fields;
	}

	private void init() throws SQLException {
		final ResourceBundle rb = context.getResourceBundle();
		final DaoFactory df = context.getDaoFactory();

		for (final Field field : fields) {
			final List<AbstractTester> list = new ArrayList<>();

			// Testers run in this order, so NotNull messages come first and InDatabase messages
			// last.
			if (field.isAnnotationPresent(NotNull.class)) {
				list.add(new NotNullTester(rb, clazz, field));
			}

			if (field.isAnnotationPresent(NotBlank.class)) {
				list.add(new NotBlankTester(rb, clazz, field));
			}

			if (field.isAnnotationPresent(BoundedLenght.class)) {
				list.add(new BoundedLenghtTester(rb, clazz, field));
			}

			if (field.isAnnotationPresent(BoundedValue.class)) {
				list.add(new BoundedValueTester(rb, clazz, field));
			}

			if (field.isAnnotationPresent(InDatabase.class)) {
				list.add(new InDatabaseTester(rb, df, clazz, field));
			}

			testers.put(field, list);
		}
	}

	private ValidationResult validate(final Field field, final T bean)
	 throws AnnotationTesterException {
		final ValidationResult result = new ValidationResult();
		
		// No null check is needed because init stored an entry for every field.
		for (final AbstractTester tester: testers.get(field)) {
			if (hasExclusion(field, tester.getClass())) {
				continue;
			}
			
			// Every tester that is not excluded adds its messages; testing does not stop at the
			// first failure.
			result.addAllFrom(tester.test(bean));
		}

		return result;
	}

	@Override
	public ValidationResult validate(final T bean) {
		final ValidationResult result = new ValidationResult();
		
		for (final Field field : fields) {
			try {
				result.addAllFrom(validate(field, bean));
			} catch (AnnotationTesterException ex) {
				// Validator.validate cannot throw checked exceptions, so one failing tester aborts
				// the whole validation.
				throw new RuntimeException(ex);
			}
		}
		
		return result;
	}
}
