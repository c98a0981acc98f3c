/*
 * Maps GraphQL enum strings to constants. Since $UNKNOWN is the only constant, safeValueOf returns
 * $UNKNOWN for every string, including null.
 */
package prilatia.net.optixapp.type;

public enum AppLinkPosition {
  /**
   * Auto generated constant for unknown enum values
   */
  $UNKNOWN("$UNKNOWN");

  private final String rawValue;

  AppLinkPosition(String rawValue) {
    this.rawValue = rawValue;
  }

  public String rawValue() {
    return rawValue;
  }

  public static AppLinkPosition safeValueOf(String rawValue) {
    for (AppLinkPosition enumValue : values()) {
      if (enumValue.rawValue.equals(rawValue)) {
        return enumValue;
      }
    }
    return AppLinkPosition.$UNKNOWN;
  }
}
