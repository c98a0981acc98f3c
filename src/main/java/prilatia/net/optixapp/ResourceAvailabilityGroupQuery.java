/*
 * Describes one GraphQL query for the Apollo client. It takes a location, a list of resource ids
 * and a start and end time, and fetches each resource's details plus five lists of intervals:
 * available, booked, buffer, service hours and named slots. The constructor or the Builder fills
 * Variables, which composeRequestBody writes beside QUERY_DOCUMENT. Parsing begins at Data.Mapper,
 * which passes each element of resources to Resource.Mapper; that in turn calls one child Mapper
 * per nested field, and Resource1 adds the ResourceFragment through its Fragments holder. Every
 * response class pairs a Mapper that reads fields with a marshaller that writes the same fields
 * back in the same order.
 */
package prilatia.net.optixapp;

import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ScalarTypeAdapters;
import com.apollographql.apollo.api.internal.InputFieldMarshaller;
import com.apollographql.apollo.api.internal.InputFieldWriter;
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer;
import com.apollographql.apollo.api.internal.QueryDocumentMinifier;
import com.apollographql.apollo.api.internal.ResponseFieldMapper;
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller;
import com.apollographql.apollo.api.internal.ResponseReader;
import com.apollographql.apollo.api.internal.ResponseWriter;
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser;
import com.apollographql.apollo.api.internal.Utils;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import okio.BufferedSource;
import okio.ByteString;
import prilatia.net.optixapp.fragment.ImageFragment;
import prilatia.net.optixapp.fragment.ResourceFragment;
import prilatia.net.optixapp.fragment.ResourceTypeFragment;
import prilatia.net.optixapp.fragment.ResourceTypeGroupFragment;
import prilatia.net.optixapp.type.CustomType;

/**
 * The schedule of the given resources between two times (seconds): free intervals, bookings, buffers,
 * service hours and time slots; timestamps are seconds, as Long.
 */
public final class ResourceAvailabilityGroupQuery implements Query<ResourceAvailabilityGroupQuery.Data, ResourceAvailabilityGroupQuery.Data, ResourceAvailabilityGroupQuery.Variables> {
  /**
   * Returned by operationId() and used as the persisted-query hash only when composeRequestBody is
   * called with autoPersistQueries true.
   */
  public static final String OPERATION_ID = "37da6e3061d9da8ea770db37fcdb48e3844c7e8696b8ca0f37af201d190d8891";

  /**
   * The four fragment definitions follow the query so that the document defines the
   * ResourceFragment spread used inside resource; a GraphQL server rejects a document that spreads
   * a fragment it does not define. The variable names here must match the keys
   * Variables.marshaller writes.
   */
  public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify(
        "query ResourceAvailabilityGroup($location_id: ID!, $resource_ids: [ID!]!, $start_timestamp: Int!, $end_timestamp: Int!) {\n"
        + "  resources(location_id: $location_id, resource_ids: $resource_ids, start_timestamp: $start_timestamp, end_timestamp: $end_timestamp) {\n"
        + "    __typename\n"
        + "    resource {\n"
        + "      __typename\n"
        + "      ...ResourceFragment\n"
        + "    }\n"
        + "    available_time_intervals {\n"
        + "      __typename\n"
        + "      start_timestamp\n"
        + "      end_timestamp\n"
        + "    }\n"
        + "    booked {\n"
        + "      __typename\n"
        + "      start_timestamp\n"
        + "      end_timestamp\n"
        + "      account_name\n"
        + "      owner_name\n"
        + "    }\n"
        + "    buffer {\n"
        + "      __typename\n"
        + "      start_timestamp\n"
        + "      end_timestamp\n"
        + "    }\n"
        + "    service_hours {\n"
        + "      __typename\n"
        + "      start_timestamp\n"
        + "      end_timestamp\n"
        + "    }\n"
        + "    available_time_slots {\n"
        + "      __typename\n"
        + "      start_timestamp\n"
        + "      end_timestamp\n"
        + "      name\n"
        + "    }\n"
        + "  }\n"
        + "}"
        + "\n" + ResourceFragment.FRAGMENT_DEFINITION
        + "\n" + ImageFragment.FRAGMENT_DEFINITION
        + "\n" + ResourceTypeFragment.FRAGMENT_DEFINITION
        + "\n" + ResourceTypeGroupFragment.FRAGMENT_DEFINITION
  );

  /**
   * Reported through name(); it matches the operation name written in QUERY_DOCUMENT.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "ResourceAvailabilityGroup";
    }
  };

  private final ResourceAvailabilityGroupQuery.Variables variables;

  /**
   * Only the two reference arguments are null-checked. The timestamps are Java ints, so they
   * cannot exceed 2147483647, and an end earlier than the start is passed through unchanged.
   */
  public ResourceAvailabilityGroupQuery(String location_id, List<String> resource_ids, int start_timestamp, int end_timestamp) {
    Utils.checkNotNull(location_id, "location_id == null");
    Utils.checkNotNull(resource_ids, "resource_ids == null");
    variables = new ResourceAvailabilityGroupQuery.Variables(location_id, resource_ids, start_timestamp, end_timestamp);
  }

  @Override
  public String operationId() {
    return OPERATION_ID;
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public ResourceAvailabilityGroupQuery.Data wrapData(ResourceAvailabilityGroupQuery.Data data) {
    // Data serves as both the raw and the wrapped type, so the parsed value is returned as is.
    return data;
  }

  @Override
  public ResourceAvailabilityGroupQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<ResourceAvailabilityGroupQuery.Data> responseFieldMapper() {
    // A new Mapper tree is built on every call; it holds one child Mapper per nested type.
    return new Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  @Override
  public Response<ResourceAvailabilityGroupQuery.Data> parse(final BufferedSource source, final ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    // All parse overloads end here. The given adapters are what turn the TIMESTAMP custom fields
    // into Long values.
    return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
  }

  @Override
  public Response<ResourceAvailabilityGroupQuery.Data> parse(final ByteString byteString, final ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    // The nested class Buffer hides okio's Buffer inside this class, so the okio one must be
    // written with its package.
    return parse(new okio.Buffer().write(byteString), scalarTypeAdapters);
  }

  @Override
  public Response<ResourceAvailabilityGroupQuery.Data> parse(final BufferedSource source) throws IOException {
    // Uses ScalarTypeAdapters.DEFAULT; pass the client's adapters through the two-argument
    // overload when TIMESTAMP needs a registered adapter.
    return parse(source, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public Response<ResourceAvailabilityGroupQuery.Data> parse(final ByteString byteString) throws IOException {
    return parse(byteString, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public ByteString composeRequestBody(final ScalarTypeAdapters scalarTypeAdapters) {
    // Full document, no persisted-query hash.
    return OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters);
  }

  @Override
  public ByteString composeRequestBody() {
    return OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public ByteString composeRequestBody(final boolean autoPersistQueries, final boolean withQueryDocument,
      final ScalarTypeAdapters scalarTypeAdapters) {
    return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters);
  }

  /**
   * Mirrors the constructor. The two int fields default to 0 when their setters are never called,
   * and build() does not check them, so a query built without them asks for the range 0 to 0.
   */
  public static final class Builder {
    private String location_id;

    private List<String> resource_ids;

    private int start_timestamp;

    private int end_timestamp;

    Builder() {
    }

    public Builder location_id(String location_id) {
      this.location_id = location_id;
      return this;
    }

    public Builder resource_ids(List<String> resource_ids) {
      this.resource_ids = resource_ids;
      return this;
    }

    public Builder start_timestamp(int start_timestamp) {
      this.start_timestamp = start_timestamp;
      return this;
    }

    public Builder end_timestamp(int end_timestamp) {
      this.end_timestamp = end_timestamp;
      return this;
    }

    /**
     * A missing location_id or resource_ids fails here with that name in the message, before the
     * constructor runs the same checks.
     */
    public ResourceAvailabilityGroupQuery build() {
      Utils.checkNotNull(location_id, "location_id == null");
      Utils.checkNotNull(resource_ids, "resource_ids == null");
      return new ResourceAvailabilityGroupQuery(location_id, resource_ids, start_timestamp, end_timestamp);
    }
  }

  public static final class Variables extends Operation.Variables {
    private final String location_id;

    private final List<String> resource_ids;

    private final int start_timestamp;

    private final int end_timestamp;

    /**
     * The list is kept as given and is only walked when marshaller() writes the request, not here.
     */
    Variables(String location_id, List<String> resource_ids, int start_timestamp, int end_timestamp) {
      this.location_id = location_id;
      this.resource_ids = resource_ids;
      this.start_timestamp = start_timestamp;
      this.end_timestamp = end_timestamp;
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeString("location_id", location_id);
          // Each id is written as one string item. For example, location_id "7", resource_ids
          // ["3","5"], start 1000 and end 4600 go out as those four variables with a two-item
          // array. An empty list produces an array with no items.
          writer.writeList("resource_ids", new InputFieldWriter.ListWriter() {
            @Override
            public void write(InputFieldWriter.ListItemWriter listItemWriter) throws IOException {
              for (String $item : resource_ids) {
                listItemWriter.writeString($item);
              }
            }
          });
          // Written as Int to match the Int! types in the document, while the response timestamps
          // come back as Long through CustomType.TIMESTAMP.
          writer.writeInt("start_timestamp", start_timestamp);
          writer.writeInt("end_timestamp", end_timestamp);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * resources is marked non-null (false flag), and the constructor checks it, so Data always
     * holds a list, though it may be empty.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forList("resources", "resources", null, false, Collections.emptyList())
    };

    final List<Resource> resources;

    public Data(List<Resource> resources) {
      this.resources = Utils.checkNotNull(resources, "resources == null");
    }

    public List<Resource> resources() {
      return this.resources;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // ListWriter hands over a raw List, so each item is cast back to Resource and written
          // through its own marshaller.
          writer.writeList($responseFields[0], Data.this.resources, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (Resource item : (List<Resource>) items) {
                listItemWriter.writeObject(item.marshaller());
              }
            }
          });
        }
      };
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * Created once with this Mapper and reused for every element of the resources list.
       */
      final Resource.Mapper resourceFieldMapper = new Resource.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // readList walks the array; each item's nested reader goes to Resource.Mapper through
        // readObject.
        final List<Resource> resources = reader.readList($responseFields[0], new ResponseReader.ListReader<Resource>() {
          @Override
          public Resource read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<Resource>() {
              @Override
              public Resource read(ResponseReader reader) {
                return resourceFieldMapper.map(reader);
              }
            });
          }
        });
        return new Data(resources);
      }
    }
  }

  public static class Resource {
    /**
     * Both the Mapper and the marshaller address these entries by position: 0 is __typename, 1 is
     * resource, and 2 to 6 are the five interval lists in order. Reordering the array without
     * updating both of them mixes up the fields.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forObject("resource", "resource", null, false, Collections.emptyList()),
      ResponseField.forList("available_time_intervals", "available_time_intervals", null, false, Collections.emptyList()),
      ResponseField.forList("booked", "booked", null, false, Collections.emptyList()),
      ResponseField.forList("buffer", "buffer", null, false, Collections.emptyList()),
      ResponseField.forList("service_hours", "service_hours", null, false, Collections.emptyList()),
      ResponseField.forList("available_time_slots", "available_time_slots", null, false, Collections.emptyList())
    };

    final String __typename;

    final Resource1 resource;

    final List<Available_time_interval> available_time_intervals;

    final List<Booked> booked;

    final List<Buffer> buffer;

    final List<Service_hour> service_hours;

    final List<Available_time_slot> available_time_slots;

    /**
     * Every field is required. A reply that lacks any of them fails here instead of leaving a null
     * for callers.
     */
    public Resource(String __typename, Resource1 resource, List<Available_time_interval> available_time_intervals, List<Booked> booked, List<Buffer> buffer, List<Service_hour> service_hours, List<Available_time_slot> available_time_slots) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.resource = Utils.checkNotNull(resource, "resource == null");
      this.available_time_intervals = Utils.checkNotNull(available_time_intervals, "available_time_intervals == null");
      this.booked = Utils.checkNotNull(booked, "booked == null");
      this.buffer = Utils.checkNotNull(buffer, "buffer == null");
      this.service_hours = Utils.checkNotNull(service_hours, "service_hours == null");
      this.available_time_slots = Utils.checkNotNull(available_time_slots, "available_time_slots == null");
    }

    public Resource1 resource() {
      return this.resource;
    }

    public List<Available_time_interval> available_time_intervals() {
      return this.available_time_intervals;
    }

    public List<Booked> booked() {
      return this.booked;
    }

    public List<Buffer> buffer() {
      return this.buffer;
    }

    public List<Service_hour> service_hours() {
      return this.service_hours;
    }

    public List<Available_time_slot> available_time_slots() {
      return this.available_time_slots;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], Resource.this.__typename);
          // resource is non-null by the constructor's check, so its marshaller is called without a
          // null guard.
          writer.writeObject($responseFields[1], Resource.this.resource.marshaller());
          // The five lists below are written the same way: each item writes itself through its own
          // marshaller after the raw List is cast back to its type.
          writer.writeList($responseFields[2], Resource.this.available_time_intervals, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (Available_time_interval item : (List<Available_time_interval>) items) {
                listItemWriter.writeObject(item.marshaller());
              }
            }
          });
          writer.writeList($responseFields[3], Resource.this.booked, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (Booked item : (List<Booked>) items) {
                listItemWriter.writeObject(item.marshaller());
              }
            }
          });
          writer.writeList($responseFields[4], Resource.this.buffer, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (Buffer item : (List<Buffer>) items) {
                listItemWriter.writeObject(item.marshaller());
              }
            }
          });
          writer.writeList($responseFields[5], Resource.this.service_hours, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (Service_hour item : (List<Service_hour>) items) {
                listItemWriter.writeObject(item.marshaller());
              }
            }
          });
          writer.writeList($responseFields[6], Resource.this.available_time_slots, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (Available_time_slot item : (List<Available_time_slot>) items) {
                listItemWriter.writeObject(item.marshaller());
              }
            }
          });
        }
      };
    }

    public static final class Mapper implements ResponseFieldMapper<Resource> {
      /**
       * Each child Mapper is created once per Resource.Mapper and shared by every resource and
       * list item it reads.
       */
      final Resource1.Mapper resource1FieldMapper = new Resource1.Mapper();

      final Available_time_interval.Mapper available_time_intervalFieldMapper = new Available_time_interval.Mapper();

      final Booked.Mapper bookedFieldMapper = new Booked.Mapper();

      final Buffer.Mapper bufferFieldMapper = new Buffer.Mapper();

      final Service_hour.Mapper service_hourFieldMapper = new Service_hour.Mapper();

      final Available_time_slot.Mapper available_time_slotFieldMapper = new Available_time_slot.Mapper();

      @Override
      public Resource map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // The nested reader goes to Resource1.Mapper, which reads __typename and then the fragment
        // from that same nested reader.
        final Resource1 resource = reader.readObject($responseFields[1], new ResponseReader.ObjectReader<Resource1>() {
          @Override
          public Resource1 read(ResponseReader reader) {
            return resource1FieldMapper.map(reader);
          }
        });
        // The five lists are read in the same pattern: readList iterates the array, and readObject
        // hands each item's reader to that type's Mapper.
        final List<Available_time_interval> available_time_intervals = reader.readList($responseFields[2], new ResponseReader.ListReader<Available_time_interval>() {
          @Override
          public Available_time_interval read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<Available_time_interval>() {
              @Override
              public Available_time_interval read(ResponseReader reader) {
                return available_time_intervalFieldMapper.map(reader);
              }
            });
          }
        });
        final List<Booked> booked = reader.readList($responseFields[3], new ResponseReader.ListReader<Booked>() {
          @Override
          public Booked read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<Booked>() {
              @Override
              public Booked read(ResponseReader reader) {
                return bookedFieldMapper.map(reader);
              }
            });
          }
        });
        final List<Buffer> buffer = reader.readList($responseFields[4], new ResponseReader.ListReader<Buffer>() {
          @Override
          public Buffer read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<Buffer>() {
              @Override
              public Buffer read(ResponseReader reader) {
                return bufferFieldMapper.map(reader);
              }
            });
          }
        });
        final List<Service_hour> service_hours = reader.readList($responseFields[5], new ResponseReader.ListReader<Service_hour>() {
          @Override
          public Service_hour read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<Service_hour>() {
              @Override
              public Service_hour read(ResponseReader reader) {
                return service_hourFieldMapper.map(reader);
              }
            });
          }
        });
        final List<Available_time_slot> available_time_slots = reader.readList($responseFields[6], new ResponseReader.ListReader<Available_time_slot>() {
          @Override
          public Available_time_slot read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<Available_time_slot>() {
              @Override
              public Available_time_slot read(ResponseReader reader) {
                return available_time_slotFieldMapper.map(reader);
              }
            });
          }
        });
        // Arguments follow the constructor's order, and the constructor then rejects any null
        // among them.
        return new Resource(__typename, resource, available_time_intervals, booked, buffer, service_hours, available_time_slots);
      }
    }
  }

  /**
   * The nested resource object. Its fields beyond __typename come through ResourceFragment rather
   * than from entries of its own.
   */
  public static class Resource1 {
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList())
    };

    final String __typename;

    /**
     * Set only through the constructor, which rejects null, so fragments() never returns null.
     */
    private final Fragments fragments;

    public Resource1(String __typename, Fragments fragments) {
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
          writer.writeString($responseFields[0], Resource1.this.__typename);
          // The fragment writes its fields into the same writer, so they land in the same object
          // as __typename rather than in a nested one.
          Resource1.this.fragments.marshaller().marshal(writer);
        }
      };
    }

    /**
     * Holds the fragment data read from the resource object; resourceFragment is required.
     */
    public static class Fragments {
      final ResourceFragment resourceFragment;

      public Fragments(ResourceFragment resourceFragment) {
        this.resourceFragment = Utils.checkNotNull(resourceFragment, "resourceFragment == null");
      }

      public ResourceFragment resourceFragment() {
        return this.resourceFragment;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            // writeFragment merges the fragment's fields into the current object.
            writer.writeFragment(resourceFragment.marshaller());
          }
        };
      }

      public static final class Mapper implements ResponseFieldMapper<Fragments> {
        final ResourceFragment.Mapper resourceFragmentFieldMapper = new ResourceFragment.Mapper();

        /**
         * A fragment field keyed on __typename with an empty list of type conditions. readFragment
         * passes the current object's reader to ResourceFragment.Mapper.
         */
        final static ResponseField[] $responseFields = {
          ResponseField.forFragment("__typename", "__typename", Collections.emptyList())
        };

        @Override
        public Fragments map(ResponseReader reader) {
          final ResourceFragment resourceFragment = reader.readFragment($responseFields[0], new ResponseReader.ObjectReader<ResourceFragment>() {
            @Override
            public ResourceFragment read(ResponseReader reader) {
              return resourceFragmentFieldMapper.map(reader);
            }
          });
          return new Fragments(resourceFragment);
        }
      }
    }

    public static final class Mapper implements ResponseFieldMapper<Resource1> {
      final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public Resource1 map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // The fragment is read from this same reader, not from a nested one, because its fields
        // sit directly in the resource object.
        final Fragments fragments = fragmentsFieldMapper.map(reader);
        return new Resource1(__typename, fragments);
      }
    }
  }

  /**
   * One interval in which the resource is free; both ends are required.
   */
  public static class Available_time_interval {
    /**
     * Both timestamps use CustomType.TIMESTAMP, so reading and writing them go through the adapter
     * for that type in the ScalarTypeAdapters given to parse.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forCustomType("start_timestamp", "start_timestamp", null, false, CustomType.TIMESTAMP, Collections.emptyList()),
      ResponseField.forCustomType("end_timestamp", "end_timestamp", null, false, CustomType.TIMESTAMP, Collections.emptyList())
    };

    final String __typename;

    final Long start_timestamp;

    final Long end_timestamp;

    public Available_time_interval(String __typename, Long start_timestamp, Long end_timestamp) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.start_timestamp = Utils.checkNotNull(start_timestamp, "start_timestamp == null");
      this.end_timestamp = Utils.checkNotNull(end_timestamp, "end_timestamp == null");
    }

    public Long start_timestamp() {
      return this.start_timestamp;
    }

    public Long end_timestamp() {
      return this.end_timestamp;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], Available_time_interval.this.__typename);
          // The casts are needed because $responseFields is declared as the base ResponseField
          // array, while writeCustom takes a CustomTypeField.
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], Available_time_interval.this.start_timestamp);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[2], Available_time_interval.this.end_timestamp);
        }
      };
    }

    public static final class Mapper implements ResponseFieldMapper<Available_time_interval> {
      @Override
      public Available_time_interval map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // readCustomType returns whatever the TIMESTAMP adapter produces, assigned here as Long.
        final Long start_timestamp = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        final Long end_timestamp = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[2]);
        return new Available_time_interval(__typename, start_timestamp, end_timestamp);
      }
    }
  }

  /**
   * A booked interval. Unlike the other interval types, it also carries account_name and
   * owner_name.
   */
  public static class Booked {
    /**
     * The true flag on the last two entries marks them optional, which matches the constructor
     * leaving them unchecked.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forCustomType("start_timestamp", "start_timestamp", null, false, CustomType.TIMESTAMP, Collections.emptyList()),
      ResponseField.forCustomType("end_timestamp", "end_timestamp", null, false, CustomType.TIMESTAMP, Collections.emptyList()),
      ResponseField.forString("account_name", "account_name", null, true, Collections.emptyList()),
      ResponseField.forString("owner_name", "owner_name", null, true, Collections.emptyList())
    };

    final String __typename;

    final Long start_timestamp;

    final Long end_timestamp;

    final String account_name;

    final String owner_name;

    public Booked(String __typename, Long start_timestamp, Long end_timestamp, String account_name, String owner_name) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.start_timestamp = Utils.checkNotNull(start_timestamp, "start_timestamp == null");
      this.end_timestamp = Utils.checkNotNull(end_timestamp, "end_timestamp == null");
      // Stored as received; either name may be null when the server leaves it out.
      this.account_name = account_name;
      this.owner_name = owner_name;
    }

    public Long start_timestamp() {
      return this.start_timestamp;
    }

    public Long end_timestamp() {
      return this.end_timestamp;
    }

    public String account_name() {
      return this.account_name;
    }

    public String owner_name() {
      return this.owner_name;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], Booked.this.__typename);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], Booked.this.start_timestamp);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[2], Booked.this.end_timestamp);
          // A null name is written as null, so a round trip keeps a missing value missing.
          writer.writeString($responseFields[3], Booked.this.account_name);
          writer.writeString($responseFields[4], Booked.this.owner_name);
        }
      };
    }

    public static final class Mapper implements ResponseFieldMapper<Booked> {
      @Override
      public Booked map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final Long start_timestamp = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        final Long end_timestamp = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[2]);
        // Optional fields are read the same way as required ones; any null check is left to the
        // constructor, which skips these two.
        final String account_name = reader.readString($responseFields[3]);
        final String owner_name = reader.readString($responseFields[4]);
        return new Booked(__typename, start_timestamp, end_timestamp, account_name, owner_name);
      }
    }
  }

  /**
   * One buffer interval from the buffer list, with the same three required fields as an available
   * interval.
   */
  public static class Buffer {
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forCustomType("start_timestamp", "start_timestamp", null, false, CustomType.TIMESTAMP, Collections.emptyList()),
      ResponseField.forCustomType("end_timestamp", "end_timestamp", null, false, CustomType.TIMESTAMP, Collections.emptyList())
    };

    final String __typename;

    final Long start_timestamp;

    final Long end_timestamp;

    public Buffer(String __typename, Long start_timestamp, Long end_timestamp) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.start_timestamp = Utils.checkNotNull(start_timestamp, "start_timestamp == null");
      this.end_timestamp = Utils.checkNotNull(end_timestamp, "end_timestamp == null");
    }

    public Long start_timestamp() {
      return this.start_timestamp;
    }

    public Long end_timestamp() {
      return this.end_timestamp;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], Buffer.this.__typename);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], Buffer.this.start_timestamp);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[2], Buffer.this.end_timestamp);
        }
      };
    }

    public static final class Mapper implements ResponseFieldMapper<Buffer> {
      @Override
      public Buffer map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final Long start_timestamp = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        final Long end_timestamp = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[2]);
        return new Buffer(__typename, start_timestamp, end_timestamp);
      }
    }
  }

  /**
   * One service-hours interval, with the same three required fields and TIMESTAMP handling as the
   * other interval types.
   */
  public static class Service_hour {
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forCustomType("start_timestamp", "start_timestamp", null, false, CustomType.TIMESTAMP, Collections.emptyList()),
      ResponseField.forCustomType("end_timestamp", "end_timestamp", null, false, CustomType.TIMESTAMP, Collections.emptyList())
    };

    final String __typename;

    final Long start_timestamp;

    final Long end_timestamp;

    public Service_hour(String __typename, Long start_timestamp, Long end_timestamp) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.start_timestamp = Utils.checkNotNull(start_timestamp, "start_timestamp == null");
      this.end_timestamp = Utils.checkNotNull(end_timestamp, "end_timestamp == null");
    }

    public Long start_timestamp() {
      return this.start_timestamp;
    }

    public Long end_timestamp() {
      return this.end_timestamp;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], Service_hour.this.__typename);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], Service_hour.this.start_timestamp);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[2], Service_hour.this.end_timestamp);
        }
      };
    }

    public static final class Mapper implements ResponseFieldMapper<Service_hour> {
      @Override
      public Service_hour map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final Long start_timestamp = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        final Long end_timestamp = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[2]);
        return new Service_hour(__typename, start_timestamp, end_timestamp);
      }
    }
  }

  /**
   * A named slot in which the resource is available; the two timestamps are required and the name
   * is optional.
   */
  public static class Available_time_slot {
    /**
     * name carries the true flag, so it may be absent or null in the reply.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forCustomType("start_timestamp", "start_timestamp", null, false, CustomType.TIMESTAMP, Collections.emptyList()),
      ResponseField.forCustomType("end_timestamp", "end_timestamp", null, false, CustomType.TIMESTAMP, Collections.emptyList()),
      ResponseField.forString("name", "name", null, true, Collections.emptyList())
    };

    final String __typename;

    final Long start_timestamp;

    final Long end_timestamp;

    final String name;

    public Available_time_slot(String __typename, Long start_timestamp, Long end_timestamp, String name) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.start_timestamp = Utils.checkNotNull(start_timestamp, "start_timestamp == null");
      this.end_timestamp = Utils.checkNotNull(end_timestamp, "end_timestamp == null");
      // Stored unchecked, so name() may return null.
      this.name = name;
    }

    public Long start_timestamp() {
      return this.start_timestamp;
    }

    public Long end_timestamp() {
      return this.end_timestamp;
    }

    public String name() {
      return this.name;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], Available_time_slot.this.__typename);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], Available_time_slot.this.start_timestamp);
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[2], Available_time_slot.this.end_timestamp);
          writer.writeString($responseFields[3], Available_time_slot.this.name);
        }
      };
    }

    public static final class Mapper implements ResponseFieldMapper<Available_time_slot> {
      @Override
      public Available_time_slot map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final Long start_timestamp = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        final Long end_timestamp = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[2]);
        // Read after the two timestamps and passed through even when null.
        final String name = reader.readString($responseFields[3]);
        return new Available_time_slot(__typename, start_timestamp, end_timestamp, name);
      }
    }
  }
}
