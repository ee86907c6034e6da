package application;

/**
 * Plain data holder with package-level fields and no validation.
 */
public final class PlayerStats {
   byte level;
   byte skill;
   byte fitness;
   short experience;
}
