/*
 * Maps GraphQL weekday strings to constants, with $UNKNOWN as the fallback for unmatched input.
 */
package prilatia.net.optixapp.type;

public enum WeekDay {
  MONDAY("MONDAY"),

  TUESDAY("TUESDAY"),

  WEDNESDAY("WEDNESDAY"),

  THURSDAY("THURSDAY"),

  FRIDAY("FRIDAY"),

  SATURDAY("SATURDAY"),

  SUNDAY("SUNDAY"),

  /**
   * Auto generated constant for unknown enum values
   */
  $UNKNOWN("$UNKNOWN");

  private final String rawValue;

  WeekDay(String rawValue) {
    this.rawValue = rawValue;
  }

  public String rawValue() {
    return rawValue;
  }

  /**
   * Matching is exact and case-sensitive, e.g. "MONDAY" gives MONDAY, but "Monday" or null gives
   * $UNKNOWN.
   */
  public static WeekDay safeValueOf(String rawValue) {
    for (WeekDay enumValue : values()) {
      if (enumValue.rawValue.equals(rawValue)) {
        return enumValue;
      }
    }
    return WeekDay.$UNKNOWN;
  }
}
