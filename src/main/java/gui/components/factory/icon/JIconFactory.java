/*
 * Builds Swing ImageIcons from classpath resources laid out under three nested directories whose
 * names come from a Commons Configuration. The constructor derives the three absolute resource
 * prefixes once. Each typed overload appends the item's name to its prefix, resolves it with
 * Class.getResource and passes the URL to the URL overload. That overload reads the image with
 * ImageIO and wraps the result in an ImageIcon.
 */
package gui.components.factory.icon;

import gui.components.JIcon;
import gui.components.JIconBig;
import gui.components.JImage;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.apache.commons.configuration.Configuration;

/**
 * Implementación de {@link IconFactory} para Swing
 */
public final class JIconFactory implements IconFactory {

    // directorios de imágenes
    private final String imageDir;
    private final String iconDir;
    private final String iconBigDir;
    // separador de directorio independiente del SO
    public static final String SEPARATOR = "/";

    /**
     * Crea un JIconFactory.
     *
     * @param configuration archivo de configuración
     */
    public JIconFactory(Configuration configuration) {

        // Each prefix builds on the previous one, so with no keys set the prefixes are "/img/",
        // "/img/icons/" and "/img/icons/24/". The leading separator makes getResource resolve from
        // the classpath root instead of this class's package.
        imageDir = SEPARATOR + configuration.getString("dir.images", "img") + SEPARATOR;
        iconDir = imageDir + configuration.getString("dir.images.icons", "icons") + SEPARATOR;
        iconBigDir = iconDir + configuration.getString("dir.images.icons.big", "24") + SEPARATOR;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ImageIcon createImageIcon(JIcon icon) {

        return createImageIcon(JIconFactory.class.getResource(iconDir + icon.getName()));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ImageIcon createImageIcon(JIconBig icon) {

        return createImageIcon(JIconFactory.class.getResource(iconBigDir + icon.getName()));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ImageIcon createImageIcon(JImage image) {

        return createImageIcon(JIconFactory.class.getResource(imageDir + image.getName()));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ImageIcon createImageIcon(URL url) {

        BufferedImage image = null;

        try {

            // If no resource matched, getResource returned null and ImageIO.read rejects the null
            // URL with an IllegalArgumentException, which this catch does not handle.
            image = ImageIO.read(url);

        } catch (IOException ex) {

            // The checked IOException is rethrown unchecked, so the interface methods declare no
            // exceptions.
            throw new RuntimeException(ex);
        }

        return new ImageIcon(image);
    }
}
