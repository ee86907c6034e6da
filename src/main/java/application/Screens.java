package application;

import java.util.Calendar;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameScreen;

/**
 * Provides shared resources, fonts, images and navigation helpers
 * used across all screens of the application.
 */
public final class Screens {

	/**
	 * These are set by setup. Every helper that uses canvas, midlet or graphics needs setup to
	 * have run first.
	 */
	private static GameScreen canvas;
	private static Midlet midlet;
	private static Graphics graphics;
	private static unnamed.AdLoader controller;

	/**
	 * Set in setup from GameUtils.hasPointerEvents for the canvas.
	 */
	public static boolean hasPointerEvents;

	/** Scroll bar top graphic. */
	public static Image scrollTop;
	/** Scroll bar center graphic. */
	public static Image scrollCenter;
	/** Scroll bar bottom graphic. */
	public static Image scrollBottom;

	/** Scroll bar background top graphic. */
	public static Image scrollBackTop;
	/** Scroll bar background center graphic. */
	public static Image scrollBackCenter;
	/** Scroll bar background bottom graphic. */
	public static Image scrollBackBottom;

	/** Font used for header titles; shares the main font. */
	private static unnamed.TextRenderer titleFont = null;
	/** Small font used for secondary texts. */
	private static unnamed.TextRenderer smallFont;
	private static unnamed.TextRenderer textFont;

	private static unnamed.TextRenderer mainFont;

	public static final int[][] palette = { { 16777215, 15461355 },
			{
					14671839,
					13553358
			} };

	/** Records loaded from RMS. */
	private static MatchRecord[] records = null;

	/**
	 * Initializes common resources such as the main canvas, midlet instance
	 * and scroll bar images.
	 */
	public static void setup(GameScreen screen) {
		// Must run before any other helper here. The canvas is stored first because the following
		// lines read from it.
		canvas = screen;

		midlet = screen.getMidlet();
		graphics = screen.getGraphics();
		hasPointerEvents = unnamed.GameUtils.hasPointerEvents(canvas);

		// Load scroll bar images
		scrollTop = unnamed.GameUtils.loadImage("scroll_superior");
		scrollCenter = unnamed.GameUtils.loadImage("scroll_centro");
		scrollBottom = unnamed.GameUtils.loadImage("scroll_inferior");

		scrollBackTop = unnamed.GameUtils
				.loadImage("scroll_fondo_superior");
		scrollBackCenter = unnamed.GameUtils
				.loadImage("scroll_fondo_centro");
		scrollBackBottom = unnamed.GameUtils.loadImage(
				"scroll_fondo_inferior");
	}

	/**
	 * Returns the application name from MIDlet properties.
	 *
	 * @return application name
	 */
	public static String getAppName() {
		// getAppProperty returns null when the attribute is not defined.
		return midlet.getAppProperty("MIDlet-Name");
	}

	/**
	 * Returns the version of the MIDlet from AppProperties
	 *
	 * @return Version of the MIDlet from AppProperties
	 */
	public static String getAppVersion() {
		return midlet.getAppProperty("MIDlet-Version");
	}

	/**
	 * Creates a new widget for the specified screen type with optional
	 * parameters.
	 *
	 * @param type screen identifier
	 * @param params parameters passed to the screen constructor
	 * @return the created widget
	 */
	public static unnamed.Widget createScene(byte type, Object[] params) {
		unnamed.Widget widget;
		// Types 3 and 14 share EntryListScreen. Types 100 and above are built without the type
		// byte. Type 11 ignores params and passes null. Any unlisted type throws
		// IllegalArgumentException.
		switch (type) {
			case 1:
				widget = new GameMenu(canvas, type);
				break;
			case 2:
				widget = new TeamListScreen(canvas, type);
				break;
			case 3:
			case 14:
				widget = new EntryListScreen(canvas, type, params);
				break;
			case 4:
				widget = new ResultScreen(canvas, type, params);
				break;
			case 5:
				widget = new ListScreen(canvas, type, params);
				break;
			case 6:
				widget = new FixturesScreen(canvas, type, params);
				break;
			case 7:
				widget = new MatchScreen(canvas, type, params);
				break;
			case 8:
				widget = new ServerSetupScreen(canvas, type);
				break;
			case 9:
				widget = new KeyboardScreen(canvas, type);
				break;
			case 10:
				widget = new SettingsMenu(canvas, type);
				break;
			case 11:
				widget = new CalendarScreen(canvas, type, null);
				break;
			case 12:
				widget = new EntryForm(canvas, type, params);
				break;
			case 13:
				widget = new ReportScreen(canvas, type, params);
				break;
			case 100:
				widget = new unnamed.UpdateDialog(canvas, params);
				break;
			case 101:
				widget = new unnamed.MessageBox(canvas, params);
				break;
			case 102:
				widget = new unnamed.ImagePanel(canvas, params);
				break;
			case 15:
				widget = new NameListScreen(canvas, type);
				break;
			case 104:
				widget = new NumberEntryScreen(canvas, params);
				break;
			default:
				throw new IllegalArgumentException();
		}
		return widget;
	}

	/**
	 * Called when entering the start state. Determines the next
	 * navigation target based on saved settings.
	 */
	public static void enterStart() {
		// Three-way start. Setting 0 still "0" runs the initial data fetch. Otherwise setting 8
		// equal to "1" goes through toggleOption. Any other state continues the game directly.
		canvas.resetState();
		// Setting 0 is "0" until the initial setup has completed.
		if (unnamed.RecordStoreDb.getSettingValue((byte) 0)
				.equals("0")) {
			// With forceFetch true the requests run even when their data is already stored. On
			// success this switches to state 2.
			boolean executed = tryAction((byte) 2, new ServerRequest[]{
						new ServerRequest(
							(byte) 17, (short) 1),
						new ServerRequest(
							(byte) 14,
							(short) 0, true, false),
						new ServerRequest(
							(byte) 16,
							(short) 1),
						new ServerRequest(
							(byte) 18,
							(short) 1),
						new ServerRequest(
							(byte) 19,
							(short) 1),
						new ServerRequest(
							(byte) 7,
							(short) 0, true, false)
					}, true, null, true, false, false, -1, true);
			// Failing the first fetch or the navigation ends the application.
			if (!executed) {
				canvas.quit();
			}
		} // IF
		else if (unnamed.RecordStoreDb.getSettingValue((byte) 8)
				.equals("1")) {
			toggleOption(false);
		} else {
			continueGame();
		} // ELSE
	}

	/**
	 * Continues the startup flow, fetching the required data first when
	 * needed.
	 */
	public static void continueGame() {
		// This stays 0 when a timestamp is already stored, so the cache load and the prompt below
		// still run.
		int result = 0;
		if (!unnamed.RecordStoreDb.hasTimeStamp()) {
			// This is the same request list that enterStart sends on first setup.
			ServerRequest[] requests = {
					new ServerRequest(
						(byte) 17, (short) 1),
					new ServerRequest(
						(byte) 14, (short) 0, true,
						false),
					new ServerRequest(
						(byte) 16, (short) 1),
					new ServerRequest(
						(byte) 18, (short) 1),
					new ServerRequest(
						(byte) 19, (short) 1),
					new ServerRequest(
						(byte) 7, (short) 0, true,
						false)
				};
			// Check whether the required data is already stored.
			if (!allRequirementsMet(requests)) {
				result = unnamed.ModalPanel.runUpdateStatus(canvas,
						requests, -1);
				// Only a zero result reloads messages and resets the screen. Any other result also
				// skips the cache load below.
				if (result == 0) {
					Messages.load();
					canvas.getButtonBar().loadIcons();
					canvas.resetState();
				}
			} else {
				result = unnamed.ModalPanel.runFullUpdate(canvas);
			}
		}
		if (result == 0) {
			AppData.loadCache();
			if (AppData.getPromoFlag(2) == 1) {
				// The prompt for setting 10 is shown only once, and only while promo flag 2 holds 1.
				showPromptOnce((byte) 10, false);
			}
		}
	}

	public static void toggleOption(boolean forceAdds) {
		int check = 0;
		AppData.loadCache();
		// Status 0 switches to state 8 and ends here. Status 1 writes "0" to setting 5. Any other
		// non-zero status writes "1". The game then continues.
		if ((check = AppData.getStatusCode()) == 0) {
			canvas.switchState((byte) 8, null);
		} else {
			if (forceAdds) {
				canvas.resetState();
			}
			// A failure to store the setting is ignored and startup continues.
			try {
				check = check == 1 ? 0 : 1;
				unnamed.RecordStoreDb.setSettingValue((byte) 5,
						String.valueOf(check));
				unnamed.RecordStoreDb.writeSettings();
			} catch (unnamed.ParseException ex) {
			}

			continueGame();
		}
	}

	/**
	 * Returns the font designed to be used with small texts.
	 *
	 * @return small font
	 */
	public static unnamed.TextRenderer getSmallFont() {
		return smallFont;
	}

	/**
	 * Returns the main font.
	 *
	 * @return main font
	 */
	public static unnamed.TextRenderer getMainFont() {
		return mainFont;
	}

	/**
	 * Returns the font designed to be used with title texts.
	 *
	 * @return title font
	 */
	public static unnamed.TextRenderer getTitleFont() {
		return titleFont;
	}

	/**
	 * Returns the font used for general texts.
	 *
	 * @return text font
	 */
	public static unnamed.TextRenderer getTextFont() {
		return textFont;
	}

	/**
	 * Loads the fonts used by the application.
	 *
	 * @param gc graphics context
	 */
	public static void initFonts(Graphics gc) {
		// Fonts stay null until this runs, so the font getters return null before it.
		mainFont = new unnamed.SpriteFont(
				unnamed.GameUtils.loadImage(
						"fuentes"), 14, 17,
				AppConstants.glyphWidths,
				"abcdefghijklmn\u00F1opqrstuvwxyzABCDEFGHIJKLMN\u00D1OPQRSTUVWXYZ1234567890=\u00BA\u00AA!\u00A1\"'^\u20AC$%&*\u00BF?(){}[]/\\:.,;-+_\u00F7<>#@\u00A2\u00A3\u00A4\u00A5\u00A7\u00AB\u00BB"
						.concat(
								"\u00C0\u00C1\u00C2\u00C3\u00C4\u00C5\u00C6\u00C7\u00C8\u00C9\u00CA\u00CB\u00CC\u00CD\u00CE\u00CF\u00D2\u00D3\u00D4"
										.concat(
												"\u00D5\u00D6\u00D8\u00D9\u00DA\u00DB\u00DC\u00DF\u00E0\u00E1\u00E2\u00E3\u00E4\u00E5\u00E6"
														.concat(
																"\u00E7\u00E8\u00E9\u00EA\u00EB\u00EC\u00ED\u00EE\u00EF\u00F2\u00F3\u00F4\u00F5\u00F6\u00F8\u00F9\u00FA\u00FB\u00FC\u00FF"))),
				gc);
		smallFont = new unnamed.SpriteFont(
				unnamed.GameUtils.loadImage(
						"fuente_main_chica"), 10,
				12, AppConstants.glyphWidthsAlt,
				"abcdefghijklmn\u00F1opqrstuvwxyzABCDEFGHIJKLMN\u00D1OPQRSTUVWXYZ1234567890=\u00BA\u00AA!\u00A1\"'^\u20AC$%&*\u00BF?(){}[]/\\:.,;-+_\u00F7<>#@\u00A2\u00A3\u00A4\u00A5\u00A7\u00AB\u00BB"
						.concat(
								"\u00C0\u00C1\u00C2\u00C3\u00C4\u00C5\u00C6\u00C7\u00C8\u00C9\u00CA\u00CB\u00CC\u00CD\u00CE\u00CF\u00D2\u00D3\u00D4"
										.concat(
												"\u00D5\u00D6\u00D8\u00D9\u00DA\u00DB\u00DC\u00DF\u00E0\u00E1\u00E2\u00E3\u00E4\u00E5\u00E6"
														.concat(
																"\u00E7\u00E8\u00E9\u00EA\u00EB\u00EC\u00ED\u00EE\u00EF\u00F2\u00F3\u00F4\u00F5\u00F6\u00F8\u00F9\u00FA\u00FB\u00FC\u00FF"))),
				gc);

		// Title and text fonts share the main font.
		titleFont = mainFont;
		// All three names refer to one object, so a colour code set through one applies to the
		// others. drawHeader restores the code for this reason.
		textFont = mainFont;
	}

	public static unnamed.TextRenderer getFont() {
		return mainFont;
	}

	/**
	 * Handles generic commands triggered from screens.
	 *
	 * @param commandId command identifier
	 * @param arg optional argument (not used here)
	 * @return true if the command was handled
	 */
	public static boolean handleCommand(int commandId, Object arg) {
		boolean handled = true;
		// Unlisted ids return false so the caller can handle them.
		switch (commandId) {
			case 1:
				// End.
				canvas.getMidlet().notifyDestroyed();
				break;
			case 2:
				canvas.switchState((byte) 4,
						new Object[]{
								new Byte((byte) 0),
								new Short((short) -3),
								Messages.get(24),
								AppData.buildShareHtml(),
								new Integer(-1)
						});
				break;
			case 6:
				unnamed.ModalPanel.runFullUpdate(canvas);
				break;
			case 7:
				canvas.goBack();
				break;
			case 8:
				resetGame(true, true);
				break;
			case 11:
				canvas.resetState();
				break;
			case 15:
				canvas.switchState((byte) 9, null);
				break;
			case 19:
				AppData.loadCache();
				boolean startUpAd = AppData
						.getPromoFlag(2) == 1;
				boolean exitAd = AppData
						.getPromoFlag(3) == 1;
				if (startUpAd) {
					showPromptOnce((byte) 10, true);
					if (exitAd) {
						// When both prompts are due, input is locked after the first one.
						canvas.lockInput();
					}
				}
				if (exitAd) {
					showPromptOnce((byte) 11, true);
				}
				break;
			case 20:
				canvas.switchState((byte) 10, null);
				break;
			case 27:
				canvas.switchState((byte) 11, null);
				break;
			default:
				handled = false;
		}
		return handled;
	}

	/**
	 * Resets the stored data after an optional confirmation and restarts
	 * the start flow.
	 *
	 * @param prompt whether to show confirmation prompt
	 * @param resetSetup whether to reset the initial setup setting
	 */
	public static void resetGame(boolean prompt, boolean resetSetup) {
		// Only a result of 9 goes on. Starting at 9 lets a call without the prompt reset straight
		// away.
		int result = 9;
		if (prompt) {
			result = unnamed.ModalPanel.showMessage(canvas,
					Messages.get(8), 1,
					9, 10);
		}
		if (result == 9) {
			// The wait animation stays open around the restore and is closed even after an exception,
			// since the exception is only logged.
			GameScreen.setStartTime(0);
			canvas.getWaitAnimation().start();
			try {
				unnamed.RecordStoreDb.restoreDatabase();
				if (resetSetup) {
					unnamed.RecordStoreDb.setSettingValue((byte) 0,
							"0");
					// Save setting to record store.
					unnamed.RecordStoreDb.writeSettings();
				}
			} catch (Throwable e) {
				GameScreen.log(e);
			}// END TRY
			canvas.getWaitAnimation().stop();
			// With resetSetup set, setting 0 is now "0", so enterStart repeats the initial setup.
			enterStart();
		}
	}

	/**
	 * Returns the localized label for a given index.
	 *
	 * @param index label index
	 * @return label text, empty for unknown indexes
	 */
	public static String getLabel(int index) {
		// Index 0, the missing index 23 and any unknown index all give an empty label.
		String label = "";
		switch (index) {
			case 0:
				label = "";
				break;
			case 1:
				label = Messages.get(43);
				break;
			case 2:
				label = Messages.get(44);
				break;
			case 3:
				label = Messages.get(45);
				break;
			case 4:
				label = Messages.get(46);
				break;
			case 5:
				label = Messages.get(47);
				break;
			case 6:
				label = Messages.get(48);
				break;
			case 7:
				label = Messages.get(49);
				break;
			case 8:
				label = Messages.get(50);
				break;
			case 9:
				label = Messages.get(51);
				break;
			case 10:
				label = Messages.get(52);
				break;
			case 11:
				label = Messages.get(53);
				break;
			case 12:
				label = Messages.get(54);
				break;
			case 13:
				label = Messages.get(55);
				break;
			case 14:
				label = Messages.get(25);
				break;
			case 15:
				label = Messages.get(104);
				break;
			case 16:
				label = Messages.get(109);
				break;
			case 17:
				label = Messages.get(110);
				break;
			case 18:
				label = Messages.get(111);
				break;
			case 19:
				label = Messages.get(112);
				break;
			case 20:
				label = Messages.get(118);
				break;
			case 21:
				label = Messages.get(120);
				break;
			case 22:
				label = Messages.get(121);
				break;
			case 24:
				label = Messages.get(122);
				break;
			case 25:
				label = Messages.get(124);
				break;
			case 26:
				label = Messages.get(123);
				break;
			case 27:
				label = Messages.get(125);
				break;
			case 28:
				label = Messages.get(127);
				break;
			case 29:
				label = Messages.get(128);
				break;
			case 30:
				label = Messages.get(129);
				break;
			case 31:
				label = Messages.get(130);
				break;
			case 32:
				label = Messages.get(160);
				break;
			case 33:
				label = Messages.get(161);
				break;
			case 34:
				label = Messages.get(164);
				break;
		}
		return label;
	}

	/**
	 * Clears the area above the bar with white.
	 */
	public static void paintBackground() {
		try {
			graphics.setColor(16777215);
			// The height excludes the bar height, so the bar is not painted over. Any drawing
			// error is swallowed.
			graphics.fillRect(
					0,
					0,
					AppConstants.screenWidth,
					AppConstants.screenHeight - canvas.getBarHeight());
		} catch (Throwable t) {
		}
	}

	/**
	 * Loads match records from RMS into memory.
	 */
	public static void loadRecords() {
		try {
			// On any exception the previous array is kept, which is null before the first
			// successful load.
			records = AppData
					.parseItems(
							unnamed.RecordStoreDb.getObjectData(
									(byte) 2, (short) 1));
		} catch (Exception e) {
		}
	}

	public static MatchRecord[] getRecords() {
		return records;
	}

	/**
	 * Draws a header bar with gradient background and a white body below it,
	 * starting at the top-left corner.
	 *
	 * @param g graphics context
	 * @param text header text
	 * @param width panel width
	 * @param height panel height
	 */
	public static void drawHeader(
			Graphics g,
			String text,
			int x,
			int y,
			int width,
			int height) {
		// Store clip region
		int clipX = g.getClipX();
		// Clip, colour and the title font's graphics and code are saved here and restored at the
		// end. This leaves the caller's state unchanged, even though titleFont is shared with the
		// main font.
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();

		// Set clip to panel bounds
		g.setClip(0, 0, width, height);

		// Store current color
		int oldColor = g.getColor();

		// Store  the current graphics and font code
		Graphics oldGraphics = titleFont.getGraphics();
		int oldColorCode = titleFont.getColor();
		// Draw gradient header
		unnamed.GameUtils.fillVerticalGradient(g, 1545253, 1594148, 0, 0, width, 25);

		// Draw title text
		titleFont.setGraphics(g);
		titleFont.setColor(16777215);
		// Center the text when it fits, otherwise draw it from a fixed offset
		if (titleFont.measure(text) <= AppConstants.screenWidth
				- 14 - 28) {
			titleFont.drawAligned(
					text, 0, (25 - titleFont.getLineHeight()) / 2,
					width, 2);
		} else {
			titleFont.drawText(text, 21, (25 - titleFont.getLineHeight()) / 2);
		}

		// Restore font
		titleFont.setColor(oldColorCode);
		titleFont.setGraphics(oldGraphics);

		g.setColor(16777215);
		g.fillRect(0, 25, width, height - 25);

		// Restore color
		g.setColor(oldColor);

		// Restore clip region
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	/**
	 * Draws the default background used for panels and modal dialogs,
	 * starting at the top-left corner.
	 */
	public static void drawPanelBackground(Graphics g, int x, int y, int width,
			int height) {
		// Store current color
		int oldColor = g.getColor();

		// Draw gradient header
		unnamed.GameUtils.fillVerticalGradient(g, 1545253, 1594148, 0, 0, width,
				25);

		// Draw white body
		g.setColor(16777215);
		// Heights under 25 give a non-positive body height, and fillRect then draws nothing.
		g.fillRect(0, 25, width, height - 25);

		// Restore color
		g.setColor(oldColor);
	}

	/**
	 * Adds leading zeros up to length. Longer numbers stay as they are: 7 with length 2 gives
	 * "07", while 123 stays "123".
	 */
	private static String padNumber(int number, int length) {
		String padded = String.valueOf(number);
		for (int i = length - padded.length(); i > 0; i--) {
			padded = '0' + padded;
		}
		return padded;
	}

	public static String formatDate(
			int day,
			int month,
			int year,
			int dateFormat) {
		String value = null;
		// Format 2 gives MM/DD/YYYY. Format 1 and any other value give DD/MM/YYYY.
		switch (dateFormat) {
			case 1:
				value = padNumber(day, 2) + '/' + padNumber(month, 2) + '/'
						+ padNumber(year, 4);
				break;
			case 2:
				value = padNumber(month, 2) + '/' + padNumber(day, 2) + '/'
						+ padNumber(year, 4);
				break;
			default:
				value = padNumber(day, 2) + '/' + padNumber(month, 2) + '/'
						+ padNumber(year, 4);
		}
		return value;
	}

	public static String formatCalendarDate(Calendar calendar, int dateFormat) {
		// Calendar.MONTH counts from 0, hence the +1.
		return formatDate(calendar.get(Calendar.DAY_OF_MONTH),
				calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR), dateFormat);
	}

	public static String formatTime(Calendar calendar, int timeFormat) {
		String value = null;
		switch (timeFormat) {
			case 1:
				value = padNumber(calendar.get(Calendar.HOUR_OF_DAY), 2)
						+ ':' + padNumber(calendar.get(Calendar.MINUTE), 2);
				break;
			case 2:
				// HOUR is 0 at twelve o'clock, so it is shown as 12. A time of 00:30 reads "12:30
				// AM".
				int hours = calendar.get(Calendar.HOUR);
				value = padNumber(hours > 0 ? hours : 12, 2)
						+ ':' + padNumber(calendar.get(Calendar.MINUTE), 2)
						+ ' ' + (calendar.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM");
				break;
			default:
				value = padNumber(calendar.get(Calendar.HOUR_OF_DAY), 2)
						+ ':' + padNumber(calendar.get(Calendar.MINUTE), 2);
		}
		return value;
	}

	/**
	 * Runs the given requests when needed and switches to the target screen
	 * once all required data is stored.
	 *
	 * @return true if navigation succeeded
	 */
	public static boolean tryAction(
			byte targetState,
			ServerRequest[] requests,
			boolean forceFetch,
			Object[] creationParams,
			boolean chained,
			boolean displayImage,
			boolean refreshIfActive,
			int contextId,
			boolean escapeCall) {
		boolean actionSucceed = false;
		// When no request runs, this default result alone decides whether navigation happens.
		unnamed.AdData result = new unnamed.AdData(0, "");
		if (forceFetch || !allRequirementsMet(requests)) {
			result = unnamed.ModalPanel.runUpdate(canvas, requests,
					0,
					chained, displayImage, false,
					contextId, escapeCall);
		} else if (canvas.awaitingFirstUpdate && refreshIfActive) {
			// This run's result is ignored, so it cannot block navigation.
			unnamed.ModalPanel.runUpdate(canvas, requests,
					0,
					chained, displayImage, true,
					contextId, escapeCall);
		}
		if (result.status == 0) {
			if (!result.blocksNavigation) {
				// Data is checked again after the requests. If anything is still missing, message
				// 9 is shown and the method returns false.
				if (!allRequirementsMet(requests)) {
					// Required data is still missing.
					unnamed.ModalPanel.showMessage(canvas,
							Messages.get(9),
							1, 0,
							4);
				} else {
					// Target 2 is the destination of the initial setup. It stores the default profile id,
					// reloads messages and may show the one-time prompt for setting 9 before
					// switching.
					if (targetState == 2) {
						AppData.storeDefaultProfileId();
						Messages.load();
						canvas.getButtonBar().loadIcons();
						AppData.loadCache();
						if (AppData.getPromoFlag(1) == 1) {
							showPromptOnce((byte) 9, false);
						}
					} // IF
					actionSucceed = canvas.switchState(targetState, creationParams);
				} // ELSE
			} // IF
		} // IF
		return actionSucceed;
	}

	public static boolean tryActionQuiet(
			byte nextState,
			ServerRequest[] requestArray,
			boolean forceFetch,
			Object[] stateParam,
			int contextId,
			boolean active) {
		// Fixed flags: no forced run, not chained, displayImage on, not refreshIfActive, and
		// escapeCall off.
		return tryAction(nextState, requestArray, false, stateParam, false, true, false,
				contextId, false);
	}

	public static boolean tryActionChecked(
			byte nextState,
			ServerRequest[] requestArray,
			boolean forceFetch,
			Object[] stateParam,
			boolean silentLoad,
			boolean allowBackgroundUpdate,
			boolean animated,
			int contextId) {
		boolean actionSucceed = false;
		unnamed.AdData result = new unnamed.AdData(0, "");
		if (!allRequirementsMet(requestArray)) {
			result = unnamed.ModalPanel.runUpdate(canvas, requestArray,
					0,
					false, false, false, -1, true);
		}
		if (result.status == 0) {
			if (!result.blocksNavigation) {
				actionSucceed = canvas.switchState((byte) 12,
						stateParam);
			}
		}
		return actionSucceed;
	}

	public static void showPrompt(byte settingId) {
		showPromptOnce(settingId, false);
	}

	/**
	 * Shows the image prompt for the given setting once, or every time when
	 * requested.
	 *
	 * @param settingId setting identifier for which prompt is shown
	 */
	private static void showPromptOnce(byte settingId, boolean alwaysDisplay) {
		// A setting value of "0" means the prompt has not been shown yet. It is marked "1" only
		// after the image step and only when alwaysDisplay is false. An exception before the write
		// leaves it "0", so the prompt shows again next time. Setting ids other than 9, 10 and 11
		// look up id -1.
		try {
			if (unnamed.RecordStoreDb.getSettingValue(settingId)
					.equals("0") || alwaysDisplay) {
				short id = -1;
				AppData.loadCache();
				if (settingId == 9) {
					id = AppData.getPromoImageId(1);
				} else if (settingId == 10) {
					id = AppData.getPromoImageId(2);
				} else if (settingId == 11) {
					id = AppData.getPromoImageId(3);
				}
				Image image;
				if ((image = AppData.loadImage(
						(byte) 14, id)) != null) {
					unnamed.ModalPanel.showImage(
							canvas, image,
							0,
							17,
							"");
				}
				if (!alwaysDisplay) {
					unnamed.RecordStoreDb.setSettingValue(
							settingId, "1");
					unnamed.RecordStoreDb.writeSettings();
				}
			}
		} catch (Exception e) {
		}
	}

	public static void showMessageAlert(int messageId) {
		unnamed.ModalPanel.showMessage(canvas, Messages.get(messageId),
				1, 0,
				4);
	}

	public static boolean allRequirementsMet(ServerRequest[] requests) {
		// A null array, or one holding only null or non-required requests, counts as met. The check
		// stops at the first required request whose data is not stored.
		boolean met = true;
		if (requests != null) {
			for (int i = 0; i < requests.length && met; i++) {
				if (requests[i] != null && requests[i].required) {
					met = unnamed.RecordStoreDb.containsObject(
							requests[i].type, requests[i].value);
				} // IF
			} // FOR
		} // IF
		return met;
	}

	public static String buildQueryString(
			ServerRequest[] requests,
			String typeKey,
			String idKey) {
		String query = "";
		try {
			if (requests != null) {
				// Only active requests are listed, and a trailing comma is kept. Type key "c",
				// id key "f" and requests (17, 1) and (14, 0) give "&c=17,14,&f=1,0,". A null
				// array gives "".
				String typeList = typeKey + '=';
				String idList = idKey + '=';
				int i = 0;
				while (i < requests.length) {
					if (requests[i] != null && requests[i].active) {
						typeList = typeList + requests[i].type + ',';
						idList = idList + requests[i].value + ',';
					} // IF
					i++;
				} // WHILE
				query = '&' + typeList + '&' + idList;
			} // IF
		} catch (Exception e) {
		}
		return query;
	}

	public static unnamed.TextRenderer getActiveFont() {
		return titleFont;
	}

	public static unnamed.AdLoader getController(GameScreen canvas) {
		// If the controller is null we initialize it.
		if (controller == null) {
			controller = new unnamed.AdLoader(canvas);
		} // IF
		// Returns the initialized controller.
		return controller;
	}

	public static int getGameAreaHeight(boolean margin) {
		// 25 is the header height drawn by drawHeader and drawPanelBackground.
		return AppConstants.screenHeight - canvas.getBarHeight() - 25;
	}

}
