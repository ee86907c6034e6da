/*
 * Declares a component that paints onto a given Graphics and takes raw key codes.
 */
package application;

import javax.microedition.lcdui.Graphics;

interface Paintable {

    void paint(Graphics g);

    void handleKey(int keyCode);

}
