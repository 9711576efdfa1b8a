/*
 * Context builds and holds the application's shared services: configuration from a
 * working-directory properties file laid over the classpath copy, a resource bundle chosen by the
 * "language" key, a shiro subject, a DAO factory and a component factory. Field initializers run
 * top to bottom before the constructor body, so configuration exists before resourceBundle reads
 * it. The constructor then hands both to the two factories. The main frame is attached later
 * through setMainFrame and stays null until then.
 */
package context;

import dao.DaoFactory;

import gui.EventQueueProxy;
import gui.MainFrame;
import gui.components.factory.component.ComponentFactory;
import gui.components.factory.component.I18nComponentFactory;
import gui.components.factory.icon.JIconFactory;
import gui.exceptions.ContextException;
import gui.exceptions.SplashScreenException;

import java.awt.SplashScreen;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.configuration.CombinedConfiguration;
import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.configuration.tree.OverrideCombiner;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.config.IniSecurityManagerFactory;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.util.Factory;

/**
 * Application context.
 *
 */
public final class Context {

    private final DaoFactory daoFactory;
    /**
     * Must stay above resourceBundle, because newResourceBundle reads this field during
     * initialization; a ContextException thrown here aborts the constructor.
     */
    private final Configuration configuration = newConfig();
    private final ComponentFactory componentFactory;
    private final ResourceBundle resourceBundle = newResourceBundle(configuration);
    /**
     * Each new Context installs a fresh SecurityManager process-wide through SecurityUtils,
     * replacing any earlier one.
     */
    private final Subject subject = newSubject();
    private MainFrame mainFrame;

    public static final String CFG_FILE = "config.properties";
    public static final String SHIRO_INI = "classpath:shiro.ini";
    public static final String LOCALE_FR = "fr";
    public static final String LOCALE_EN = "en";
    /**
     * LOCALE_FR is a compile-time constant, so this static call already sees "fr" and yields
     * Locale.FRENCH.
     */
    public static final Locale LOCALE_DEFAULT = getLocale(LOCALE_FR);
    public static final String ROLE_ADMIN = "admin";
    public static final String ROLE_MANAGER = "manager";
    public static final String ROLE_GUEST = "guest";
    public static final String PERM_ADMINISTRATE = "administrate";
    public static final String PERM_UPDATE = "update";
    public static final String PERM_READ = "read";

    /**
     * Make a context.
     *
     * @throws ContextException @see newConfig()
     */
    public Context() throws ContextException {
        // The factory is built after both initializer-made fields, since it needs the bundle and
        // the configuration.
        daoFactory = newDaoFactory(resourceBundle, configuration);
        componentFactory = newComponentFactory(resourceBundle, configuration);
    }

    public static DaoFactory newDaoFactory(ResourceBundle bundle, final Configuration config) {
        // getDAOFactory caches its first result, so later calls return that same instance and
        // ignore the bundle and config passed here.
        return DaoFactory.getDAOFactory(DaoFactory.ORM_LITE, bundle, config);
    }

    public static ComponentFactory newComponentFactory(ResourceBundle bundle, final Configuration config) {
        return new I18nComponentFactory(new JIconFactory(config), bundle);
    }

    public static ResourceBundle newResourceBundle(final Configuration config) {
        // If the "language" key is absent, getString gives null, and the switch in getLocale then
        // throws NullPointerException.
        return ResourceBundle.getBundle("lang", getLocale(config.getString("language")));
    }

    public static Locale getLocale(final String param) {
        Locale result;
        // Matching is exact and case-sensitive: "en" gives English, while "EN", "de" or "" all
        // fall through to French.
        switch (param) {
            case LOCALE_EN:
                result = Locale.ENGLISH;
                break;
            case LOCALE_FR:
            default:
                result = Locale.FRENCH;
        }

        return result;
    }

    public static File getFile(final String path) throws FileNotFoundException {
        File file = new File(path);
        // exists() is also true for a directory, so a directory path is returned as well.
        if (file.exists()) {
            return file;
        } else {
            throw new FileNotFoundException(file.getAbsolutePath());
        }
    }

    /**
     * Make application configuration.
     *
     * @return a new configuration.
     * @throws ContextException if config file missing or corrupted
     */
    public static Configuration newConfig() throws ContextException {
        try {
            // The file of the same name in the working directory is added first, so its keys
            // override those of the classpath copy. If that file is absent, the
            // FileNotFoundException becomes a ContextException.
            CombinedConfiguration config = new CombinedConfiguration(new OverrideCombiner());
            // user configuration
            config.addConfiguration(new PropertiesConfiguration(getFile(CFG_FILE)));
            // default configuration
            config.addConfiguration(new PropertiesConfiguration(Context.class.getClassLoader().getResource(CFG_FILE)));
            return config;
        } catch (ConfigurationException | FileNotFoundException ex) {
            throw new ContextException("Config file error", ex);
        }
    }

    /**
     * Make application shiro subject.
     *
     * @return a new shiro subject.
     */
    public static Subject newSubject() {
        // Reads shiro.ini from the classpath; the roles and permissions declared as constants
        // above are expected to match its entries.
        Factory<org.apache.shiro.mgt.SecurityManager> factory = new IniSecurityManagerFactory(SHIRO_INI);
        org.apache.shiro.mgt.SecurityManager securityManager = factory.getInstance();
        SecurityUtils.setSecurityManager(securityManager);
        return SecurityUtils.getSubject();
    }

    /**
     * Show splash screen in early stage of application start.
     *
     * @throws SplashScreenException if file errors
     */
    public void showSplashScreen() throws SplashScreenException {
        SplashScreen splash = SplashScreen.getSplashScreen();
        // getSplashScreen returns null when the JVM started without a splash image, so there is
        // nothing to replace.
        if (splash == null) {
            throw new SplashScreenException("SplashScreen.getSplashScreen() returned null");
        }

        try {
            // setImageURL throws IOException if the image cannot be loaded and
            // IllegalStateException if the splash is already closed. Both become
            // SplashScreenException, like the file errors.
            splash.setImageURL(getSplashScreenURL());
        } catch (FileNotFoundException | MalformedURLException ex) {
            throw new SplashScreenException("Splash screen file error", ex);
        } catch (NullPointerException | IOException | IllegalStateException ex) {
            throw new SplashScreenException("Splash screen URL error", ex);
        }
    }

    public URL getSplashScreenURL() throws FileNotFoundException, MalformedURLException {
        // With dir.files "files" and file.splash.name "splash.png" on a '/' system this gives
        // "files/splash.png". A missing key is concatenated as the text "null", and getFile then
        // throws FileNotFoundException.
        String splashPath = configuration.getString("dir.files") + File.separator + configuration.getString("file.splash.name");
        return getFile(splashPath).toURI().toURL();
    }

    public EventQueueProxy newEventQueueProxy() {
        // Each call builds a new proxy that shares this context's bundle and DAO factory.
        return new EventQueueProxy(resourceBundle, daoFactory);
    }

    public DaoFactory getDaoFactory() {
        return daoFactory;
    }

    public ComponentFactory getComponentFactory() {
        return componentFactory;
    }

    public ResourceBundle getResourceBundle() {
        return resourceBundle;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public Subject getSubject() {
        return subject;
    }

    public void setMainFrame(final MainFrame mainFrame) {
        this.mainFrame = mainFrame;
    }

    public MainFrame getMainFrame() {
        return mainFrame;
    }
}
