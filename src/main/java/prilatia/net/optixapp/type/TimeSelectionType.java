/*
 * Maps GraphQL time-selection strings to constants. safeValueOf compares case-sensitively, so
 * "TIME_SLOTS" gives TIME_SLOTS, while "time_slots", null or any other string gives $UNKNOWN.
 */
package prilatia.net.optixapp.type;

public enum TimeSelectionType {
  TIME_SLOTS("TIME_SLOTS"),

  /**
   * Auto generated constant for unknown enum values
   */
  $UNKNOWN("$UNKNOWN");

  private final String rawValue;

  TimeSelectionType(String rawValue) {
    this.rawValue = rawValue;
  }

  public String rawValue() {
    return rawValue;
  }

  public static TimeSelectionType safeValueOf(String rawValue) {
    for (TimeSelectionType enumValue : values()) {
      if (enumValue.rawValue.equals(rawValue)) {
        return enumValue;
      }
    }
    return TimeSelectionType.$UNKNOWN;
  }
}
