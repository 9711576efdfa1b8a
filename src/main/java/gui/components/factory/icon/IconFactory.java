package gui.components.factory.icon;

import gui.components.JIcon;
import gui.components.JIconBig;
import gui.components.JImage;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Fábrica para la creación de imágenes para los menús, etc.
 */
public interface IconFactory {

    /**
     * Crea un ImageIcon con el icono correspondiente.
     *
     * @param icon icono
     * @return ImageIcon
     */
    ImageIcon createImageIcon(JIcon icon);

    /**
     * Crea un ImageIcon con el icono correspondiente de tamaño grande.
     *
     * @param icon icono grande
     * @return ImageIcon
     */
    ImageIcon createImageIcon(JIconBig icon);

    /**
     * Crea un ImageIcon con el icono correspondiente.
     *
     * @param image imagen
     * @return ImageIcon
     */
    ImageIcon createImageIcon(JImage image);

    /**
     * Crea una ImageIcon desde una URL.
     *
     * @param url dirección al icono
     * @return ImageIcon
     */
    ImageIcon createImageIcon(URL url);
}
