/*
 * Maps GraphQL enum strings to constants. $UNKNOWN is the only constant, so safeValueOf returns it
 * for any input, null included, after one exact comparison.
 */
package prilatia.net.optixapp.type;

public enum BookingExperience {
  /**
   * Auto generated constant for unknown enum values
   */
  $UNKNOWN("$UNKNOWN");

  private final String rawValue;

  BookingExperience(String rawValue) {
    this.rawValue = rawValue;
  }

  public String rawValue() {
    return rawValue;
  }

  public static BookingExperience safeValueOf(String rawValue) {
    for (BookingExperience enumValue : values()) {
      if (enumValue.rawValue.equals(rawValue)) {
        return enumValue;
      }
    }
    return BookingExperience.$UNKNOWN;
  }
}
