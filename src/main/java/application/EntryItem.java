package application;

import javax.microedition.lcdui.Graphics;

import unnamed.RecordStoreDb;
import unnamed.TextRenderer;
import unnamed.ListItem;

/**
 * BallMenu row for one calendar entry: the 13 px status column, the start time, then the two
 * teams with the score between them when the menu shows scores.
 */
final class EntryItem extends ListItem {
   private final BallMenu owner;
   private final CalendarEntry entry;
   private final String time;

   public EntryItem(BallMenu owner, CalendarEntry entry, int width, int height) {
      this.owner = owner;
      this.entry = entry;
      this.selectable = true;
      this.width = width;
      this.height = height;
      this.time = Screens.formatTime(RecordStoreDb.toCalendar(entry.getStartTime()), BallMenu.getTimeFormat(owner));
   }

   public final CalendarEntry getEntry() {
      return this.entry;
   }

   /**
    * One plain line for the shared text, for example "20:45 - Home 2-1 Away".
    */
   public final String getLabel() {
      return this.time + " - " + this.entry.getHomeTeam() + " " + this.getScore() + " " + this.entry.getAwayTeam();
   }

   /**
    * 99 marks a score that is not set, which reads "vs" like a hidden score.
    */
   private String getScore() {
      byte home = this.entry.getHomeGoals();
      byte away = this.entry.getAwayGoals();
      return BallMenu.showsScores(this.owner) && home != 99 && away != 99 ? home + "-" + away : "vs";
   }

   protected final void drawText(Graphics g, int x, int y, TextRenderer renderer) {
      this.owner.paintEntry(BallMenu.getGraphics(this.owner), x, y + (this.height - 13) / 2, this.width, System.currentTimeMillis(), this.entry);
      int textY = y + (this.height - renderer.getLineHeight()) / 2;
      renderer.setColor(this.getState() == 1 ? this.getSelectedColor() : this.getNormalColor());
      renderer.drawText(g, this.time, x + 15, textY);
      int left = x + 15 + renderer.measure(this.time) + 6;
      renderer.drawAligned(this.entry.getHomeTeam().getShortName() + " " + this.getScore() + " " + this.entry.getAwayTeam().getShortName(), left, textY, x + this.width - left, 2);
   }
}
