/*
 * Package-private fields only, with no methods, so values are stored unchecked.
 */
package application;

public final class PlayerStats {
   byte weekday;
   byte day;
   byte month;
   short year;
}
