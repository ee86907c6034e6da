package application;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

import unnamed.GameScreen;

/**
 * Main MIDlet entry point for the application.
 * Handles lifecycle events (start, pause, destroy) and provides
 * access to the game canvas, display and fonts.
 */
public class Midlet extends MIDlet implements CommandListener {

	/** Main game canvas / view. */
	private GameScreen canvas;
	/** Display instance used to switch between screens. */
	private Display display;

	/**
	 * Creates the MIDlet, creates the game canvas, sets it as the
	 * current display and starts the loader.
	 */
	public Midlet() {
		// Initialize display and initial canvas screen.
		canvas = new GameScreen(this);
		// The canvas is created and made current before startLoader runs.
		display = Display.getDisplay(this);
		// Set main canvas as the current displayable element.
		display.setCurrent(canvas);
		canvas.startLoader();
	}

	/**
	 * Called when the application is started or resumed.
	 * @see MIDlet#startApp()
	 */
	public void startApp() {
		// startApp runs on first start and on every resume. With no current state there is nothing
		// to update, so the whole block is skipped.
		if (canvas.getCurrentState() != null) {
			canvas.getCurrentState().start();
			// Screens.getController creates the shared controller on its first call, so this call
			// may construct it.
			Screens.getController(canvas).refresh();
		}
	}

	/**
	 * Called when the application is paused.
	 * @see MIDlet#pauseApp()
	 */
	public void pauseApp() {
		if (canvas.getCurrentState() != null) {
			canvas.getCurrentState().stop();
			Screens.getController(canvas).stop();
		}
	}

	/**
	 * Called on an application destroy request.
	 * No explicit cleanup is performed in this MIDlet.
	 * @param unconditional true if the MIDlet must be destroyed. Otherwise, it
	 * may ignore the request.
	 * @see MIDlet#destroyApp(boolean)
	 */
	public void destroyApp(boolean unconditional) {
	}

	/**
	 * Shows an alert that stays until dismissed. With a listener attached,
	 * dismissing it exits the application.
	 */
	public void displayAlert(String text, String subtext, AlertType alertType,
			boolean addListener) {
		Alert alert = new Alert(text, subtext, null, alertType);
		// FOREVER keeps the alert up until the user dismisses it. Without a listener, MIDP's
		// default dismiss returns to the previously current screen. With one, commandAction below
		// handles the dismiss instead.
		alert.setTimeout(Alert.FOREVER);
		if (addListener) {
			alert.setCommandListener(this);
		}
		display.setCurrent(alert);
	}

	public void displayFatalErrorAlert(String message) {
		// This always attaches the MIDlet as listener, so dismissing the error alert ends the
		// application.
		this.displayAlert(Messages.get(12), message,
				AlertType.ERROR, true);
	}

	/**
	 * Every command delivered here ends the application, whatever the command or displayable. Only
	 * alerts shown with addListener set report to this listener.
	 */
	public void commandAction(Command command, Displayable displayable) {
		notifyDestroyed();
	}

	/**
	 * Returns the small plain system font.
	 *
	 * @return a {@link Font} instance for small text
	 */
	public Font getSmallFont() {
		return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}

	/**
	 * Returns the large bold monospace font.
	 *
	 * @return a {@link Font} instance for prominent text or headers
	 */
	public Font getLargeFont() {
		return Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
				Font.SIZE_LARGE);
	}

	/**
	 * Causes the device to vibrate for the specified duration.
	 *
	 * @param duration vibration time in milliseconds
	 */
	public void vibrate(int duration) {
		display.vibrate(duration);
	}
}
