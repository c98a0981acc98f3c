/*
 * Turns one GraphQL resource-type object into an immutable Java value and writes it back out,
 * including its groups, weekly time windows and app links. Each class's Mapper reads the fields
 * listed in that class's static ResponseField table, in table order. It converts enum strings to
 * enum values and hands each list item to a nested mapper. marshaller() walks the same table in
 * the same order to write the object back, with enums as their raw strings. Type_group carries no
 * data of its own besides __typename and delegates the rest to a separate group fragment. equals
 * compares every field, while hashCode and toString compute their result once and cache it.
 */
package prilatia.net.optixapp.fragment;

import com.apollographql.apollo.api.GraphqlFragment;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.internal.ResponseFieldMapper;
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller;
import com.apollographql.apollo.api.internal.ResponseReader;
import com.apollographql.apollo.api.internal.ResponseWriter;
import com.apollographql.apollo.api.internal.Utils;

import java.util.Collections;
import java.util.List;

import prilatia.net.optixapp.type.AppLinkPosition;
import prilatia.net.optixapp.type.BookingExperience;
import prilatia.net.optixapp.type.CustomType;
import prilatia.net.optixapp.type.TimeSelectionType;
import prilatia.net.optixapp.type.WeekDay;

public class ResourceTypeFragment implements GraphqlFragment  {
  /**
   * GraphQL text of the selection this class models; type_groups uses a spread of
   * ResourceTypeGroupFragment, and GraphQL requires a spread fragment to be defined in the same
   * document, so that definition must be sent together with this one.
   */
  public static final String FRAGMENT_DEFINITION =
      "fragment ResourceTypeFragment on ResourceType {\n"
          + "  __typename\n"
          + "  resource_type_id\n"
          + "  name\n"
          + "  booking_experience\n"
          + "  use_custom_service_hours\n"
          + "  time_selection_type\n"
          + "  type_groups {\n"
          + "    __typename\n"
          + "    ... ResourceTypeGroupFragment\n"
          + "  }\n"
          + "  time_within_week_days {\n"
          + "    __typename\n"
          + "    name\n"
          + "    day_of_week\n"
          + "    start_time\n"
          + "    end_time\n"
          + "  }\n"
          + "  app_links {\n"
          + "    __typename\n"
          + "    app_link_id\n"
          + "    name\n"
          + "    icon\n"
          + "    is_visible\n"
          + "    position\n"
          + "    url\n"
          + "    created_timestamp\n"
          + "  }\n"
          + "}";

  /**
   * marshaller() and Mapper.map() address these descriptors by position, as $responseFields[0] to
   * [8], so their order must match those methods and inserting an entry shifts every later index.
   * The fourth argument marks a field optional; only the three lists are optional, matching the
   * fields the constructor lets stay null.
   */
  static final ResponseField[] $responseFields = {
    ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
    ResponseField.forCustomType("resource_type_id", "resource_type_id", null, false, CustomType.ID, Collections.emptyList()),
    ResponseField.forString("name", "name", null, false, Collections.emptyList()),
    ResponseField.forString("booking_experience", "booking_experience", null, false, Collections.emptyList()),
    ResponseField.forBoolean("use_custom_service_hours", "use_custom_service_hours", null, false, Collections.emptyList()),
    ResponseField.forString("time_selection_type", "time_selection_type", null, false, Collections.emptyList()),
    ResponseField.forList("type_groups", "type_groups", null, true, Collections.emptyList()),
    ResponseField.forList("time_within_week_days", "time_within_week_days", null, true, Collections.emptyList()),
    ResponseField.forList("app_links", "app_links", null, true, Collections.emptyList())
  };

  final String __typename;

  final String resource_type_id;

  final String name;

  /**
   * Enum form of the wire string: the Mapper builds it with BookingExperience.safeValueOf and
   * marshaller() turns it back with rawValue().
   */
  final BookingExperience booking_experience;

  /**
   * Primitive, so it always holds a value; the descriptor declares it non-optional.
   */
  final boolean use_custom_service_hours;

  final TimeSelectionType time_selection_type;

  /**
   * Null when the response omits the list; the list object is kept by reference, not copied.
   */
  final List<Type_group> type_groups;

  final List<Time_within_week_day> time_within_week_days;

  final List<App_link> app_links;

  /**
   * Filled by the first toString() call and reused afterwards; volatile so a string built on one
   * thread is seen by others. Because the lists are kept by reference, the cached text shows their
   * contents as they were at that first call.
   */
  private transient volatile String $toString;

  private transient volatile int $hashCode;

  /**
   * Set only after $hashCode has been written; since both are volatile, a thread that reads true
   * here also sees the finished hash. Two threads racing may both compute the hash, which does no
   * harm because they hash the same fields.
   */
  private transient volatile boolean $hashCodeMemoized;

  /**
   * All reference arguments but the lists are required, and passing null throws at once. The lists
   * are optional and stored as given.
   */
  public ResourceTypeFragment(String __typename, String resource_type_id,
      String name, BookingExperience booking_experience,
      boolean use_custom_service_hours, TimeSelectionType time_selection_type,
      List<Type_group> type_groups, List<Time_within_week_day> time_within_week_days,
      List<App_link> app_links) {
    // The checks run in field order, so when several required arguments are null the exception
    // message names the first of them.
    this.__typename = Utils.checkNotNull(__typename, "__typename == null");
    this.resource_type_id = Utils.checkNotNull(resource_type_id, "resource_type_id == null");
    this.name = Utils.checkNotNull(name, "name == null");
    this.booking_experience = Utils.checkNotNull(booking_experience, "booking_experience == null");
    this.use_custom_service_hours = use_custom_service_hours;
    this.time_selection_type = Utils.checkNotNull(time_selection_type, "time_selection_type == null");
    // The three lists may be null; equals, hashCode and toString each test for that case before
    // touching them.
    this.type_groups = type_groups;
    this.time_within_week_days = time_within_week_days;
    this.app_links = app_links;
  }

  public String __typename() {
    return this.__typename;
  }

  public String resource_type_id() {
    return this.resource_type_id;
  }

  public String name() {
    return this.name;
  }

  public BookingExperience booking_experience() {
    return this.booking_experience;
  }

  public boolean use_custom_service_hours() {
    return this.use_custom_service_hours;
  }

  public TimeSelectionType time_selection_type() {
    return this.time_selection_type;
  }

  /**
   * Returns the stored list itself, possibly null; changing it changes what equals compares, while
   * the cached hash and text keep their first values.
   */
  public List<Type_group> type_groups() {
    return this.type_groups;
  }

  public List<Time_within_week_day> time_within_week_days() {
    return this.time_within_week_days;
  }

  public List<App_link> app_links() {
    return this.app_links;
  }

  @Override
  public ResponseFieldMarshaller marshaller() {
    return new ResponseFieldMarshaller() {
      @Override
      public void marshal(ResponseWriter writer) {
        writer.writeString($responseFields[0], ResourceTypeFragment.this.__typename);
        writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], ResourceTypeFragment.this.resource_type_id);
        writer.writeString($responseFields[2], ResourceTypeFragment.this.name);
        // rawValue() gives the wire string for the enum; the constructor has already rejected
        // null, so this call always has an object.
        writer.writeString($responseFields[3], ResourceTypeFragment.this.booking_experience.rawValue());
        writer.writeBoolean($responseFields[4], ResourceTypeFragment.this.use_custom_service_hours);
        writer.writeString($responseFields[5], ResourceTypeFragment.this.time_selection_type.rawValue());
        // The ListWriter gets the list back as a raw List, hence the unchecked cast to the element
        // type inside.
        writer.writeList($responseFields[6], ResourceTypeFragment.this.type_groups, new ResponseWriter.ListWriter() {
          @Override
          public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
            for (Type_group type_group : (List<Type_group>) items) {
              listItemWriter.writeObject(type_group.marshaller());
            }
          }
        });
        writer.writeList($responseFields[7], ResourceTypeFragment.this.time_within_week_days, new ResponseWriter.ListWriter() {
          @Override
          public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
            for (Time_within_week_day time_within_week_day : (List<Time_within_week_day>) items) {
              listItemWriter.writeObject(time_within_week_day.marshaller());
            }
          }
        });
        writer.writeList($responseFields[8], ResourceTypeFragment.this.app_links, new ResponseWriter.ListWriter() {
          @Override
          public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
            for (App_link app_link : (List<App_link>) items) {
              listItemWriter.writeObject(app_link.marshaller());
            }
          }
        });
      }
    };
  }

  @Override
  public String toString() {
    if ($toString == null) {
      $toString = "ResourceTypeFragment{"
        + "__typename=" + __typename + ", "
        + "resource_type_id=" + resource_type_id + ", "
        + "name=" + name + ", "
        + "booking_experience=" + booking_experience + ", "
        + "use_custom_service_hours=" + use_custom_service_hours + ", "
        + "time_selection_type=" + time_selection_type + ", "
        + "type_groups=" + type_groups + ", "
        + "time_within_week_days=" + time_within_week_days + ", "
        + "app_links=" + app_links
        + "}";
    }
    return $toString;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ResourceTypeFragment) {
      ResourceTypeFragment that = (ResourceTypeFragment) o;
      // Required fields are compared directly because the constructor guarantees they are
      // non-null; each list uses a null-aware test, so two absent lists count as equal. Present
      // lists compare element by element through List.equals, which calls the nested classes'
      // equals.
      return this.__typename.equals(that.__typename)
       && this.resource_type_id.equals(that.resource_type_id)
       && this.name.equals(that.name)
       && this.booking_experience.equals(that.booking_experience)
       && this.use_custom_service_hours == that.use_custom_service_hours
       && this.time_selection_type.equals(that.time_selection_type)
       && ((this.type_groups == null) ? (that.type_groups == null) : this.type_groups.equals(that.type_groups))
       && ((this.time_within_week_days == null) ? (that.time_within_week_days == null) : this.time_within_week_days.equals(that.time_within_week_days))
       && ((this.app_links == null) ? (that.app_links == null) : this.app_links.equals(that.app_links));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes the fields in one at a time: multiply h by 1000003, then XOR in the field's hash, with
    // int overflow wrapping silently. Trace: h = 1, times 1000003 gives 1000003, XOR with the
    // __typename hash, multiply again, XOR with the resource_type_id hash, and so on in field
    // order. Null lists contribute 0, consistent with equals treating two null lists as equal.
    if (!$hashCodeMemoized) {
      int h = 1;
      h *= 1000003;
      h ^= __typename.hashCode();
      h *= 1000003;
      h ^= resource_type_id.hashCode();
      h *= 1000003;
      h ^= name.hashCode();
      h *= 1000003;
      h ^= booking_experience.hashCode();
      h *= 1000003;
      // Boolean.hashCode is 1231 for true and 1237 for false, so the flag shifts the result in
      // either state.
      h ^= Boolean.valueOf(use_custom_service_hours).hashCode();
      h *= 1000003;
      h ^= time_selection_type.hashCode();
      h *= 1000003;
      h ^= (type_groups == null) ? 0 : type_groups.hashCode();
      h *= 1000003;
      h ^= (time_within_week_days == null) ? 0 : time_within_week_days.hashCode();
      h *= 1000003;
      h ^= (app_links == null) ? 0 : app_links.hashCode();
      // The hash is stored before the flag is raised, so a reader that sees the flag set never
      // picks up the initial zero.
      $hashCode = h;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  /**
   * A group entry whose only own field is __typename; the rest of its data lives in the
   * ResourceTypeGroupFragment reached through fragments.
   */
  public static class Type_group {
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList())
    };

    final String __typename;

    private final Fragments fragments;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Type_group(String __typename, Fragments fragments) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public String __typename() {
      return this.__typename;
    }

    public Fragments fragments() {
      return this.fragments;
    }

    /**
     * Writes __typename itself, then lets Fragments write the group fragment's fields into the
     * same writer, so both land at the same object level.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], Type_group.this.__typename);
          Type_group.this.fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Type_group{"
          + "__typename=" + __typename + ", "
          + "fragments=" + fragments
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Type_group) {
        Type_group that = (Type_group) o;
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Reads __typename, then passes the same reader to the Fragments mapper, so the fragment's
     * fields come from this same response object rather than from a nested one.
     */
    public static final class Mapper implements ResponseFieldMapper<Type_group> {
      /**
       * Created once with this mapper and reused for every group item it reads.
       */
      final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public Type_group map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final Fragments fragments = fragmentsFieldMapper.map(reader);
        return new Type_group(__typename, fragments);
      }
    }

    /**
     * Wrapper holding the group fragment that is spread into Type_group; that fragment is its only
     * content and may not be null.
     */
    public static class Fragments {
      final ResourceTypeGroupFragment resourceTypeGroupFragment;

      private transient volatile String $toString;

      private transient volatile int $hashCode;

      private transient volatile boolean $hashCodeMemoized;

      public Fragments(ResourceTypeGroupFragment resourceTypeGroupFragment) {
        this.resourceTypeGroupFragment = Utils.checkNotNull(resourceTypeGroupFragment, "resourceTypeGroupFragment == null");
      }

      public ResourceTypeGroupFragment resourceTypeGroupFragment() {
        return this.resourceTypeGroupFragment;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            // writeFragment lets the group fragment's marshaller write its fields into the
            // enclosing object instead of under a field name of their own.
            final ResponseFieldMarshaller fieldMarshaller = resourceTypeGroupFragment.marshaller();
            writer.writeFragment(fieldMarshaller);
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
            + "resourceTypeGroupFragment=" + resourceTypeGroupFragment
            + "}";
        }
        return $toString;
      }

      @Override
      public boolean equals(Object o) {
        if (o == this) {
          return true;
        }
        if (o instanceof Fragments) {
          Fragments that = (Fragments) o;
          return this.resourceTypeGroupFragment.equals(that.resourceTypeGroupFragment);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= resourceTypeGroupFragment.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements ResponseFieldMapper<Fragments> {
        final ResourceTypeGroupFragment.Mapper resourceTypeGroupFragmentFieldMapper = new ResourceTypeGroupFragment.Mapper();

        /**
         * Descriptor handed to readFragment together with a callback that maps the current object
         * as a ResourceTypeGroupFragment.
         */
        final static ResponseField[] $responseFields = {
          ResponseField.forFragment("__typename", "__typename", Collections.emptyList())};

        @Override
        public Fragments map(ResponseReader reader) {
          final ResourceTypeGroupFragment resourceTypeGroupFragment = reader.readFragment($responseFields[0], new ResponseReader.ObjectReader<ResourceTypeGroupFragment>() {
            @Override
            public ResourceTypeGroupFragment read(ResponseReader reader) {
              return resourceTypeGroupFragmentFieldMapper.map(reader);
            }
          });
          // Whatever readFragment returned goes to the constructor, which throws if it is null.
          return new Fragments(resourceTypeGroupFragment);
        }
      }
    }
  }

  /**
   * One weekly time window, made of a day, a start time, an end time and an optional name.
   */
  public static class Time_within_week_day {
    /**
     * Only name is optional here. start_time and end_time use the TIME custom type, and
     * readCustomType hands them back as plain objects, hence the Object fields.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forString("name", "name", null, true, Collections.emptyList()),
      ResponseField.forString("day_of_week", "day_of_week", null, false, Collections.emptyList()),
      ResponseField.forCustomType("start_time", "start_time", null, false, CustomType.TIME, Collections.emptyList()),
      ResponseField.forCustomType("end_time", "end_time", null, false, CustomType.TIME, Collections.emptyList())
    };

    final String __typename;

    final String name;

    final WeekDay day_of_week;

    /**
     * Kept as Object, so equals and hashCode depend on that object's own equals and hashCode.
     */
    final Object start_time;

    final Object end_time;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public Time_within_week_day(String __typename, String name,
        WeekDay day_of_week, Object start_time, Object end_time) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      // name is the one field allowed to be null; equals and hashCode test it before use.
      this.name = name;
      this.day_of_week = Utils.checkNotNull(day_of_week, "day_of_week == null");
      this.start_time = Utils.checkNotNull(start_time, "start_time == null");
      this.end_time = Utils.checkNotNull(end_time, "end_time == null");
    }

    public String __typename() {
      return this.__typename;
    }

    /**
     * resource type week time period name
     */
    public String name() {
      return this.name;
    }

    public WeekDay day_of_week() {
      return this.day_of_week;
    }

    public Object start_time() {
      return this.start_time;
    }

    public Object end_time() {
      return this.end_time;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], Time_within_week_day.this.__typename);
          writer.writeString($responseFields[1], Time_within_week_day.this.name);
          writer.writeString($responseFields[2], Time_within_week_day.this.day_of_week.rawValue());
          // The start and end values go back through writeCustom with the same TIME descriptors
          // used to read them.
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[3], Time_within_week_day.this.start_time);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[4], Time_within_week_day.this.end_time);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Time_within_week_day{"
          + "__typename=" + __typename + ", "
          + "name=" + name + ", "
          + "day_of_week=" + day_of_week + ", "
          + "start_time=" + start_time + ", "
          + "end_time=" + end_time
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Time_within_week_day) {
        Time_within_week_day that = (Time_within_week_day) o;
        // name gets the null-aware comparison; every other field is guaranteed non-null by the
        // constructor and is compared directly.
        return this.__typename.equals(that.__typename)
         && ((this.name == null) ? (that.name == null) : this.name.equals(that.name))
         && this.day_of_week.equals(that.day_of_week)
         && this.start_time.equals(that.start_time)
         && this.end_time.equals(that.end_time);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (name == null) ? 0 : name.hashCode();
        h *= 1000003;
        h ^= day_of_week.hashCode();
        h *= 1000003;
        h ^= start_time.hashCode();
        h *= 1000003;
        h ^= end_time.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Time_within_week_day> {
      @Override
      public Time_within_week_day map(ResponseReader reader) {
        // Fields are read in table order. A null day_of_week string becomes a null enum, which the
        // constructor then rejects, so a missing day ends in an exception rather than a partial
        // object.
        final String __typename = reader.readString($responseFields[0]);
        final String name = reader.readString($responseFields[1]);
        final String day_of_week = reader.readString($responseFields[2]);
        final WeekDay day_of_week1;
        if (day_of_week != null) {
          // safeValueOf maps the wire string to a WeekDay value; the result goes straight to the
          // constructor's null check.
          day_of_week1 = WeekDay.safeValueOf(day_of_week);
        } else {
          day_of_week1 = null;
        }
        final Object start_time = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[3]);
        final Object end_time = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[4]);
        return new Time_within_week_day(__typename, name, day_of_week1, start_time, end_time);
      }
    }
  }

  /**
   * A link entry: required id, name, visibility, position and creation time, with optional icon
   * and url.
   */
  public static class App_link {
    /**
     * icon and url are the only optional fields. created_timestamp is read and written as an int,
     * so its values are bounded by the int range.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forCustomType("app_link_id", "app_link_id", null, false, CustomType.ID, Collections.emptyList()),
      ResponseField.forString("name", "name", null, false, Collections.emptyList()),
      ResponseField.forString("icon", "icon", null, true, Collections.emptyList()),
      ResponseField.forBoolean("is_visible", "is_visible", null, false, Collections.emptyList()),
      ResponseField.forString("position", "position", null, false, Collections.emptyList()),
      ResponseField.forString("url", "url", null, true, Collections.emptyList()),
      ResponseField.forInt("created_timestamp", "created_timestamp", null, false, Collections.emptyList())
    };

    final String __typename;

    final String app_link_id;

    final String name;

    final String icon;

    final boolean is_visible;

    final AppLinkPosition position;

    final String url;

    /**
     * Primitive int, so it always holds a value; the descriptor declares it non-optional.
     */
    final int created_timestamp;

    private transient volatile String $toString;

    private transient volatile int $hashCode;

    private transient volatile boolean $hashCodeMemoized;

    public App_link(String __typename, String app_link_id, String name,
        String icon, boolean is_visible, AppLinkPosition position,
        String url, int created_timestamp) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.app_link_id = Utils.checkNotNull(app_link_id, "app_link_id == null");
      this.name = Utils.checkNotNull(name, "name == null");
      this.icon = icon;
      this.is_visible = is_visible;
      // position is the only enum here and must not be null; icon and url are stored even when
      // null.
      this.position = Utils.checkNotNull(position, "position == null");
      this.url = url;
      this.created_timestamp = created_timestamp;
    }

    public String __typename() {
      return this.__typename;
    }

    public String app_link_id() {
      return this.app_link_id;
    }

    public String name() {
      return this.name;
    }

    public String icon() {
      return this.icon;
    }

    public boolean is_visible() {
      return this.is_visible;
    }

    public AppLinkPosition position() {
      return this.position;
    }

    public String url() {
      return this.url;
    }

    public int created_timestamp() {
      return this.created_timestamp;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], App_link.this.__typename);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], App_link.this.app_link_id);
          writer.writeString($responseFields[2], App_link.this.name);
          writer.writeString($responseFields[3], App_link.this.icon);
          writer.writeBoolean($responseFields[4], App_link.this.is_visible);
          // The enum goes out as its raw string, the inverse of the safeValueOf call in the
          // Mapper.
          writer.writeString($responseFields[5], App_link.this.position.rawValue());
          writer.writeString($responseFields[6], App_link.this.url);
          writer.writeInt($responseFields[7], App_link.this.created_timestamp);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "App_link{"
          + "__typename=" + __typename + ", "
          + "app_link_id=" + app_link_id + ", "
          + "name=" + name + ", "
          + "icon=" + icon + ", "
          + "is_visible=" + is_visible + ", "
          + "position=" + position + ", "
          + "url=" + url + ", "
          + "created_timestamp=" + created_timestamp
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof App_link) {
        App_link that = (App_link) o;
        return this.__typename.equals(that.__typename)
         && this.app_link_id.equals(that.app_link_id)
         && this.name.equals(that.name)
         && ((this.icon == null) ? (that.icon == null) : this.icon.equals(that.icon))
         && this.is_visible == that.is_visible
         && this.position.equals(that.position)
         && ((this.url == null) ? (that.url == null) : this.url.equals(that.url))
         && this.created_timestamp == that.created_timestamp;
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= app_link_id.hashCode();
        h *= 1000003;
        h ^= name.hashCode();
        h *= 1000003;
        h ^= (icon == null) ? 0 : icon.hashCode();
        h *= 1000003;
        h ^= Boolean.valueOf(is_visible).hashCode();
        h *= 1000003;
        h ^= position.hashCode();
        h *= 1000003;
        h ^= (url == null) ? 0 : url.hashCode();
        h *= 1000003;
        // The int is XORed in directly with no hashCode call. Example: if h is 0 at this point and
        // the timestamp is 5, the result is 5.
        h ^= created_timestamp;
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<App_link> {
      @Override
      public App_link map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // The ID custom type comes back through readCustomType and is taken as a String.
        final String app_link_id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        final String name = reader.readString($responseFields[2]);
        final String icon = reader.readString($responseFields[3]);
        final boolean is_visible = reader.readBoolean($responseFields[4]);
        // A null position string leads to a null enum, which the constructor rejects with an
        // exception.
        final String position = reader.readString($responseFields[5]);
        final AppLinkPosition position1;
        if (position != null) {
          position1 = AppLinkPosition.safeValueOf(position);
        } else {
          position1 = null;
        }
        final String url = reader.readString($responseFields[6]);
        final int created_timestamp = reader.readInt($responseFields[7]);
        return new App_link(__typename, app_link_id, name, icon, is_visible, position1, url, created_timestamp);
      }
    }
  }

  /**
   * Entry point for mapping a response object to a ResourceTypeFragment. It holds one child mapper
   * per nested type and reuses it for every list item and every call.
   */
  public static final class Mapper implements ResponseFieldMapper<ResourceTypeFragment> {
    final Type_group.Mapper type_groupFieldMapper = new Type_group.Mapper();

    final Time_within_week_day.Mapper time_within_week_dayFieldMapper = new Time_within_week_day.Mapper();

    final App_link.Mapper app_linkFieldMapper = new App_link.Mapper();

    @Override
    public ResourceTypeFragment map(ResponseReader reader) {
      final String __typename = reader.readString($responseFields[0]);
      final String resource_type_id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
      final String name = reader.readString($responseFields[2]);
      // Enum fields arrive as strings. A null string becomes a null enum, and the constructor then
      // throws, so a response without booking_experience or time_selection_type cannot produce an
      // instance.
      final String booking_experience = reader.readString($responseFields[3]);
      final BookingExperience booking_experience1;
      if (booking_experience != null) {
        booking_experience1 = BookingExperience.safeValueOf(booking_experience);
      } else {
        booking_experience1 = null;
      }
      final boolean use_custom_service_hours = reader.readBoolean($responseFields[4]);
      final String time_selection_type = reader.readString($responseFields[5]);
      final TimeSelectionType time_selection_type1;
      if (time_selection_type != null) {
        time_selection_type1 = TimeSelectionType.safeValueOf(time_selection_type);
      } else {
        time_selection_type1 = null;
      }
      // Each list item is read as a nested object by its own mapper. An absent list stays null.
      final List<Type_group> type_groups = reader.readList($responseFields[6], new ResponseReader.ListReader<Type_group>() {
        @Override
        public Type_group read(ResponseReader.ListItemReader listItemReader) {
          return listItemReader.readObject(new ResponseReader.ObjectReader<Type_group>() {
            @Override
            public Type_group read(ResponseReader reader) {
              return type_groupFieldMapper.map(reader);
            }
          });
        }
      });
      final List<Time_within_week_day> time_within_week_days = reader.readList($responseFields[7], new ResponseReader.ListReader<Time_within_week_day>() {
        @Override
        public Time_within_week_day read(ResponseReader.ListItemReader listItemReader) {
          return listItemReader.readObject(new ResponseReader.ObjectReader<Time_within_week_day>() {
            @Override
            public Time_within_week_day read(ResponseReader reader) {
              return time_within_week_dayFieldMapper.map(reader);
            }
          });
        }
      });
      final List<App_link> app_links = reader.readList($responseFields[8], new ResponseReader.ListReader<App_link>() {
        @Override
        public App_link read(ResponseReader.ListItemReader listItemReader) {
          return listItemReader.readObject(new ResponseReader.ObjectReader<App_link>() {
            @Override
            public App_link read(ResponseReader reader) {
              return app_linkFieldMapper.map(reader);
            }
          });
        }
      });
      // Every required-field check happens in this constructor call, so a required value that came
      // back null surfaces as an exception from here, after all fields have been read.
      return new ResourceTypeFragment(__typename, resource_type_id, name, booking_experience1, use_custom_service_hours, time_selection_type1, type_groups, time_within_week_days, app_links);
    }
  }
}
