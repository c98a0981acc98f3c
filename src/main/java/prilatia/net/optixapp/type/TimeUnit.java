/*
 * Maps GraphQL time-unit strings to constants. safeValueOf scans values() for an exact,
 * case-sensitive match, e.g. "DAY" gives DAY, and returns $UNKNOWN otherwise.
 */
package prilatia.net.optixapp.type;

public enum TimeUnit {
  SECOND("SECOND"),

  DAY("DAY"),

  /**
   * Auto generated constant for unknown enum values
   */
  $UNKNOWN("$UNKNOWN");

  private final String rawValue;

  TimeUnit(String rawValue) {
    this.rawValue = rawValue;
  }

  public String rawValue() {
    return rawValue;
  }

  public static TimeUnit safeValueOf(String rawValue) {
    for (TimeUnit enumValue : values()) {
      if (enumValue.rawValue.equals(rawValue)) {
        return enumValue;
      }
    }
    return TimeUnit.$UNKNOWN;
  }
}
