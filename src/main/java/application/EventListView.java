/*
 * Turns an array of match events into scrollable rows for a MatchScreen. buildEvents picks a row
 * style byte and text for each event kind. It takes player labels from the home or away lineup of
 * the owning screen and appends that team's short name. paintHeader draws the titled gradient band
 * above the rows, and getOwner exposes the owning screen to other classes in the package.
 */
package application;

import javax.microedition.lcdui.Graphics;

import unnamed.GameScreen;
import unnamed.GameUtils;
import unnamed.TextRenderer;
import unnamed.ValueSlider;

final class EventListView extends ValueSlider {
   private final MatchScreen owner;
   private String label;

   public EventListView(MatchScreen owner, GameScreen screen, Graphics g, int x, int y, int width, int height, int rowHeight, String label) {
      // The 25 passed here is also the band height that paintHeader draws.
      super(screen, g, 0, y, width, height, 18, 25);
      this.owner = owner;
      this.label = label;
      this.enabled = true;
   }

   public final void buildEvents(TextItem[] events) {
      // Both team suffixes are built once per call. A short name such as ABC gives " (ABC)", with
      // a leading space so the suffix can follow a label directly.
      String home = " (" + MatchScreen.getMatch(this.owner).getHomeTeam().getShortName() + ")";
      String away = " (" + MatchScreen.getMatch(this.owner).getAwayTeam().getShortName() + ")";

      for(int i = 0; i < events.length; ++i) {
         TextItem event = events[i];
         // Every row added for this event shows this minute, except the second row of a
         // substitution.
         String minute = Integer.toString(event.minute);

         try {
            // Kinds outside 0 to 18 match no case and add no row.
            switch(event.kind) {
            // Kinds 0 to 8 and 17 are text-only events shown in style 1. Kind k reads message 56 +
            // k, so kind 3 reads 59 and kind 17 reads 73.
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 17:
               String description;
               switch(event.kind) {
               case 0:
                  description = Messages.get(56);
                  break;
               case 1:
                  description = Messages.get(57);
                  break;
               case 2:
                  description = Messages.get(58);
                  break;
               case 3:
                  description = Messages.get(59);
                  break;
               case 4:
                  description = Messages.get(60);
                  break;
               case 5:
                  description = Messages.get(61);
                  break;
               case 6:
                  description = Messages.get(62);
                  break;
               case 7:
                  description = Messages.get(63);
                  break;
               case 8:
                  description = Messages.get(64);
                  break;
               case 9:
                  description = Messages.get(65);
                  break;
               case 10:
                  description = Messages.get(66);
                  break;
               case 11:
                  description = Messages.get(67);
                  break;
               case 12:
                  description = Messages.get(68);
                  break;
               case 13:
                  description = Messages.get(69);
                  break;
               case 14:
                  description = Messages.get(70);
                  break;
               case 15:
                  description = Messages.get(71);
                  break;
               case 16:
                  description = Messages.get(72);
                  break;
               case 17:
                  description = Messages.get(73);
                  break;
               case 18:
                  description = Messages.get(74);
                  break;
               default:
                  description = "";
               }

               this.addItem(new EventItem(this, minute, description, (byte)1));
               break;
            // For single-player events, a firstPlayer other than -1 indexes the home lineup.
            // Otherwise secondPlayer indexes the away lineup and the away suffix is used. Kinds 9,
            // 10, 14, 15 and 16 follow this pattern with styles 4, 5, 8, 2 and 0.
            case 9:
               if (event.firstPlayer != -1) {
                  this.addItem(new EventItem(this, minute, MatchScreen.getHomeLineup(this.owner)[event.firstPlayer].label + home, (byte)4));
               } else {
                  this.addItem(new EventItem(this, minute, MatchScreen.getAwayLineup(this.owner)[event.secondPlayer].label + away, (byte)4));
               }
               break;
            case 10:
               if (event.firstPlayer != -1) {
                  this.addItem(new EventItem(this, minute, MatchScreen.getHomeLineup(this.owner)[event.firstPlayer].label + home, (byte)5));
               } else {
                  this.addItem(new EventItem(this, minute, MatchScreen.getAwayLineup(this.owner)[event.secondPlayer].label + away, (byte)5));
               }
               break;
            // A home substitution gives two rows. The first shows firstPlayer with the minute and
            // team suffix in style 7. The second shows secondPlayer with a blank minute in style
            // 6. Kind 12 does the same with the away lineup.
            case 11:
               String outHome = MatchScreen.getHomeLineup(this.owner)[event.firstPlayer].label;
               String inHome = MatchScreen.getHomeLineup(this.owner)[event.secondPlayer].label;
               this.addItem(new EventItem(this, minute, outHome + home, (byte)7));
               this.addItem(new EventItem(this, "", inHome, (byte)6));
               break;
            case 12:
               String outAway = MatchScreen.getAwayLineup(this.owner)[event.firstPlayer].label;
               String inAway = MatchScreen.getAwayLineup(this.owner)[event.secondPlayer].label;
               this.addItem(new EventItem(this, minute, outAway + away, (byte)7));
               this.addItem(new EventItem(this, "", inAway, (byte)6));
               break;
            // Here firstPlayer only chooses the side; the text is message 69 followed by the team
            // suffix.
            case 13:
               if (event.firstPlayer != -1) {
                  this.addItem(new EventItem(this, minute, Messages.get(69) + " " + home, (byte)3));
               } else {
                  this.addItem(new EventItem(this, minute, Messages.get(69) + " " + away, (byte)3));
               }
               break;
            case 14:
               if (event.firstPlayer != -1) {
                  this.addItem(new EventItem(this, minute, MatchScreen.getHomeLineup(this.owner)[event.firstPlayer].label + home, (byte)8));
               } else {
                  this.addItem(new EventItem(this, minute, MatchScreen.getAwayLineup(this.owner)[event.secondPlayer].label + away, (byte)8));
               }
               break;
            case 15:
               if (event.firstPlayer != -1) {
                  this.addItem(new EventItem(this, minute, MatchScreen.getHomeLineup(this.owner)[event.firstPlayer].label + home, (byte)2));
               } else {
                  this.addItem(new EventItem(this, minute, MatchScreen.getAwayLineup(this.owner)[event.secondPlayer].label + away, (byte)2));
               }
               break;
            case 16:
               if (event.firstPlayer != -1) {
                  this.addItem(new EventItem(this, minute, MatchScreen.getHomeLineup(this.owner)[event.firstPlayer].label + home, (byte)0));
               } else {
                  this.addItem(new EventItem(this, minute, MatchScreen.getAwayLineup(this.owner)[event.secondPlayer].label + away, (byte)0));
               }
               break;
            // TextRenderer splits the label into segments, and each segment becomes its own
            // style-9 row stamped with the same minute. A three-segment label gives three rows.
            case 18:
               int segmentCount = TextRenderer.countSegments(event.label);

               for(int segment = 0; segment < segmentCount; ++segment) {
                  this.addItem(new EventItem(this, minute, TextRenderer.getSegment(event.label, segment), (byte)9));
               }
            }
         } catch (Exception e) {
            // Any exception while building this event, such as a player index outside the lineup,
            // still leaves one blank style-9 row carrying the minute. The loop then goes on to the
            // next event.
            this.addItem(new EventItem(this, minute, "", (byte)9));
         }
      }

   }

   public final void paintHeader(int x, int y, int width, TextRenderer renderer) {
      GameUtils.fillVerticalGradient(this.graphics, 4083293, 1386040, x, y, width, 25);
      int previousCode = renderer.getColor();
      renderer.setColor(16777215);
      // Text is centred vertically in the 25 px band; a line height of 11 gives an offset of 7.
      renderer.drawAligned(this.label, x, y + (25 - renderer.getLineHeight()) / 2, width, 2);
      // Restores the renderer colour so rows drawn after the header keep their own colour.
      renderer.setColor(previousCode);
   }

   static MatchScreen getOwner(EventListView eventList) {
      return eventList.owner;
   }
}
