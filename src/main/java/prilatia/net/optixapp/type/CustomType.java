package prilatia.net.optixapp.type;

import com.apollographql.apollo.api.ScalarType;

/**
 * The custom scalars the queries read; the ApolloClient registers one adapter for each.
 */
public enum CustomType implements ScalarType {
  ID {
    @Override
    public String typeName() {
      return "ID";
    }

    @Override
    public String className() {
      // ID values are read as plain strings, even when they look numeric.
      return "java.lang.String";
    }
  },

  TIME {
    @Override
    public String typeName() {
      return "Time";
    }

    @Override
    public String className() {
      // Time has no fixed Java type here; whatever its adapter returns is passed through as
      // Object.
      return "java.lang.Object";
    }
  },

  /**
   * Seconds since the epoch.
   */
  TIMESTAMP {
    @Override
    public String typeName() {
      return "Timestamp";
    }

    @Override
    public String className() {
      // Timestamp values are in seconds, so multiply by 1000 before building a Date or Calendar.
      return "java.lang.Long";
    }
  }
}
