/*
 * Shows a username and password form and authenticates the entered values against the context's
 * Shiro subject. The login button runs LoginAction, whether it is clicked, triggered as the
 * default button or triggered by Enter while it has focus. LoginAction builds a token from both
 * fields, attempts the login and disposes the dialog on success. Each failure becomes a
 * ValidationResult error tied to the message key of the field it concerns, and that result is
 * passed to validate. The close hook ends the JVM.
 */
package gui.dialogs.menu;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.view.ValidationComponentUtils;

import context.Context;

import gui.components.JIcon;
import gui.components.factory.component.ComponentFactory;
import gui.dialogs.AbstractDialog;
import gui.dialogs.headers.LoginHeader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.IncorrectCredentialsException;
import org.apache.shiro.authc.LockedAccountException;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.subject.Subject;

/**
 * Login dialog
 *
 */
public final class LoginDialog extends AbstractDialog {
    /**
     * Logger
     */
    public final static Log LOGGER = LogFactory.getLog(LoginDialog.class);
    /**
     * Layout
     */
    public final static String LAYOUT = "r:p, 4dlu, 150dlu:g";
    /**
     * keyLogin
     */
    public final static String KEY_LOGIN = "keyLogin";
    /**
     * keyPwd
     */
    public final static String KEY_PWD = "keyPwd";
    // Buttons
    private final JButton loginButton;
    // Username field
    private final JTextField loginField = new JTextField();
    // Password field
    private final JPasswordField pwdField = new JPasswordField();

    /**
     * Create a new dialog
     *
     * @param context Context
     */
    public LoginDialog(Context context) {
        super(context, new LoginHeader(context, "login.title"));

        ComponentFactory cf = context.getComponentFactory();

        loginButton = cf.button("login.connect", new JIcon("key.png"));

        // The layout gives a right-aligned label column of preferred width, a 4dlu gap and a field
        // column at least 150dlu wide that grows; the login button must already exist because
        // initForm receives it.
        initForm(loginButton, LAYOUT);
        initComponents();
    }

    /**
     * Init components
     */
    private void initComponents() {
        // Set default login button
        getRootPane().setDefaultButton(loginButton);
        // Exit button
        getCloseButton().setText(getContext().getResourceBundle().getString("login.exit"));
        getCloseButton().setIcon(getContext().getComponentFactory().imageIcon(new JIcon("exit.png")));

        // Add listeners to login button
        loginButton.addActionListener(new LoginAction());
        // The root pane's default button on Enter and KeyAction below, when the button itself has
        // focus, both lead to this same LoginAction.
        loginButton.addKeyListener(new KeyAction());

        // Set validation components
        ValidationComponentUtils.setMessageKey(loginField, KEY_LOGIN);
        // These keys are the ones passed to addError in LoginAction, which ties each error message
        // to the field it concerns; the generic error is added with no key.
        ValidationComponentUtils.setMessageKey(pwdField, KEY_PWD);

        // Disable window resize
        setResizable(false);
        // Resize
        pack();
        // Center in the screen
        setLocationRelativeTo(getOwner());

    }

    @Override
    protected void buildForm(DefaultFormBuilder builder) {
        builder.appendI15d("login.login", loginField);
        builder.appendI15d("login.password", pwdField);
    }

    /**
     * Calls System.exit(0), so whenever the base dialog runs this hook the whole application ends
     * with a normal status, not just this window.
     */
    @Override
    protected void postClose() {
        // Bye bye
        System.exit(0);
    }

    /**
     * Login button action
     */
    private final class LoginAction implements ActionListener {

        private UsernamePasswordToken getToken() {

            UsernamePasswordToken token = new UsernamePasswordToken(
                    loginField.getText(),
                    pwdField.getPassword()
            );
            token.setRememberMe(false);

            return token;

        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The result starts empty and only gains messages in the catch blocks, so after a
            // successful login validate receives a result with no errors.
            ValidationResult result = new ValidationResult();

            // Token
            UsernamePasswordToken token = getToken();
            // Subject
            Subject subject = getContext().getSubject();
            // I18n
            ResourceBundle bundle = getContext().getResourceBundle();

            try {
                // Login
                subject.login(token);
                // Disposes the dialog
                dispose();

                // Log
                LOGGER.info("[" + subject.getPrincipal() + "] logged in successfully");
            } catch (UnknownAccountException ex) {
                result.addError(bundle.getString("login.error.unknown"), KEY_LOGIN);

                LOGGER.info("[" + token.getUsername() + "] unknown account");
            } catch (IncorrectCredentialsException ex) {
                result.addError(bundle.getString("login.error.password"), KEY_PWD);

                LOGGER.info("[" + token.getUsername() + "] incorrect credentials");
            } catch (LockedAccountException ex) {
                result.addError(bundle.getString("login.error.locked"), KEY_LOGIN);

                LOGGER.info("[" + token.getUsername() + "] account locked");
            } catch (AuthenticationException ex) {
                // The three specific exceptions are subclasses of AuthenticationException, so they
                // must be caught first or the code will not compile. Any other authentication
                // failure gets a message with no field key and is logged at error level with its
                // stack trace, unlike the info logs above.
                result.addError(bundle.getString("login.error"));

                LOGGER.error("Login error", ex);
            }
            // Validate
            validate(result);

        }
    }

    /**
     * Key actions
     */
    private final class KeyAction extends AbstractDialog.KeyAction {
        
        @Override
        public void keyPressed(KeyEvent e) {
            super.keyPressed(e);

            // Enter
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                Object source = e.getSource();
                // doClick fires the button's action listeners, so Enter on the focused button runs
                // the same LoginAction as a mouse click.
                if (source.equals(loginButton)) {
                    loginButton.doClick();
                }
            }

        }
    }
}
