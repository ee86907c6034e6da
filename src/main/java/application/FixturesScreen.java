/*
 * Shows the matches of one competition, or of a date range, as a scrolling list of rows, each row
 * holding the match entries of one round, group, team or date. The constructor reads the
 * navigation parameters and picks live or date mode. load fetches teams and matches, links them to
 * rounds and groups, and focuses the row whose round holds the match closest to now. populateList
 * builds the rows and fillRow fills each one by the current mode. handleCommand switches between
 * views and starts server requests. In live mode a refresh timer and reload/updateMatches fetch
 * the data again, compare scores with the previous fetch and play alerts. dispose cancels the
 * timers.
 */
package application;

import com.nokia.mid.ui.DeviceControl;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import unnamed.RecordSort;
import unnamed.Callback;
import unnamed.ClockLabel;
import unnamed.GameException;
import unnamed.GameScreen;
import unnamed.GameUtils;
import unnamed.Interactive;
import unnamed.ItemSelectionListener;
import unnamed.Label;
import unnamed.Menu;
import unnamed.MenuItem;
import unnamed.ModalPanel;
import unnamed.RecordStoreDb;
import unnamed.RepeatTimer;
import unnamed.ScrollBar;
import unnamed.ScrollList;
import unnamed.ScrollText;
import unnamed.SoftKeyMenu;
import unnamed.Slider;
import unnamed.ParseException;
import unnamed.UpdateListener;
import unnamed.Widget;
import unnamed.ListItem;

/**
 * Shows matches as rows of entries. Mode 0 groups them by round, mode 1 by group,
 * mode 2 by the two teams of one match, and mode 3 by date. Live mode polls for score changes and
 * raises alerts.
 */
public class FixturesScreen extends Widget implements ItemSelectionListener, UpdateListener, Interactive, Callback, Label {

	private String title;
	private Team[] allTeams;
	/**
	 * Picks which filter fillRow applies and which array currentItems points to; the constructor
	 * sets 0 or 3, and commands 25, 26 and 32 change it later.
	 */
	private short mode = 0;
	/**
	 * Rows are built from this array; it points at rounds, groups or dateItems, or at a new
	 * two-element array in mode 2.
	 */
	private SlotEntry[] currentItems;
	private SlotEntry[] rounds;
	private SlotEntry[] dateItems;
	private SlotEntry[] groups;
	private CalendarEntry[] matches;
	/**
	 * Match remembered when leaving a view, so that commands 25 and 26 can focus it again after
	 * the rows are rebuilt.
	 */
	private CalendarEntry selectedMatch;
	/**
	 * Holds home then away team, set by command 32; in mode 2 fillRow indexes it by row number.
	 */
	private Team[] teams;
	private int roundNumber;
	private Date startDate;
	private Date endDate;
	private Date[] dates;
	/**
	 * Row index passed at construction in date mode; focusMatch falls back to it in mode 3.
	 */
	private int initialIndex;
    /**
     * Last known row of the focused match in the round view; command 26 restores it.
     */
    private int roundIndex;
    private int groupIndex;
    private int selectedTeam;
    /**
     * Row scrolled to whenever the list is rebuilt by populateList.
     */
    private int focusIndex;
	private boolean loaded;
	private CalendarEntry pendingMatch;
	short competitionId;
	private ScrollText statusBar = null;
	public boolean isLive;
	private boolean soundEnabled;
	private boolean vibrationEnabled;
	/**
	 * Shared by all instances. The value -1 means no interval has been chosen yet.
	 */
	private static int autoUpdateMinutes = -1;
	/**
	 * Interval the user chose; updateAutoUpdateInterval switches the shared interval between this
	 * value and 60.
	 */
	private static int userAutoUpdateMinutes = -1;
	private Timer refreshTimer;
	private TimerTask refreshTask;
	private int timeFormat;
	private ScrollList itemList;
	/**
	 * Static, so every constructor call resets it to 24 for all instances; each row built in
	 * populateList gets this height.
	 */
	private static int rowHeight;
	private boolean showScores = true;
	private Image trackImage;
	private ClockLabel clockLabel;
	private RepeatTimer animationTimer;
	/**
	 * Counts onUpdate ticks; the current row's balls are repainted on every third tick.
	 */
	private int tickCount = 0;

	/**
	 * params holds the competition id (Short) and title (String), then optionally a row index
	 * (Integer), start and end Dates, a Date array and a Boolean for showing scores.
	 */
	public FixturesScreen(GameScreen mainScreen, byte screenType, Object[] params) {
		super(mainScreen, screenType);
		rowHeight = 24;
		this.competitionId = ((Short) params[0]).shortValue();
		// A competition id of 0 selects live mode. Passing navigation parameters turns live mode off
		// again below.
		this.isLive = competitionId == 0;
		this.title = (String) params[1];
		// Modo derivado de parámetros de navegación (jornada, fechas, etc.)
		if (params.length > 3) {
			// With more than three parameters, index 5 is read, so the array must have at least
			// six elements.
			this.mode = 3; 
			// In date mode this number is a row index into dates, later used by load as the
			// focused row.
			this.roundNumber = ((Integer) params[2]).intValue();
			this.initialIndex = this.roundNumber;
			this.startDate = (Date) params[3];
			this.endDate = (Date) params[4];
			this.dates = (Date[]) params[5];
			this.isLive = false;
		}
		// Scores stay shown unless exactly seven parameters are given.
		if (params.length == 7) {
			this.showScores = ((Boolean) params[6]).booleanValue();
		}
		if (this.isLive) {
			// Only live mode gets a Timer, and start and dispose check it for null.
			autoUpdateMinutes = -1;
			this.refreshTimer = new Timer();
			this.refreshTask = null;
		}
		this.loaded = false;
		AppData.loadCache();
		this.timeFormat = AppData.getTimeFormat();
		// The list starts at y 25, below the 25-pixel header drawn by paintScreen.
		this.itemList = new ScrollList(mainScreen, this.graphics, 0, 25, AppConstants.canvasWidth, getListHeight(showsAd));
		this.itemList.setListener(this);
		// One track image, sized to the list height, is shared by every row that populateList
		// creates.
		this.trackImage = ScrollBar.createTrack(getListHeight(showsAd));
		int scrollStep = AppData.getStatusScrollStep();
		int tickInterval = AppData.getStatusScrollDelay();
		// The status bar sits directly below the list, spanning the screen width at 20 pixels
		// high.
		this.statusBar = new ScrollText(this.screen, 1000, tickInterval, scrollStep, 0, 0, this.itemList.getY() + this.itemList.getHeight(), AppConstants.screenWidth, 20, 16777215);
		this.statusBar.setGradientColors(3428716, 1252647);
		this.animationTimer = new RepeatTimer(tickInterval, 500L, this, mainScreen);
		if (this.isLive) {
			this.clockLabel = new ClockLabel(mainScreen, mainScreen.getGraphics(), this);
		}
	}

	public final void load() {
		// The data is fetched only once; later calls just repeat the emptiness check at the end.
		if (!this.loaded) {
			this.screen.getWaitAnimation().start();
			try {
				// Carga según modo y enlaza jornadas y grupos.
				if (this.mode == 3) {
					this.allTeams = Team.loadAllTeams();
					// Start and end are passed as millisecond times.
					this.matches = CalendarEntry.findInRange(this.allTeams, this.startDate.getTime(), this.endDate.getTime());
					this.dateItems = SlotEntry.buildDateEntries(this.dates);
					this.currentItems = this.dateItems;
				} else {
					this.rounds = SlotEntry.loadRounds(this.competitionId);
					this.groups = SlotEntry.loadGroups(this.competitionId);
					this.allTeams = Team.loadTeams(this.competitionId);
					this.matches = CalendarEntry.loadEntries(this.competitionId, this.allTeams, this.isLive);
					this.currentItems = this.rounds;
					// Rounds are linked before the nearest-match search below, which reads
					// getRound from a match.
					CalendarEntry.linkRounds(this.matches, this.rounds);
					if (this.groups != null) {
						CalendarEntry.linkGroups(this.matches, this.groups);
					}
				}
			} catch (Throwable error) {
				// Valores vacíos si la carga falla.
				this.rounds = new SlotEntry[0];
				this.groups = new SlotEntry[0];
				this.allTeams = new Team[0];
				this.matches = new CalendarEntry[0];
				this.currentItems = this.rounds;
			}

			// At load time the mode is 0 or 3, since only the constructor has set it.
			if (this.mode != 3) {
				int startIndex;
				if (this.matches.length > 0) {
					SlotEntry[] items = this.currentItems;
					// Busca el partido más cercano a la hora actual para seleccionar la jornada inicial.
					long now = System.currentTimeMillis();
					// Start times are in minutes, so they are scaled by 60000 to compare with the
					// clock in milliseconds; a start of 10 minutes becomes 600000 ms.
					long smallestGap = Math.abs(this.matches[0].getStartTime() * 60000L - now);
					int closestIndex = 0;

					// The comparison is strict, so on equal gaps the earlier match is kept.
					for(int i = 1; i < this.matches.length; ++i) {
						long gap;
						if ((gap = Math.abs(this.matches[i].getStartTime() * 60000L - now)) < smallestGap) {
							smallestGap = gap;
							closestIndex = i;
						}
					}

					// The round of the nearest match decides the row; its index in items becomes
					// roundIndex and focusIndex.
					SlotEntry closestRound = this.matches[closestIndex].getRound();
					// The search covers indices 0 to length-1, so items must already be in the
					// order RecordSort.binarySearch expects; with an empty array the range is 0 to
					// -1.
					startIndex = RecordSort.binarySearch(items, 0, items.length - 1, closestRound);
				} else {
					// With no matches the row index is -1, so populateList is skipped and the
					// final check throws.
					startIndex = -1;
				}

				this.roundIndex = startIndex;
				this.focusIndex = this.roundIndex;
			} else if (this.mode == 3) {
				// Date mode focuses the row index given at construction.
				this.focusIndex = this.roundNumber;
			}

			try {
				if (this.currentItems != null && this.focusIndex != -1) {
					this.populateList(this.currentItems, this.focusIndex);
				}
			} catch (Exception error) {
				// A failure while building rows becomes an IllegalStateException with message 4;
				// the finally block stops the wait animation either way.
				throw new IllegalStateException(Messages.get(4));
			} finally {
				this.screen.getWaitAnimation().stop();
			}

			this.loaded = true;
		}

		// This check runs on every call, so a screen that loaded empty data throws message 3 each
		// time.
		if (this.currentItems == null || this.allTeams == null || this.matches == null || this.currentItems.length == 0 || this.allTeams.length == 0 || this.matches.length == 0) {
			throw new IllegalStateException(Messages.get(3));
		}
	}

	public final void unload() {
	}

	public final void paint() {
		this.paintScreen(false);
	}

	/**
	 * flush is true when the result must be pushed to the display at once; paint passes false.
	 */
	private void paintScreen(boolean flush) {
		Screens.paintBackground();
		Screens.drawHeader(this.graphics, title, 0, 0, AppConstants.screenWidth, AppConstants.screenHeight - screen.getBarHeight());
		itemList.paint(false);
		statusBar.paint(false);
		if (showsAd) {
			Screens.getController(screen).setAdVisible(false);
		}

		if (this.clockLabel != null) {
			this.clockLabel.updateLabel(false);
		}

		if (flush) {
			screen.flushScreen();
		}
	}

	/**
	 * Only live mode has a timer: each call schedules a new RefreshTask at once and then every
	 * 10000 ms, and refreshTask keeps the latest one for dispose to cancel.
	 */
	public final void start() {
		if (this.refreshTimer != null) {
			this.refreshTask = new RefreshTask(this);
			this.refreshTimer.schedule(this.refreshTask, 0L, 10000L);
		}

		itemList.redrawSelected();
		animationTimer.start();
		if (this.clockLabel != null) {
			this.clockLabel.start();
		}

	}

	public final void stop() {
		animationTimer.stop();
		itemList.refreshLayout();
		if (this.clockLabel != null) {
			this.clockLabel.stop();
		}

	}

	/**
	 * The menu item ids are the command numbers that handleCommand switches on.
	 */
	public final void setupSoftKeys(SoftKeyMenu softKeyMenu) {
		AppData.loadCache();
		Menu rootMenu = new Menu(this.screen);
		rootMenu.addItem(new MenuItem(6, null, Screens.getLabel(6), null));
		// Live mode offers commands 33 (auto-update settings) and 34 (text view) instead of view
		// switching.
		if (this.isLive) {
			rootMenu.addItem(new MenuItem(33, null, Screens.getLabel(33), null));
			rootMenu.addItem(new MenuItem(34, null, Screens.getLabel(34), null));
		} else if (this.mode == 1) {
			rootMenu.addItem(new MenuItem(26, null, Screens.getLabel(26), null));
			rootMenu.addItem(new MenuItem(32, null, Screens.getLabel(32), null));
		} else {
			if (this.mode == 0) {
				// The group view (25) is offered only when the competition has groups.
				if (this.groups != null && this.groups.length > 0) {
					rootMenu.addItem(new MenuItem(25, null, Screens.getLabel(25), null));
				}

				rootMenu.addItem(new MenuItem(32, null, Screens.getLabel(32), null));
			} else if (this.mode == 2) {
				rootMenu.addItem(new MenuItem(26, null, Screens.getLabel(26), null));
			}
		}

		rootMenu.addItem(new MenuItem(28, null, Screens.getLabel(28), null));
		rootMenu.addItem(new MenuItem(11, null, Screens.getLabel(11), null));
		rootMenu.addItem(new MenuItem(3, null, Screens.getLabel(3), null));
		// In trial mode the whole menu is replaced by one holding only commands 6 and 11.
		if (AppData.isTrialActive()) {
			Menu trialMenu;
			(trialMenu = new Menu(this.screen)).addItem(new MenuItem(6, null, Screens.getLabel(6), null));
			trialMenu.addItem(new MenuItem(11, null, Screens.getLabel(11), null));
			rootMenu = trialMenu;
		}

		softKeyMenu.reset();
		softKeyMenu.setMenu(rootMenu);
		softKeyMenu.setLeftLabel(14, Screens.getLabel(14));
		softKeyMenu.setRightLabel(7, Screens.getLabel(7));
		// Indicators show whether rows exist before and after the selected one.
		softKeyMenu.setIndicatorState(itemList.getSelectedIndex() > 0, itemList.getSelectedIndex() < itemList.getItemCount() - 1);
	}

	public final void handleKey(int keyCode) {
		// A running banner is stopped first, and the key still goes on to the list.
		if (Screens.getController(screen).getAdView() != null) {
			Screens.getController(screen).getAdView().stop();
			this.statusBar.paint(true);
		}

		itemList.handleKey(keyCode);
	}

	/**
	 * index is used only in modes 2 and 3, to pick the team or date; modes 0 and 1 filter by
	 * slotEntry, and any other mode leaves the row empty.
	 */
	private void fillRow(BallMenu row, SlotEntry slotEntry, int index) {
		if (this.mode == 0) {
			row.loadEntries(CalendarEntry.filterByRound(this.matches, slotEntry));
		} else if (this.mode == 1) {
			row.loadEntries(CalendarEntry.filterByGroup(this.matches, slotEntry));
		} else if (this.mode == 2) {
			row.loadEntries(CalendarEntry.filterByTeam(this.matches, this.teams[index]));
		} else if (this.mode == 3) {
			row.loadEntries(CalendarEntry.filterByDate(this.matches, this.dates[index]));
		}

	}

	public final void reload() {
		// Filled by updateMatches: 0 home change, 1 away change, 2 match start, 3 both sides
		// changed, 4 exactly one active match.
		boolean[] alerts = new boolean[5];
		if (this.getCurrentRow() != null) {
			try {
				this.screen.getWaitAnimation().start();
				this.pendingMatch = this.updateMatches(this.getCurrentRow().getCurrentEntry(), alerts);
				this.screen.getWaitAnimation().stop();
				// alerts[4] alone never triggers the alert path; only the first four do.
				if (this.isLive && (alerts[0] || alerts[1] || alerts[2] || alerts[3])) {
					// When another state is showing, state 6 is brought back and repainted before
					// the alerts play.
					if (this.screen.getCurrentState().getKind() != 6) {
						this.screen.returnToState(6);
						this.screen.repaintState();
						this.paintScreen(false);
						this.screen.flushScreen();
					}
					this.playAlerts(alerts);
				}
				return;
			} catch (Exception error) {
				// Si la actualización falla se vuelve al primer partido disponible.
				if (this.matches != null && this.matches.length > 0) {
					// On failure the current row is refilled with the first match's round and that
					// match is focused.
					this.fillRow(this.getCurrentRow(), this.matches[0].getRound(), 0);
					this.focusMatch(this.matches[0]);
					this.paintScreen(true);
					return;
				}
				// With no matches to fall back on, the screen goes back.
				this.screen.goBack();
				return;
			}
		}
	}

	/**
	 * The task and the timer are cancelled and set to null, so a later start schedules
	 * nothing.
	 */
	public final void dispose() {
		if (this.isLive) {
			GameScreen.stopAutoUpdate();
			this.screen.timerStopped = true;
		}

		// The current row is released before the timers are cancelled; when the list is empty
		// nothing is released.
		if (this.getCurrentRow() != null) {
			this.getCurrentRow().release();
		}

		if (this.refreshTask != null) {
			this.refreshTask.cancel();
		}

		if (this.refreshTimer != null) {
			this.refreshTimer.cancel();
		}

		this.refreshTask = null;
		this.refreshTimer = null;
	}

	public final void handleCommand(int command, Object arg) {
		switch (command) {
			case 3:
				// Shows message 159 in live mode and 203 otherwise.
				Screens.showMessageAlert(this.isLive ? 159 : 203);
				return;
			case 6:
				{
					// live and notLive are passed to runUpdate as two flags.
					boolean live = this.isLive;
					boolean notLive = !this.isLive;
					if (this.isLive) {
						// Live mode asks for requests 6, 4, 5 and 8, all with competition id 0.
						ModalPanel.runUpdate(this.screen,
								new ServerRequest[]{new ServerRequest((byte) 6, (short) 0), new ServerRequest((byte) 4, (short) 0),
								new ServerRequest((byte) 5, (short) 0), this.isLive ? new ServerRequest((byte) 8, (short) 0) : null}, 0, live, notLive,
								false, 0, true);
						return;
					}
					// The selected match's competition id is preferred. The screen's own competition id is
					// used only when the row is empty.
					if (this.getCurrentRow() != null && this.getCurrentRow().getItemCount() > 0) {
						// Outside live mode the conditional always yields null, so the array's
						// fourth element is null in both branches below.
						ModalPanel.runUpdate(this.screen,
								new ServerRequest[]{new ServerRequest((byte) 6, this.getCurrentRow().getCurrentEntry().getCompetitionId()),
								new ServerRequest((byte) 4, this.getCurrentRow().getCurrentEntry().getCompetitionId()),
								new ServerRequest((byte) 5, this.getCurrentRow().getCurrentEntry().getCompetitionId()),
								this.isLive ? new ServerRequest((byte) 8, this.getCurrentRow().getCurrentEntry().getCompetitionId()) : null}, 0, live, notLive, false,
								this.getCurrentRow().getCurrentEntry().getCompetitionId(), true);
						return;
					}
					ModalPanel.runUpdate(this.screen,
							new ServerRequest[]{new ServerRequest((byte) 6, this.competitionId), new ServerRequest((byte) 4, this.competitionId),
							new ServerRequest((byte) 5, this.competitionId),
							this.isLive ? new ServerRequest((byte) 8, this.competitionId) : null}, 0, live, notLive, false, this.competitionId, true);
					return;
				}
			case 25:
				// The focused match is kept so that the group view and a later return to rounds
				// can refocus it.
				this.selectedMatch = null;
				if (this.getCurrentRow() != null && this.getCurrentRow().getCurrentEntry() != null) {
					this.selectedMatch = this.getCurrentRow().getCurrentEntry();
				}
				this.mode = 1;
				this.currentItems = this.groups;
				this.focusIndex = this.groupIndex;
				// The rows are rebuilt from groups at the last group index, then focusMatch moves
				// to the remembered match and recomputes groupIndex.
				this.populateList(this.currentItems, this.focusIndex);
				if (this.selectedMatch != null) {
					this.focusMatch(this.selectedMatch);
				}
				this.setupSoftKeys(this.screen.getButtonBar());
				this.screen.getButtonBar().paint();
				this.paintScreen(true);
				this.start();
				return;
			case 26:
				// Rounds are restored at roundIndex, and selectedMatch, set by command 25 or 32,
				// is focused again.
				this.mode = 0;
				this.currentItems = this.rounds;
				this.focusIndex = this.roundIndex;
				this.populateList(this.currentItems, this.focusIndex);
				if (this.selectedMatch != null) {
					this.focusMatch(this.selectedMatch);
				}
				this.setupSoftKeys(this.screen.getButtonBar());
				this.screen.getButtonBar().paint();
				this.paintScreen(true);
				this.start();
				return;
			case 28:
				if (this.getCurrentRow().getCurrentEntry() != null) {
					// Live mode and date mode send request 9 with the selected entry's competition
					// id; other modes use the screen's own id and title.
					if (this.isLive) {
						Screens.tryAction((byte) 5, new ServerRequest[]{new ServerRequest((byte) 9, this.getCurrentRow().getCurrentEntry().getCompetitionId())}, true,
								new Object[]{new Short(this.getCurrentRow().getCurrentEntry().getCompetitionId()), AppData.getCompetitionName(this.getCurrentRow().getCurrentEntry().getCompetitionId())}, false, false,
								true, -1, false);
						break;
					}
					if (this.mode == 3) {
						Screens.tryAction((byte) 5, new ServerRequest[]{new ServerRequest((byte) 9, this.getCurrentRow().getCurrentEntry().getCompetitionId())}, false,
								new Object[]{new Short(this.getCurrentRow().getCurrentEntry().getCompetitionId()), AppData.getCompetitionName(this.getCurrentRow().getCurrentEntry().getCompetitionId())}, true, false,
								false, -1, false);
						break;
					}
					Screens.tryAction((byte) 5, new ServerRequest[]{new ServerRequest((byte) 9, this.competitionId)}, false, new Object[]{new Short(this.competitionId), this.title}, true,
							false, false, -1, false);
					return;
				}
				break;
			case 32:
				// The team view needs both teams; otherwise the command does nothing.
				if (this.getCurrentRow().getCurrentEntry() != null && this.getCurrentRow().getCurrentEntry().getHomeTeam() != null && this.getCurrentRow().getCurrentEntry().getAwayTeam() != null) {
					this.selectedMatch = null;
					if (this.getCurrentRow() != null && this.getCurrentRow().getCurrentEntry() != null) {
						this.selectedMatch = this.getCurrentRow().getCurrentEntry();
					}
					this.mode = 2;
					this.teams = new Team[2];
					this.teams[0] = this.getCurrentRow().getCurrentEntry().getHomeTeam();
					this.teams[1] = this.getCurrentRow().getCurrentEntry().getAwayTeam();
					this.currentItems = new SlotEntry[2];
					// The team id is narrowed to byte, keeping only its low eight bits, so an id
					// of 200 is stored as -56.
					this.currentItems[0] = new SlotEntry((byte) this.teams[0].getTeamId());
					this.currentItems[0].setName(this.teams[0].getName());
					this.currentItems[1] = new SlotEntry((byte) this.teams[1].getTeamId());
					this.currentItems[1].setName(this.teams[1].getName());
					this.selectedTeam = 0;
					this.focusIndex = 0;
					this.populateList(this.currentItems, this.focusIndex);
					this.setupSoftKeys(this.screen.getButtonBar());
					this.screen.getButtonBar().paint();
					this.paintScreen(true);
					this.start();
					return;
				}
				break;
			case 33:
				// The running auto-update is stopped before the settings prompt, which starts a
				// new one unless it is turned off.
				GameScreen.stopAutoUpdate();
				this.setUpAutoUpdate(true);
				return;
			case 34:
				{
					// Opens state 13 with the current row's text.
					this.screen.switchState((byte) 13, new Object[]{this.getCurrentRow().buildText()});
					return;
				}
			default:
				{
					Screens.handleCommand(command, arg);
					break;
				}
		}
	}

	/**
	 * Returns null when the selection index is out of range, as with an empty list.
	 */
	private BallMenu getCurrentRow() {
		try {
			return (BallMenu)this.itemList.getSelectedItem();
		} catch (IndexOutOfBoundsException e) {
			return null;
		}
	}

	private BallMenu getRow(int index) {
		return (BallMenu)this.itemList.getItem(index);
	}

	/**
	 * Searches every row and entry for the match's id; the first hit is scrolled to and selected.
	 * If no entry matches, nothing changes.
	 */
	private void focusMatch(CalendarEntry match) {
		for(int i = 0; i < this.itemList.getItemCount(); ++i) {
			Slider uiItem;
			if ((uiItem = this.itemList.getItem(i)) instanceof BallMenu) {
				BallMenu row = (BallMenu)uiItem;

				for(int j = 0; j < row.getItemCount(); ++j) {
					ListItem rowItem;
					if ((rowItem = row.getItem(j)) instanceof EntryItem) {
						EntryItem entryItem = (EntryItem)rowItem;
						if (entryItem.getEntry().getId() == match.getId()) {
							// roundIndex is updated only in the round view, while groupIndex is
							// updated whenever the match has a group.
							if (this.mode == 0) {
								this.roundIndex = this.findIndexById(this.rounds, match.getRound().getId());
							}

							if (match.getGroup() != null) {
								this.groupIndex = this.findIndexById(this.groups, match.getGroup().getId());
							}

							if (this.mode == 0) {
								this.focusIndex = this.roundIndex;
							} else if (this.mode == 1) {
								this.focusIndex = this.groupIndex;
							} else if (this.mode == 2) {
								this.focusIndex = 0;
							} else if (this.mode == 3) {
								this.focusIndex = this.initialIndex;
							}

							this.itemList.scrollToItem(i);
							// Selection flag 0 is used on pointer devices and 1 otherwise.
							this.getCurrentRow().setSelected(j, Screens.hasPointerEvents ? (byte)0 : (byte)1);
							return;
						}
					}
				}
			}
		}

	}

	/**
	 * Fetches the data again, fills alerts in live mode and rebuilds the rows; returns the
	 * refreshed copy of selectedEntry, found by id, or null when it is gone.
	 */
	private CalendarEntry updateMatches(CalendarEntry selectedEntry, boolean[] alerts) throws Exception {
		try {
			CalendarEntry[] previousMatches = this.matches;
			if (this.mode != 3) {
				this.rounds = SlotEntry.loadRounds(this.competitionId);
				this.groups = SlotEntry.loadGroups(this.competitionId);
				// In mode 2 this set is replaced below by the two team rows.
				this.currentItems = this.mode == 0 ? this.rounds : this.groups;
				this.allTeams = Team.loadTeams(this.competitionId);
			}

			try {
				if (this.mode != 3) {
					this.matches = CalendarEntry.loadEntries(this.competitionId, this.allTeams, this.isLive);
					CalendarEntry.linkRounds(this.matches, this.rounds);
					if (this.groups != null) {
						CalendarEntry.linkGroups(this.matches, this.groups);
					}
				}

				if (this.mode == 2) {
					this.currentItems = new SlotEntry[2];
					this.currentItems[0] = new SlotEntry((byte)this.teams[0].getTeamId());
					this.currentItems[0].setName(this.teams[0].getName());
					this.currentItems[1] = new SlotEntry((byte)this.teams[1].getTeamId());
					this.currentItems[1].setName(this.teams[1].getName());
					this.focusIndex = 0;
				} else if (this.mode == 3) {
					this.allTeams = Team.loadAllTeams();
					this.matches = CalendarEntry.findInRange(this.allTeams, this.startDate.getTime(), this.endDate.getTime());
					this.dateItems = SlotEntry.buildDateEntries(this.dates);
					this.currentItems = this.dateItems;
				}
			} catch (GameException error) {
			}

			if (this.isLive) {
				// Detección de cambios en goles y estados para disparar alertas visuales/audio.
				CalendarEntry[] currentMatches = this.matches;
				short firstChangedId = -1;
				int activeCount = 0;
				alerts[4] = false;
				alerts[3] = false;
				alerts[2] = false;
				alerts[1] = false;
				alerts[0] = false;
				for (int i = 0; i < previousMatches.length; i++) {
					for (int j = 0; j < currentMatches.length; j++) {
						if (previousMatches[i].getId() == currentMatches[j].getId()) {
							// Each paired match starts unhighlighted; 1 marks a home change, 2 an
							// away change and 3 both or a start.
							currentMatches[j].setHighlight((byte) 0);
							// A start is a goals value of 99 on both sides before and on neither
							// side now.
							if (previousMatches[i].getHomeGoals() == 99 && currentMatches[j].getHomeGoals() != 99 && previousMatches[i].getAwayGoals() == 99 && currentMatches[j].getAwayGoals() != 99) {
								alerts[2] = true;
								currentMatches[j].setHighlight((byte) 3);
							}
							// A home change needs nonzero current home goals and a difference in
							// goals or detail, so a drop back to 0 raises no alert.
							if (currentMatches[j].getHomeGoals() != 0
									&& (previousMatches[i].getHomeGoals() != currentMatches[j].getHomeGoals() || previousMatches[i].getHomeDetail() != currentMatches[j].getHomeDetail())) {
								currentMatches[j].setHighlight((byte) 1);
								alerts[0] = true;
							}
							if (currentMatches[j].getAwayGoals() != 0 && (previousMatches[i].getAwayGoals() != currentMatches[j].getAwayGoals() || previousMatches[i].getAwayDetail() != currentMatches[j].getAwayDetail())) {
								if (currentMatches[j].getHighlight() == 0) {
									currentMatches[j].setHighlight((byte) 2);
								} else {
									currentMatches[j].setHighlight((byte) 3);
								}
								alerts[1] = true;
							}
							// The flags accumulate over all matches, so a home change in one match
							// and an away change in another also set alerts[3].
							if (alerts[0] && alerts[1]) {
								alerts[3] = true;
							}
							if ((alerts[0] || alerts[1] || alerts[2]) && firstChangedId == -1) {
								firstChangedId = currentMatches[j].getId();
							}
							// Only paired matches whose kind is not 0, 5 or 6 are counted.
							// alerts[4] is set when exactly one such match remains.
							if (currentMatches[j].getKind() != 6 && currentMatches[j].getKind() != 5 && currentMatches[j].getKind() != 0) {
								activeCount++;
							}
						}
					}
				}
				if (activeCount == 1) {
					alerts[4] = true;
				}
			}

			if (selectedEntry != null) {
				short selectedId = selectedEntry.getId();
				CalendarEntry found = null;

				// The loop ends at the first match with the same id.
				for(int i = 0; i < this.matches.length && found == null; ++i) {
					if (this.matches[i].getId() == selectedId) {
						found = this.matches[i];
					}
				}

				selectedEntry = found;
			}

			// The list state is saved and restored around the rebuild so the scroll position
			// survives.
			this.itemList.saveState();
			this.populateList(this.currentItems, this.focusIndex);
			this.itemList.restoreState();
			if (selectedEntry != null) {
				this.focusMatch(selectedEntry);
				this.setStatus(this.buildStatusText(), false);
			}
		} catch (Throwable error) {
			throw new Exception(Messages.get(4));
		} finally {
			this.screen.getWaitAnimation().stop();
		}

		return selectedEntry;
	}

	/**
	 * An id that is not found gives 0, not -1, so the focus then falls on the first row.
	 */
	private int findIndexById(SlotEntry[] items, int id) {
		for(int i = 0; i < items.length; ++i) {
			if (items[i].getId() == id) {
				return i;
			}
		}

		return 0;
	}

	private boolean hasLiveMatch() {
		return this.getCurrentRow() != null && this.getCurrentRow().hasDueEntry();
	}

	private void playAlerts(boolean[] alerts) {
		if (this.vibrationEnabled) {
			// Vibrates for 800 ms and sets the lights.
			Display.getDisplay(this.screen.getMidlet()).vibrate(800);
			DeviceControl.setLights(0, 100);
		}

		if (this.soundEnabled) {
			// One tune plays, chosen in order: both sides, home, away, start.
			if (alerts[3]) {
				GameUtils.playMidi("/gol.mid");
			} else if (alerts[0]) {
				GameUtils.playMidi("/gol_local.mid");
			} else if (alerts[1]) {
				GameUtils.playMidi("/gol_visi.mid");
			} else if (alerts[2]) {
				GameUtils.playMidi("/gol.mid");
			}
		}

	}

	public final void pointerPressed(int x, int y) {
		// A running banner is stopped before the list gets the press.
		if (Screens.getController(screen).getAdView() != null) {
			Screens.getController(screen).getAdView().stop();
		}

		itemList.onPointerPressed(x, y);
	}

	public final void pointerDragged(int x, int y, int dx, int dy) {
		itemList.onPointerDragged(x, y, dx, dy);
	}

	public final void pointerReleased(int x, int y) {
		itemList.onPointerReleased(x, y);
	}

	/**
	 * Prompts when no interval is saved (count 0) or when asked by the user. The prompt allows 2
	 * to 300 and starts at -1 when nothing is saved.
	 */
	public final void setUpAutoUpdate(boolean isManual) {
		SaveRecord savedSettings;
		if ((savedSettings = NumberEntryScreen.loadSettings()).count == 0 || isManual) {
			savedSettings = ModalPanel.promptRange(this.screen, 2, 300, savedSettings.count == 0 ? -1 : savedSettings.count, savedSettings.vibration, savedSettings.sound);

			try {
				RecordStoreDb.setSettingValue((byte)12, savedSettings.encode());
				RecordStoreDb.writeSettings();
			} catch (ParseException error) {
			}
		}

		if (!savedSettings.turnedOff) {
			userAutoUpdateMinutes = savedSettings.count;
			// With a user value of 5 and no due entry in the current row, the interval is 60;
			// updateAutoUpdateInterval switches it to 5 once a due entry appears.
			autoUpdateMinutes = !this.hasLiveMatch() ? 60 : savedSettings.count;
			GameScreen.startAutoUpdate(this.screen, new ServerRequest[]{new ServerRequest((byte)6, (short)0), new ServerRequest((byte)4, (short)0), new ServerRequest((byte)5, (short)0), new ServerRequest((byte)8, (short)0)}, autoUpdateMinutes);
			// Sound and vibration flags are copied only while a FixturesScreen is the current
			// state.
			if (this.screen.getCurrentState() instanceof FixturesScreen) {
				this.soundEnabled = savedSettings.sound;
				this.vibrationEnabled = savedSettings.vibration;
			}

		}
	}

	public final void updateAutoUpdateInterval() {
		int newMinutes = -1;
		boolean live;
		// newMinutes stays -1 when the current interval already fits, so the timer is restarted
		// only on a change between 60 and the user value.
		if (!(live = this.hasLiveMatch()) && autoUpdateMinutes != 60) {
			newMinutes = 60;
		}

		if (live && autoUpdateMinutes != userAutoUpdateMinutes) {
			newMinutes = userAutoUpdateMinutes;
		}

		// For example, with the interval at 60, a user value of 5 and a due entry, newMinutes
		// becomes 5 and the auto-update restarts.
		if (newMinutes != -1) {
			autoUpdateMinutes = newMinutes;
			GameScreen.stopAutoUpdate();
			GameScreen.startAutoUpdate(this.screen, new ServerRequest[]{new ServerRequest((byte)6, (short)0), new ServerRequest((byte)4, (short)0), new ServerRequest((byte)5, (short)0), new ServerRequest((byte)8, (short)0)}, autoUpdateMinutes);
		}

	}

	private void setStatus(String statusText, boolean animate) {
		this.statusBar.setText(statusText);
		this.statusBar.paint(animate);
	}

	public final void onItemSelected(int index, ListItem item) {
		if (item instanceof EntryItem) {
			// The animation timer is stopped and input is locked while the request runs. The alert
			// array is passed in its arguments and read back afterwards.
			this.stop();
			this.screen.lockInput();
			this.pendingMatch = ((EntryItem) item).getEntry();
			CalendarEntry match = this.pendingMatch;
			boolean[] alerts = new boolean[]{false, false, false, false, false};
			// Request 8 is sent for the chosen match, with this screen, the match and the alerts
			// array as arguments.
			Screens.tryActionQuiet((byte)7, new ServerRequest[] {
				new ServerRequest((byte) 8, match.getId())
			}, false, new Object[] {
				this, match, alerts
			}, this.competitionId, false);
			// The alerts array is read back after the call, and only the first four flags play
			// sounds.
			if (alerts[0] || alerts[1] || alerts[2] || alerts[3]) {
				this.playAlerts(alerts);
			}

			this.screen.unlockInput();
		}
	}

	public final void onItemFocused(int index, ListItem item, boolean animate) {
		// The status text is redrawn on each selection, and the animation timer restarts only while the
		// widget is enabled.
		animationTimer.stop();
		setStatus(buildStatusText(), animate);
		if (enabled) {
			animationTimer.start();
		}
	}

	private int getListHeight(boolean hasAd) {
		// With a screen height of 320 and a bar of 30, the list gets 320 - 30 - 25 - 20 = 245
		// pixels.
		return AppConstants.screenHeight - screen.getBarHeight() - 25 - 20;
	}

	/**
	 * Existing rows are reused. Rows are added or removed until their count matches items, then
	 * each row is cleared, titled and refilled.
	 */
	private void populateList(SlotEntry[] items, int selectedIndex) {
		int newItemCount = items.length;
		itemList.refreshLayout();

		while (itemList.getItemCount() != newItemCount) {
			if (itemList.getItemCount() < newItemCount) {
				BallMenu newRow;
				(newRow = new BallMenu(screen, graphics, 0, 25, AppConstants.canvasWidth, getListHeight(showsAd), rowHeight, showScores, !isLive, "", isLive ? 0 : 20)).setItemListener(this);
				newRow.setTrackImage(trackImage);
				itemList.addItem(newRow);
			} else {
				itemList.removeLastItem();
			}
		}

		getRow(0);
		getRow(itemList.getItemCount() - 1);

		for(int i = 0; i < items.length; ++i) {
			BallMenu row = (BallMenu)itemList.getItem(i);
			row.clearItems();
			row.setTitle(items[i].getName());
			fillRow(row, items[i], i);
			row.updateScroll();
		}

		// The status text is rebuilt after scrolling, since it depends on the selected row.
		itemList.scrollToItem(selectedIndex);
		setStatus(buildStatusText(), false);
	}

	/**
	 * Gives the focused entry's formatted start time, then " - ", then home and away teams joined
	 * by " vs "; gives an empty string when no row or entry is focused.
	 */
	private String buildStatusText() {
		String statusText = "";
		BallMenu activeRow;
		if ((activeRow=getCurrentRow()) != null && activeRow.getCurrentEntry() != null) {
			Calendar startTime = RecordStoreDb.toCalendar(getCurrentRow().getCurrentEntry().getStartTime());
			statusText = Screens.formatTime(startTime, this.timeFormat) + " - " + getCurrentRow().getCurrentEntry().getHomeTeam() + " vs " + getCurrentRow().getCurrentEntry().getAwayTeam();
		}

		return statusText;
	}

	/**
	 * The animation timer is paused while the status, indicators and button bar are redrawn and
	 * flushed.
	 */
	public final void onScrollEnd() {
		animationTimer.stop();
		setStatus(buildStatusText(), true);
		screen.getButtonBar().setIndicatorState(itemList.getSelectedIndex() > 0, itemList.getSelectedIndex() < itemList.getItemCount() - 1);
		screen.getButtonBar().paint();
		screen.flushScreen();
		animationTimer.start();
	}

	public final void beforePaintItems() {
	}

	public final void setText(String statusText) {
		// Texto de estado se muestra en la barra superior con el título original.
		Screens.drawHeader(graphics, title + " - " + statusText, 0, 0, AppConstants.screenWidth, 25);
	}

	public final void onUpdate() {
		// Animación periódica de la fila actual y del texto de estado.
		if (this.tickCount++ % 3 == 0) {
			this.getCurrentRow().paintBalls();
		}

		if (this.statusBar.needsScroll()) {
			this.statusBar.step();
			this.statusBar.paint(false);
		}

		// The screen is flushed only when the row has a due entry or the status text is scrolling.
		if (this.getCurrentRow().hasDueEntry() || this.statusBar.needsScroll()) {
			this.screen.flushScreen();
		}

	}

	static int getAutoUpdateMinutes() {
		// Returns the shared auto-update interval in minutes.
		return autoUpdateMinutes;
	}

	/**
	 * Static access to the host screen field for other classes in the package.
	 */
	static GameScreen getHost(FixturesScreen screen) {
		return screen.screen;
	}

	/**
	 * Static access to the focused row, or null when the selection is out of range.
	 */
	static BallMenu getRowOf(FixturesScreen screen) {
		return screen.getCurrentRow();
	}
}
