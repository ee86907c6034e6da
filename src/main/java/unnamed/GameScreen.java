/*
 * A full-screen canvas that routes touch and key input and keeps a stack of Widget states linked
 * through parent references. switchState pushes a new scene whose parent is the current one;
 * popState and returnToState move back down; resetState empties the stack and starts over with
 * kind 1. Press, drag and release go first to the controller's ad view, then to the soft-key bar,
 * and reach the current state only if neither consumes them. inputLocked and transitioning are
 * raised while states change so that input is not handled mid-switch. Static members hold a shared
 * log buffer and one auto-update timer.
 */
package unnamed;

import application.AppConstants;
import application.AppData;
import application.Messages;
import application.Midlet;
import application.Screens;
import application.ServerRequest;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Canvas that owns the state stack. buttonBar and waitAnimation stay null until initGame runs, so
 * input, state switches and stopping waitAnimation depend on initGame having finished.
 */
public final class GameScreen extends GameCanvas implements Interactive {
	private Graphics graphics;
	private Widget currentState;
	/**
	 * While true, every pointer and key handler returns without acting; state changes, key handoff
	 * to LoadThread and initGame raise it.
	 */
	public boolean inputLocked;
	private SoftKeyMenu buttonBar;
	private static long startTime = 0;
	/**
	 * Stamped with the current time on each key press that passes the state and lock checks.
	 */
	private static long lastKeyTime;
	private static Timer timer;
	private static TimerTask timerTask;
	public boolean menuNeedsReload;
	public boolean awaitingFirstUpdate;
	public boolean timerStopped;
	/**
	 * Set to the new current state on every push, pop and return; dispatchKey sends keys here
	 * rather than to currentState.
	 */
	private Widget lastState;
	private WaitAnimation waitAnimation;
	private static final StringBuffer logBuffer;
	private boolean transitioning;
	public boolean repeating;
	private int pressX;
	private int pressY;
	/**
	 * Counts drag events since the last press, so pointerDragged can forward only a subset of
	 * them.
	 */
	private long dragCount;
	private Midlet midlet;

	public GameScreen(Midlet midlet) {
		// GameCanvas(false) keeps ordinary key events flowing, so keyPressed, keyRepeated and
		// keyReleased are called.
		super(false);
		this.menuNeedsReload = false;
		this.awaitingFirstUpdate = true;
		this.timerStopped = false;
		this.transitioning = false;
		this.repeating = false;
		this.dragCount = 0L;
		this.setFullScreenMode(true);
		this.midlet = midlet;
		// The off-screen buffer's Graphics is fetched once; everything drawn through it appears
		// only after flushScreen or flushRegion.
		this.graphics = super.getGraphics();
		this.currentState = null;
		this.lastState = null;
		this.graphics.setFont(midlet.getLargeFont());
		this.inputLocked = false;
	}

	public final Midlet getMidlet() {
		return this.midlet;
	}

	public final Graphics getGraphics() {
		return this.graphics;
	}

	public final Widget getCurrentState() {
		return this.currentState;
	}

	public final int getCurrentStateId() {
		// Returns -1 when no state is on the stack, otherwise the kind stored on it by
		// switchState.
		return this.currentState == null ? -1 : this.currentState.getKind();
	}

	public final WaitAnimation getWaitAnimation() {
		return this.waitAnimation;
	}

	public final void startLoader() {
		new MainThread(this).start();
	}

	/**
	 * Draws a one-pixel line near the bottom and flushes only that strip, and draws nothing for
	 * premium users. Example: screenWidth 240 gives margin 10; progress 50 gives lineWidth 50 *
	 * 220 / 100 = 110.
	 */
	private void drawProgress(final int progress) {
		if (!AppData.isPremium()) {
			final int margin = AppConstants.screenWidth / 24;
			final int lineY = AppConstants.screenHeight - AppConstants.screenHeight / 24;
			final int lineWidth = progress * (AppConstants.screenWidth - 2 * margin) / 100;
			this.graphics.setColor(16777215);
			this.graphics.fillRect(margin, lineY, lineWidth, 1);
			this.flushRegion(margin, lineY, lineWidth, 1);
		}
	}

	public final void pointerPressed(final int pressX, final int pressY) {
		if (this.currentState != null && this.currentState.enabled && !this.inputLocked) {
			// The press point is kept as the origin for drag deltas, and dragCount is zeroed so
			// the next drag is forwarded.
			this.pressX = pressX;
			this.pressY = pressY;
			this.dragCount = 0L;
			final AdAnimation adView = Screens.getController(this).adView;
			// Short-circuit order sets the precedence: the ad view, then the button bar, then the
			// state.
			if ((adView == null || !adView.onPress(pressX, pressY)) && !this.buttonBar.pointerPressed(pressX, pressY)) {
				this.currentState.pointerPressed(pressX, pressY);
			}
		}
	}

	public final void pointerDragged(final int x, final int y) {
		if (this.currentState != null && this.currentState.enabled && !this.inputLocked) {
			final long dragIndex = this.dragCount;
			this.dragCount = dragIndex + 1L;
			// Only every dragStep-th drag event is forwarded, starting with the first one.
			// Deltas are measured from the last press.
			if (dragIndex % AppConstants.dragStep == 0L) {
				final AdAnimation adView = Screens.getController(this).adView;
				if ((adView == null || !adView.onDrag(x, y)) && !this.buttonBar.pointerDragged(x, y)) {
					this.currentState.pointerDragged(x, y, x - this.pressX, y - this.pressY);
				}
			}
		}
	}

	protected final void pointerReleased(final int x, final int y) {
		if (this.currentState != null && this.currentState.enabled && !this.inputLocked) {
			if (this.currentState.modal) {
				// A modal state gets the release handled right away on the event thread.
				this.dispatchRelease(x, y);
			} else if (this.currentState.enabled) {
				// When the state is not modal, the release is handled on a separate thread.
				new WorkerThread(this, x, y).start();
			}
		}
	}

	/**
	 * Uses the same ad-view, button-bar, state precedence as a press.
	 */
	void dispatchRelease(final int x, final int y) {
		final AdAnimation adView = Screens.getController(this).adView;
		if ((adView == null || !adView.onRelease(x, y)) && !this.buttonBar.pointerReleased(x, y)) {
			this.currentState.pointerReleased(x, y);
		}
	}

	/**
	 * initGame sets this screen as the button bar's listener, so bar commands arrive here and go
	 * to an Interactive state or, failing that, to Screens.
	 */
	public final void handleCommand(final int command, final Object param) {
		if (this.currentState instanceof Interactive) {
			((Interactive) this.currentState).handleCommand(command, param);
		} else {
			Screens.handleCommand(command, param);
		}
	}

	public final void keyPressed(final int keyCode) {
		// '*' key: reports an ad click when the menu can be opened
		if (keyCode == Canvas.KEY_STAR) {
			if (Screens.getController(this).adView != null && this.canShowAd()) {
				Screens.getController(this).reportClick();
				return;
			}
		}
		// The game action is computed before the checks, while the star key has already been
		// tested on the raw code.
		final int gameAction = this.getGameAction(keyCode);
		if (this.currentState == null || this.inputLocked || !this.currentState.enabled) {
			return;
		}
		lastKeyTime = System.currentTimeMillis();
		// On a non-modal state, fire, right or the two raw soft codes lock input and hand the key
		// to LoadThread, as does any repeated key. All other keys are dispatched inline.
		if ((!this.currentState.modal && (gameAction == Canvas.FIRE || gameAction == Canvas.RIGHT || keyCode == -6 || keyCode == -7)) || this.repeating) {
			this.inputLocked = true;
			new LoadThread(this, keyCode).start();
		} else {
			this.dispatchKey(keyCode);
		}
	}

	public final void keyRepeated(final int keyCode) {
		// Marks the key as repeating so keyPressed takes the LoadThread path; keyReleased clears
		// the flag.
		this.repeating = true;
		this.keyPressed(keyCode);
	}

	public final void keyReleased(final int keyCode) {
		this.repeating = false;
	}
	
	void dispatchKey(final int keyCode) {
		// The button bar sees the key first; otherwise it goes to lastState, if one is set.
		if (!this.buttonBar.keyPressed(keyCode) && this.lastState != null) {
			this.lastState.handleKey(keyCode);
		}
	}

	/**
	 * The top state is stopped, unloaded and disposed, while its ancestors are only unloaded and
	 * disposed. After the loop currentState is null, so the new kind 1 scene gets no parent. Any
	 * failure shows the fatal alert.
	 */
	public final void resetState() {
		try {
			if (this.currentState != null) {
				disposeState(this.currentState);
				this.currentState = this.currentState.getParent();
				while (this.currentState != null) {
					this.currentState.unload();
					this.currentState.dispose();
					this.currentState = this.currentState.getParent();
				}
			}
			System.gc();
			this.switchState((byte) 1, null);
		} catch (Throwable t) {
			showFatalError(this.midlet, t);
		}
	}
	
	/**
	 * Pushes a new scene. The old state is disabled and stopped first, the new one is loaded
	 * before the old one is unloaded, and it is painted and flushed before it is enabled and
	 * started. Returns true on success. An IllegalStateException shows its message in a modal
	 * panel; any other failure shows a fatal alert and restores the database; both return false.
	 */
	public final boolean switchState(final byte kind, final Object[] args) {
		Widget scene = null;
		try {
			this.inputLocked = true;
			this.transitioning = true;
			if (this.currentState != null) {
				this.currentState.enabled = false;
				this.currentState.stop();
			}
			Screens.getController(this).pauseAd();
			scene = Screens.createScene(kind, args);
			// The kind is stored on the scene so getCurrentStateId and returnToState can read it.
			scene.kind = kind;
			scene.setParent(this.currentState);
			scene.load();
			this.buttonBar.reset();
			scene.setupSoftKeys(this.buttonBar);
			if (this.currentState != null) {
				this.currentState.unload();
			}
			this.currentState = scene;
			this.lastState = this.currentState;
			this.resetClip();
			this.currentState.paint();
			this.buttonBar.paint();
			this.flushScreen();
			this.currentState.enabled = true;
			this.transitioning = false;
			// A modal state gets input back before start runs; for any other state input is
			// unlocked only after start returns.
			if (this.currentState.modal) {
				this.inputLocked = false;
			}
			this.currentState.start();
			if (this.currentState.showsAd) {
				Screens.getController(this).resumeAd();
			}
			this.inputLocked = false;
			return true;
		} catch (IllegalStateException ex) {
			this.waitAnimation.stop();
			disposeState(scene);
			ModalPanel.showMessage(this, ex.getMessage(), 1, 0, (this.currentState == null) ? 1 : 4);
		} catch (Throwable t) {
			try {
				this.waitAnimation.stop();
				disposeState(scene);
				this.midlet.displayFatalErrorAlert(Messages.get(93));
				RecordStoreDb.restoreDatabase();
			} catch (ParseException ex2) {
			}
		}
		return false;
	}

	public final boolean goBack() {
		return this.popState(true);
	}

	/**
	 * With no parent the midlet exits and false is returned. When resume is false, input stays locked
	 * and transitioning stays set, and the caller must clear them.
	 */
	public final boolean popState(final boolean resume) {
		try {
			this.inputLocked = true;
			this.transitioning = true;
			final Widget parent;
			// Popping the root ends the midlet instead of leaving an empty stack.
			if ((parent = this.currentState.getParent()) == null) {
				this.midlet.notifyDestroyed();
				return false;
			}
			disposeState(this.currentState);
			Screens.getController(this).pauseAd();
			this.buttonBar.reset();
			// The disposed state is dropped from the field before System.gc so it can be
			// reclaimed.
			this.currentState = null;
			System.gc();
			this.currentState = parent;
			// When the new top is an UpdateDialog, the state beneath it is loaded, painted and
			// unloaded first, so the dialog paints over that screen. Any failure there, including
			// a dialog with no parent, is ignored.
			if(this.currentState instanceof UpdateDialog) {
				final Widget dialog = this.currentState;
				try {
					dialog.getParent().load();
					dialog.getParent().paint();
					dialog.getParent().unload();
				} catch (Throwable t) {
				}
			}
			this.currentState.load();
			this.lastState = parent;
			this.currentState.setupSoftKeys(this.buttonBar);
			this.resetClip();
			this.currentState.paint();
			this.buttonBar.paint();
			if (resume) {
				this.currentState.start();
				if (this.currentState.showsAd) {
					Screens.getController(this).resumeAd();
				}
				this.inputLocked = false;
				this.transitioning = false;
			}
			// The screen is flushed whether or not the state was resumed.
			this.flushScreen();
			this.currentState.enabled = true;
			return true;
		} catch (IllegalStateException ex) {
			// An IllegalStateException rebuilds the stack from kind 1; other failures show the
			// fatal alert.
			this.waitAnimation.stop();
			this.resetState();
		} catch (Throwable t) {
			this.waitAnimation.stop();
			showFatalError(this.midlet, t);
		}
		return false;
	}

	/**
	 * Accepts null, so failure paths can pass a scene that was never created; the order is stop,
	 * unload, dispose.
	 */
	private static void disposeState(final Widget widget) {
		if (widget != null) {
			widget.stop();
			widget.unload();
			widget.dispose();
		}
	}

	public final void pauseState() {
		this.currentState.stop();
	}

	public final void resumeState() {
		if (this.currentState != null) {
			this.currentState.start();
		}
	}

	public final void repaintState() {
		this.currentState.paint();
	}

	private static void showFatalError(final Midlet midlet, final Throwable t) {
		midlet.displayFatalErrorAlert(Messages.get(94));
	}

	public final int getBarHeight() {
		return this.buttonBar.getBarHeight();
	}

	/**
	 * Appends the message and a newline to the one static buffer shared by all instances.
	 */
	public static void log(final Object message) {
		GameScreen.logBuffer.append(message);
		GameScreen.logBuffer.append('\n');
	}

	public final void lockInput() {
		this.inputLocked = true;
	}

	public final void unlockInput() {
		this.inputLocked = false;
	}

	public final void quit() {
		this.midlet.notifyDestroyed();
	}

	public final SoftKeyMenu getButtonBar() {
		return this.buttonBar;
	}

	/**
	 * Converts minutes to milliseconds, for example 5 gives 300000. The first run comes after one
	 * period and then repeats at that fixed delay.
	 */
	public static void startAutoUpdate(final GameScreen screen, final ServerRequest[] requests, final int minutes) {
		GameScreen.timer = new Timer();
		GameScreen.timerTask = new ReminderTask(screen, requests);
		final long period = 60 * minutes * 1000;
		GameScreen.timer.schedule(GameScreen.timerTask, period, period);
		GameUtils.log("new AA: " + minutes);
	}

	/**
	 * Either field may already be null, and both are cleared, so repeated calls are harmless.
	 */
	public static void stopAutoUpdate() {
		if (GameScreen.timer != null) {
			GameScreen.timer.cancel();
		}
		if (GameScreen.timerTask != null) {
			GameScreen.timerTask.cancel();
		}
		GameScreen.timer = null;
		GameScreen.timerTask = null;
	}

	public static long getStartTime() {
		return GameScreen.startTime;
	}

	public static void setStartTime(final long startTime) {
		GameScreen.startTime = startTime;
	}

	public final boolean openUrl(final String url) {
		boolean opened = false;
		try {
			// In MIDP, platformRequest returns true when the midlet must exit before the request
			// can be handled, so the midlet exits.
			if (this.midlet.platformRequest(url)) {
				this.midlet.notifyDestroyed();
			}
			// Reports true whenever no exception was thrown, even if the midlet is exiting.
			opened = true;
		} catch (ConnectionNotFoundException ex) {
		} catch (Exception ex2) {
		}
		return opened;
	}

	public final void vibrateIfEnabled(final int duration) {
		// Vibration happens only when Screens reports pointer events, and always lasts 20 ms.
		if (Screens.hasPointerEvents) {
			this.midlet.vibrate(20);
		}
	}

	public final void sizeChanged(final int width, final int height) {
		this.resizeScreen(width, height);
	}

	private void resizeScreen(final int width, final int height) {
		// The message box is shown only for the turned screen: width equal to screenHeight and height
		// equal to screenWidth.
		if (!isDefaultSize(width, height)) {
			final Display display = Display.getDisplay(this.midlet);
			final MsgBoxCanvas msgBoxCanvas;
			(msgBoxCanvas = new MsgBoxCanvas(this, display)).setFullScreenMode(true);
			display.setCurrent(msgBoxCanvas);
		}
	}

	/**
	 * Returns false only for the exact swap of the configured size. With 240 x 320 configured, 320
	 * x 240 is false, while 240 x 320 or 300 x 200 are true.
	 */
	static boolean isDefaultSize(final int width, final int height) {
		return !(width == AppConstants.screenHeight && height == AppConstants.screenWidth);
	}

	/**
	 * The flush methods hold no lock: a flush may wait for the event thread to paint, and a timer
	 * that flushed while holding this screen would block that thread's own flush.
	 */
	public final void flushScreen() {
		this.flushGraphics();
	}

	public final void flushRegion(final int x, final int y, final int width, final int height) {
		this.flushGraphics(x, y, width, height);
	}

	/**
	 * An ad can show only for an enabled state that shows ads while the button bar has no menu of
	 * its own open.
	 */
	public final boolean canShowAd() {
		return this.currentState != null && this.currentState.enabled && this.currentState.showsAd && !this.buttonBar.hasActiveMenu();
	}

	public final void beginTransition() {
		this.transitioning = true;
	}

	public final void endTransition() {
		this.transitioning = false;
	}

	public final boolean isTransitioning() {
		return this.transitioning;
	}

	public final void resetClip() {
		// Restores a full-screen clip so that an earlier setClip does not cut off a full repaint.
		this.graphics.setClip(0, 0, AppConstants.screenWidth, AppConstants.screenHeight);
	}

	public final void setClip(final int x, final int y, final int width, final int height) {
		this.graphics.setClip(x, y, width, height);
	}
	
	public final void returnToState(final int kind) {
		// Works toward the nearest ancestor of kind 6 and does nothing when the current state
		// already has that kind. Each ancestor passed on the way is disposed. If none has kind 6,
		// those ancestors are still disposed and the current state stays.
		if (this.currentState.getKind() == 6) {
			return;
		}
		Widget ancestor;
		for (ancestor = this.currentState.getParent(); ancestor != null
				&& ancestor.getKind() != 6; ancestor = ancestor.getParent()) {
			disposeState(ancestor);
		}
		if (ancestor != null) {
			try {
				// The state left is disposed too, as popState does.
				disposeState(this.currentState);
				this.currentState = ancestor;
				// Only load, soft keys and enabling happen here; painting, flushing and start are
				// left to the caller.
				this.currentState.load();
				this.lastState = ancestor;
				this.currentState.setupSoftKeys(this.buttonBar);
				this.currentState.enabled = true;
			} catch (IllegalStateException ex) {
				this.waitAnimation.stop();
				this.resetState();
			} catch (Throwable t) {
				this.waitAnimation.stop();
				showFatalError(this.midlet, t);
			}
		}
	}

	public final void reloadState() {
		// -1 marks the drag step as unset and reloads it from the configuration, because
		// pointerDragged divides by it.
		if (AppConstants.dragStep == -1) {
			AppConstants.dragStep = AppData.getDragStep();
		}
		// Reloads every state from the top down to the root before the top one is painted, flushed
		// and started.
		for (Widget widget = this.currentState; widget != null; widget = widget.getParent()) {
			widget.reload();
		}
		this.currentState.paint();
		this.flushScreen();
		this.currentState.start();
	}

	static {
		logBuffer = new StringBuffer();
	}

	static void initGame(final GameScreen gameScreen) {
		// Input stays locked until every step below has run, including the first state entered by
		// enterStart.
		gameScreen.inputLocked = true;
		GameUtils.drawImage(gameScreen.graphics, GameUtils.loadImage("splash"), 0, 0);
		gameScreen.flushScreen();
		// Data must be loaded before isSplashFadeEnabled and getDragStep are read below.
		RecordStoreDb.loadDatabase();
		AppData.loadCache();
		final Image logo;
		FadeTransition fadeTransition = null;
		// The logo is optional; when it loads it is centred, for example a 200-pixel logo on a
		// 240-pixel screen gets x = 20.
		if ((logo = GameUtils.loadImage("splash_logo_nokia_gol")) != null) {
			final int logoX = (AppConstants.screenWidth - logo.getWidth()) / 2;
			final int logoY = (AppConstants.screenHeight - logo.getHeight()) / 2;
			if (AppData.isSplashFadeEnabled()) {
				(fadeTransition = new FadeTransition(gameScreen, GameUtils.loadImage("splash"), logo, logoX, logoY)).start();
			} else {
				GameUtils.drawImage(gameScreen.graphics, logo, logoX, logoY);
				gameScreen.flushScreen();
			}
		}
		Screens.setup(gameScreen);
		AppConstants.dragStep = AppData.getDragStep();
		gameScreen.drawProgress(10);		
		Messages.load();
		gameScreen.drawProgress(20);
		try {
			// Class.forName loads and initializes each class now, spreading that cost over the
			// progress line; a missing class becomes a RuntimeException.
			Class.forName("unnamed.MessageBox");
			gameScreen.drawProgress(23);
			Class.forName("application.GameMenu");
			gameScreen.drawProgress(26);
			Class.forName("unnamed.ImagePanel");
			gameScreen.drawProgress(29);
			Class.forName("unnamed.ScrollList");
			gameScreen.drawProgress(32);
			Class.forName("application.TeamListScreen");
			gameScreen.drawProgress(35);
			Class.forName("application.EntryListScreen");
			gameScreen.drawProgress(38);
			Class.forName("application.ResultScreen");
			gameScreen.drawProgress(41);
			Class.forName("application.ListScreen");
			gameScreen.drawProgress(44);
			Class.forName("application.FixturesScreen");
			gameScreen.drawProgress(47);
			Class.forName("application.MatchScreen");
			gameScreen.drawProgress(50);
			Class.forName("application.ServerSetupScreen");
			gameScreen.drawProgress(53);
			Class.forName("application.KeyboardScreen");
			gameScreen.drawProgress(56);
			Class.forName("application.SettingsMenu");
			gameScreen.drawProgress(59);
			Screens.initFonts(gameScreen.graphics);
			gameScreen.drawProgress(70);
		} catch (ClassNotFoundException ex) {
			throw new RuntimeException(ex.toString());
		}
		try {
			final Image barImage = GameUtils.loadImage("botonera");
			// The button bar must exist before waitAnimation and before any state is entered,
			// because switchState, popState and the input handlers use it.
			gameScreen.buttonBar = new SoftKeyMenu(gameScreen, barImage, null, 16777215);
			gameScreen.buttonBar.setListener(gameScreen);
		} catch (Exception ex) {
			throw new RuntimeException("Error loading button bar: " + ex.toString());
		}
		gameScreen.drawProgress(80);
		gameScreen.waitAnimation = new WaitAnimation(gameScreen);
		gameScreen.drawProgress(90);
		Screens.loadRecords();
		gameScreen.drawProgress(100);
		Screens.getController(gameScreen).start();
		// The fade is finished only after all loading, so it can run during the steps above.
		if (fadeTransition != null) {
			fadeTransition.finish();
		}
		// Checks the orientation once at startup, since sizeChanged may not have fired yet.
		gameScreen.resizeScreen(gameScreen.getWidth(), gameScreen.getHeight());
		Screens.enterStart();
		gameScreen.inputLocked = false;
	}
}
