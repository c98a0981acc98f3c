/*
 * Models the Resource fragment of the GraphQL schema: the selection text sent to the server, a
 * table of response fields, and immutable value classes for the resource and its images, booking
 * policy, type group and type. ResourceFragment.Mapper reads a response object field by field in
 * table order and hands each nested object to its own Mapper; the constructors reject missing
 * required values. marshaller() walks the same table to write the data back out, and each nested
 * class writes itself. Images and type hold only __typename of their own, and their Fragments
 * holder parses ImageFragment or ResourceTypeFragment from the same object.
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
import prilatia.net.optixapp.type.CustomType;
import prilatia.net.optixapp.type.TimeUnit;

/**
 * One bookable resource with its images, booking policy, group and type. Queries that use it must also
 * carry the ImageFragment, ResourceTypeFragment and ResourceTypeGroupFragment definitions.
 */
public class ResourceFragment implements GraphqlFragment {
  /**
   * Each nested selection asks for __typename, which the classes below store. type_group lists
   * name inline, while images and type rely on fragment spreads. The selected names must match the
   * response names in $responseFields, because the readers look fields up by those names.
   */
  public static final String FRAGMENT_DEFINITION = "fragment ResourceFragment on Resource {\n"
      + "  __typename\n"
      + "  resource_id\n"
      + "  name\n"
      + "  capacity\n"
      + "  description\n"
      + "  is_favorite\n"
      + "  images {\n"
      + "    __typename\n"
      + "    ...ImageFragment\n"
      + "  }\n"
      + "  booking_policy {\n"
      + "    __typename\n"
      + "    is_bookable_outside_service_hours\n"
      + "    can_have_invitees\n"
      + "    min_booking_duration_sec\n"
      + "    max_booking_duration_sec\n"
      + "    min_advance_booking_time\n"
      + "    max_advance_booking_time\n"
      + "    min_advance_booking_unit\n"
      + "    max_advance_booking_unit\n"
      + "    can_have_repeat_bookings\n"
      + "  }\n"
      + "  type_group {\n"
      + "    __typename\n"
      + "    name\n"
      + "  }\n"
      + "  type {\n"
      + "    __typename\n"
      + "    ...ResourceTypeFragment\n"
      + "  }\n"
      + "}";

  /**
   * Mapper and marshaller address these entries by position 0 to 9, so the order here is part of
   * the contract. The fourth argument marks a field as optional: capacity, description,
   * is_favorite and type_group may be null, and the rest are required. resource_id is read through
   * the CustomType.ID adapter, which AppComponent registers to yield a plain string.
   */
  static final ResponseField[] $responseFields = {
    ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
    ResponseField.forCustomType("resource_id", "resource_id", null, false, CustomType.ID, Collections.emptyList()),
    ResponseField.forString("name", "name", null, false, Collections.emptyList()),
    ResponseField.forInt("capacity", "capacity", null, true, Collections.emptyList()),
    ResponseField.forString("description", "description", null, true, Collections.emptyList()),
    ResponseField.forBoolean("is_favorite", "is_favorite", null, true, Collections.emptyList()),
    ResponseField.forList("images", "images", null, false, Collections.emptyList()),
    ResponseField.forObject("booking_policy", "booking_policy", null, false, Collections.emptyList()),
    ResponseField.forObject("type_group", "type_group", null, true, Collections.emptyList()),
    ResponseField.forObject("type", "type", null, false, Collections.emptyList())
  };

  /**
   * Each object keeps its __typename so that the marshaller can write it back.
   */
  final String __typename;

  final String resource_id;

  final String name;

  /**
   * Optional scalars use boxed types so that a missing value can be held as null.
   */
  final Integer capacity;

  final String description;

  final Boolean is_favorite;

  /**
   * Must not be null, though an empty list is accepted.
   */
  final List<Image> images;

  final Booking_policy booking_policy;

  final Type_group type_group;

  final Type type;

  /**
   * Required values go through Utils.checkNotNull, which fails with the given message, for example
   * "name == null" when a response has no name. The four optional values are stored without a
   * check.
   */
  public ResourceFragment(String __typename, String resource_id, String name, Integer capacity, String description, Boolean is_favorite, List<Image> images, Booking_policy booking_policy, Type_group type_group, Type type) {
    this.__typename = Utils.checkNotNull(__typename, "__typename == null");
    this.resource_id = Utils.checkNotNull(resource_id, "resource_id == null");
    this.name = Utils.checkNotNull(name, "name == null");
    this.capacity = capacity;
    this.description = description;
    this.is_favorite = is_favorite;
    this.images = Utils.checkNotNull(images, "images == null");
    this.booking_policy = Utils.checkNotNull(booking_policy, "booking_policy == null");
    this.type_group = type_group;
    this.type = Utils.checkNotNull(type, "type == null");
  }

  public String resource_id() {
    return this.resource_id;
  }

  public String name() {
    return this.name;
  }

  public Integer capacity() {
    return this.capacity;
  }

  public String description() {
    return this.description;
  }

  public Boolean is_favorite() {
    return this.is_favorite;
  }

  public List<Image> images() {
    return this.images;
  }

  public Booking_policy booking_policy() {
    return this.booking_policy;
  }

  /**
   * May return null, unlike booking_policy and type.
   */
  public Type_group type_group() {
    return this.type_group;
  }

  public Type type() {
    return this.type;
  }

  @Override
  public ResponseFieldMarshaller marshaller() {
    // Writes the fields in the table's index order, matching the order the Mapper reads them.
    return new ResponseFieldMarshaller() {
      @Override
      public void marshal(ResponseWriter writer) {
        writer.writeString($responseFields[0], ResourceFragment.this.__typename);
        // writeCustom takes the custom-type descriptor, so the generic entry is cast back to the
        // type that forCustomType created.
        writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], ResourceFragment.this.resource_id);
        writer.writeString($responseFields[2], ResourceFragment.this.name);
        writer.writeInt($responseFields[3], ResourceFragment.this.capacity);
        writer.writeString($responseFields[4], ResourceFragment.this.description);
        writer.writeBoolean($responseFields[5], ResourceFragment.this.is_favorite);
        // Each image writes its own fields through its marshaller; an empty list runs the loop
        // zero times.
        writer.writeList($responseFields[6], ResourceFragment.this.images, new ResponseWriter.ListWriter() {
          @Override
          public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
            for (Image item : (List<Image>) items) {
              listItemWriter.writeObject(item.marshaller());
            }
          }
        });
        writer.writeObject($responseFields[7], ResourceFragment.this.booking_policy.marshaller());
        // type_group is the only optional object, so it alone is checked for null. booking_policy
        // and type are written without a check because the constructor already rejected null for
        // both.
        writer.writeObject($responseFields[8], ResourceFragment.this.type_group != null ? ResourceFragment.this.type_group.marshaller() : null);
        writer.writeObject($responseFields[9], ResourceFragment.this.type.marshaller());
      }
    };
  }

  /**
   * Holds one entry of images: its __typename plus the ImageFragment read from the same object.
   */
  public static class Image {
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList())
    };

    final String __typename;

    private final Fragments fragments;

    public Image(String __typename, Fragments fragments) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    /**
     * ImageFragment is reached through fragments().imageFragment().
     */
    public Fragments fragments() {
      return this.fragments;
    }

    /**
     * The fragment writes its fields into the same writer after __typename, so the image comes out
     * as one flat object and not a nested one.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], Image.this.__typename);
          Image.this.fragments.marshaller().marshal(writer);
        }
      };
    }

    /**
     * Wraps the fragments spread into the image selection; ImageFragment is the only one selected,
     * so it is the only member.
     */
    public static class Fragments {
      final ImageFragment imageFragment;

      public Fragments(ImageFragment imageFragment) {
        this.imageFragment = Utils.checkNotNull(imageFragment, "imageFragment == null");
      }

      public ImageFragment imageFragment() {
        return this.imageFragment;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            // writeFragment lets the fragment's marshaller add its fields to the current object.
            writer.writeFragment(imageFragment.marshaller());
          }
        };
      }

      public static final class Mapper implements ResponseFieldMapper<Fragments> {
        final ImageFragment.Mapper imageFragmentFieldMapper = new ImageFragment.Mapper();

        final static ResponseField[] $responseFields = {
          ResponseField.forFragment("__typename", "__typename", Collections.emptyList())
        };

        @Override
        public Fragments map(ResponseReader reader) {
          // Reads the ImageFragment from the reader positioned on the image object, using the
          // mapper kept in imageFragmentFieldMapper.
          final ImageFragment imageFragment = reader.readFragment($responseFields[0], new ResponseReader.ObjectReader<ImageFragment>() {
            @Override
            public ImageFragment read(ResponseReader reader) {
              return imageFragmentFieldMapper.map(reader);
            }
          });
          // The constructor's checkNotNull turns a missing ImageFragment into an error here.
          return new Fragments(imageFragment);
        }
      }
    }

    /**
     * __typename is read first, then the same reader is passed to Fragments.Mapper, so
     * ImageFragment sees the image object's own fields.
     */
    public static final class Mapper implements ResponseFieldMapper<Image> {
      final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public Image map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final Fragments fragments = fragmentsFieldMapper.map(reader);
        return new Image(__typename, fragments);
      }
    }
  }

  /**
   * The resource's booking rules as the server sends them. The constructor requires only
   * __typename, and is_bookable_outside_service_hours is the only value held as a primitive.
   */
  public static class Booking_policy {
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forBoolean("is_bookable_outside_service_hours", "is_bookable_outside_service_hours", null, false, Collections.emptyList()),
      ResponseField.forBoolean("can_have_invitees", "can_have_invitees", null, true, Collections.emptyList()),
      ResponseField.forInt("min_booking_duration_sec", "min_booking_duration_sec", null, true, Collections.emptyList()),
      ResponseField.forInt("max_booking_duration_sec", "max_booking_duration_sec", null, true, Collections.emptyList()),
      ResponseField.forInt("min_advance_booking_time", "min_advance_booking_time", null, true, Collections.emptyList()),
      ResponseField.forInt("max_advance_booking_time", "max_advance_booking_time", null, true, Collections.emptyList()),
      ResponseField.forString("min_advance_booking_unit", "min_advance_booking_unit", null, true, Collections.emptyList()),
      ResponseField.forString("max_advance_booking_unit", "max_advance_booking_unit", null, true, Collections.emptyList()),
      ResponseField.forBoolean("can_have_repeat_bookings", "can_have_repeat_bookings", null, true, Collections.emptyList())
    };

    final String __typename;

    /**
     * A primitive boolean because the field is marked required; the other flags are boxed and may
     * be null.
     */
    final boolean is_bookable_outside_service_hours;

    final Boolean can_have_invitees;

    final Integer min_booking_duration_sec;

    final Integer max_booking_duration_sec;

    final Integer min_advance_booking_time;

    final Integer max_advance_booking_time;

    final TimeUnit min_advance_booking_unit;

    final TimeUnit max_advance_booking_unit;

    final Boolean can_have_repeat_bookings;

    public Booking_policy(String __typename, boolean is_bookable_outside_service_hours, Boolean can_have_invitees, Integer min_booking_duration_sec, Integer max_booking_duration_sec, Integer min_advance_booking_time, Integer max_advance_booking_time, TimeUnit min_advance_booking_unit, TimeUnit max_advance_booking_unit, Boolean can_have_repeat_bookings) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.is_bookable_outside_service_hours = is_bookable_outside_service_hours;
      this.can_have_invitees = can_have_invitees;
      this.min_booking_duration_sec = min_booking_duration_sec;
      this.max_booking_duration_sec = max_booking_duration_sec;
      this.min_advance_booking_time = min_advance_booking_time;
      this.max_advance_booking_time = max_advance_booking_time;
      this.min_advance_booking_unit = min_advance_booking_unit;
      this.max_advance_booking_unit = max_advance_booking_unit;
      this.can_have_repeat_bookings = can_have_repeat_bookings;
    }

    public boolean is_bookable_outside_service_hours() {
      return this.is_bookable_outside_service_hours;
    }

    public Boolean can_have_invitees() {
      return this.can_have_invitees;
    }

    public Integer min_booking_duration_sec() {
      return this.min_booking_duration_sec;
    }

    public Integer max_booking_duration_sec() {
      return this.max_booking_duration_sec;
    }

    public Integer min_advance_booking_time() {
      return this.min_advance_booking_time;
    }

    public Integer max_advance_booking_time() {
      return this.max_advance_booking_time;
    }

    public TimeUnit min_advance_booking_unit() {
      return this.min_advance_booking_unit;
    }

    public TimeUnit max_advance_booking_unit() {
      return this.max_advance_booking_unit;
    }

    public Boolean can_have_repeat_bookings() {
      return this.can_have_repeat_bookings;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], Booking_policy.this.__typename);
          writer.writeBoolean($responseFields[1], Booking_policy.this.is_bookable_outside_service_hours);
          writer.writeBoolean($responseFields[2], Booking_policy.this.can_have_invitees);
          writer.writeInt($responseFields[3], Booking_policy.this.min_booking_duration_sec);
          writer.writeInt($responseFields[4], Booking_policy.this.max_booking_duration_sec);
          writer.writeInt($responseFields[5], Booking_policy.this.min_advance_booking_time);
          writer.writeInt($responseFields[6], Booking_policy.this.max_advance_booking_time);
          // A TimeUnit is written back as its rawValue string, and a null unit is written as null;
          // entries 7 and 8 are handled the same way.
          writer.writeString($responseFields[7], Booking_policy.this.min_advance_booking_unit != null ? Booking_policy.this.min_advance_booking_unit.rawValue() : null);
          writer.writeString($responseFields[8], Booking_policy.this.max_advance_booking_unit != null ? Booking_policy.this.max_advance_booking_unit.rawValue() : null);
          writer.writeBoolean($responseFields[9], Booking_policy.this.can_have_repeat_bookings);
        }
      };
    }

    public static final class Mapper implements ResponseFieldMapper<Booking_policy> {
      @Override
      public Booking_policy map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // readBoolean yields a Boolean that is unboxed into the primitive here, so this required
        // field has to be present in the response.
        final boolean is_bookable_outside_service_hours = reader.readBoolean($responseFields[1]);
        final Boolean can_have_invitees = reader.readBoolean($responseFields[2]);
        final Integer min_booking_duration_sec = reader.readInt($responseFields[3]);
        final Integer max_booking_duration_sec = reader.readInt($responseFields[4]);
        final Integer min_advance_booking_time = reader.readInt($responseFields[5]);
        final Integer max_advance_booking_time = reader.readInt($responseFields[6]);
        // The unit arrives as a string and is converted with TimeUnit.safeValueOf only when
        // present. An absent unit stays null instead of being passed to safeValueOf; for example,
        // a time of 2 with no unit gives 2 and a null unit.
        final String min_advance_booking_unit = reader.readString($responseFields[7]);
        final TimeUnit min_advance_booking_unit1;
        if (min_advance_booking_unit != null) {
          min_advance_booking_unit1 = TimeUnit.safeValueOf(min_advance_booking_unit);
        } else {
          min_advance_booking_unit1 = null;
        }
        final String max_advance_booking_unit = reader.readString($responseFields[8]);
        final TimeUnit max_advance_booking_unit1;
        if (max_advance_booking_unit != null) {
          max_advance_booking_unit1 = TimeUnit.safeValueOf(max_advance_booking_unit);
        } else {
          max_advance_booking_unit1 = null;
        }
        final Boolean can_have_repeat_bookings = reader.readBoolean($responseFields[9]);
        return new Booking_policy(__typename, is_bookable_outside_service_hours, can_have_invitees, min_booking_duration_sec, max_booking_duration_sec, min_advance_booking_time, max_advance_booking_time, min_advance_booking_unit1, max_advance_booking_unit1, can_have_repeat_bookings);
      }
    }
  }

  /**
   * The type_group object may itself be absent, but when it is present its constructor requires
   * both __typename and name.
   */
  public static class Type_group {
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forString("name", "name", null, false, Collections.emptyList())
    };

    final String __typename;

    final String name;

    public Type_group(String __typename, String name) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.name = Utils.checkNotNull(name, "name == null");
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], Type_group.this.__typename);
          writer.writeString($responseFields[1], Type_group.this.name);
        }
      };
    }

    public static final class Mapper implements ResponseFieldMapper<Type_group> {
      @Override
      public Type_group map(ResponseReader reader) {
        // Both reads are required; a missing name fails in the constructor with "name == null".
        final String __typename = reader.readString($responseFields[0]);
        final String name = reader.readString($responseFields[1]);
        return new Type_group(__typename, name);
      }
    }
  }

  /**
   * Same shape as Image, but its Fragments holder parses ResourceTypeFragment.
   */
  public static class Type {
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList())
    };

    final String __typename;

    private final Fragments fragments;

    /**
     * Same checks as Image: both values are required.
     */
    public Type(String __typename, Fragments fragments) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public Fragments fragments() {
      return this.fragments;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // As with Image, the fragment's fields are written into the same object after
          // __typename.
          writer.writeString($responseFields[0], Type.this.__typename);
          Type.this.fragments.marshaller().marshal(writer);
        }
      };
    }

    public static class Fragments {
      final ResourceTypeFragment resourceTypeFragment;

      public Fragments(ResourceTypeFragment resourceTypeFragment) {
        this.resourceTypeFragment = Utils.checkNotNull(resourceTypeFragment, "resourceTypeFragment == null");
      }

      public ResourceTypeFragment resourceTypeFragment() {
        return this.resourceTypeFragment;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            writer.writeFragment(resourceTypeFragment.marshaller());
          }
        };
      }

      public static final class Mapper implements ResponseFieldMapper<Fragments> {
        final ResourceTypeFragment.Mapper resourceTypeFragmentFieldMapper = new ResourceTypeFragment.Mapper();

        final static ResponseField[] $responseFields = {
          ResponseField.forFragment("__typename", "__typename", Collections.emptyList())
        };

        @Override
        public Fragments map(ResponseReader reader) {
          // Reads ResourceTypeFragment from the type object itself, not from a child field.
          final ResourceTypeFragment resourceTypeFragment = reader.readFragment($responseFields[0], new ResponseReader.ObjectReader<ResourceTypeFragment>() {
            @Override
            public ResourceTypeFragment read(ResponseReader reader) {
              return resourceTypeFragmentFieldMapper.map(reader);
            }
          });
          return new Fragments(resourceTypeFragment);
        }
      }
    }

    /**
     * Mirrors Image.Mapper: __typename is read first, then Fragments.Mapper runs on the same
     * reader.
     */
    public static final class Mapper implements ResponseFieldMapper<Type> {
      final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public Type map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final Fragments fragments = fragmentsFieldMapper.map(reader);
        return new Type(__typename, fragments);
      }
    }
  }

  /**
   * The nested mappers are created once per Mapper instance and reused for every image and nested
   * object that this Mapper reads.
   */
  public static final class Mapper implements ResponseFieldMapper<ResourceFragment> {
    final Image.Mapper imageFieldMapper = new Image.Mapper();

    final Booking_policy.Mapper booking_policyFieldMapper = new Booking_policy.Mapper();

    final Type_group.Mapper type_groupFieldMapper = new Type_group.Mapper();

    final Type.Mapper typeFieldMapper = new Type.Mapper();

    @Override
    public ResourceFragment map(ResponseReader reader) {
      // The reads follow the table's index order 0 to 9, which is also the constructor's parameter
      // order.
      final String __typename = reader.readString($responseFields[0]);
      // resource_id goes through readCustomType with the cast descriptor, so the registered ID
      // adapter decodes it to a String.
      final String resource_id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
      final String name = reader.readString($responseFields[2]);
      // capacity, description and is_favorite may read as null, and the constructor stores them as
      // they are.
      final Integer capacity = reader.readInt($responseFields[3]);
      final String description = reader.readString($responseFields[4]);
      final Boolean is_favorite = reader.readBoolean($responseFields[5]);
      // readList calls the ListReader once per element; each element is read as an object and
      // mapped by imageFieldMapper.
      final List<Image> images = reader.readList($responseFields[6], new ResponseReader.ListReader<Image>() {
        @Override
        public Image read(ResponseReader.ListItemReader listItemReader) {
          return listItemReader.readObject(new ResponseReader.ObjectReader<Image>() {
            @Override
            public Image read(ResponseReader reader) {
              return imageFieldMapper.map(reader);
            }
          });
        }
      });
      // booking_policy and type are required, so a null from either read reaches the constructor
      // and fails there.
      final Booking_policy booking_policy = reader.readObject($responseFields[7], new ResponseReader.ObjectReader<Booking_policy>() {
        @Override
        public Booking_policy read(ResponseReader reader) {
          return booking_policyFieldMapper.map(reader);
        }
      });
      // readObject gives null when the response has no type_group, and the constructor accepts
      // that.
      final Type_group type_group = reader.readObject($responseFields[8], new ResponseReader.ObjectReader<Type_group>() {
        @Override
        public Type_group read(ResponseReader reader) {
          return type_groupFieldMapper.map(reader);
        }
      });
      final Type type = reader.readObject($responseFields[9], new ResponseReader.ObjectReader<Type>() {
        @Override
        public Type read(ResponseReader reader) {
          return typeFieldMapper.map(reader);
        }
      });
      // The constructor rejects any required value that is still null, so an incomplete response
      // fails at this point.
      return new ResourceFragment(__typename, resource_id, name, capacity, description, is_favorite, images, booking_policy, type_group, type);
    }
  }
}
