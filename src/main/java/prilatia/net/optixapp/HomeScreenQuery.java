/*
 * Requests the home screen's three sections in one query that takes no arguments, and maps the
 * reply into a tree of immutable objects rooted at Data. SimpleOperationResponseParser calls
 * Data.Mapper, which reads each optional section through its own nested mapper. Each section holds
 * a required items list, and its elements are mapped one at a time by a mapper created once per
 * section mapper. Every marshaller writes fields in the index order of its $responseFields array,
 * mirroring how the matching Mapper reads them, so the two must change together.
 */
package prilatia.net.optixapp;

import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ScalarTypeAdapters;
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
 * The home screen sections the app shows: articles (Item1), resource availability (Item2) and product
 * collections (Item5). A resource_availability selects the same fields as one resource of
 * ResourceAvailabilityGroupQuery, so it is read into that class.
 */
public final class HomeScreenQuery implements Query<HomeScreenQuery.Data, HomeScreenQuery.Data, Operation.Variables> {
  /**
   * Returned unchanged by operationId(). OperationRequestBodyComposer uses it as the
   * persisted-query identifier when autoPersistQueries is true.
   */
  public static final String OPERATION_ID = "a7a34e4948b5de81e9e48a58c03ac820cbb3e70841ea9e360cb81cde62f06bd2";

  /**
   * The operation text is followed by four fragment definitions, each on its own line, so one
   * string carries ResourceFragment (which the availability selection spreads) along with the
   * other three. The fields selected under resource_availability must stay the same as those read
   * by ResourceAvailabilityGroupQuery.Resource.Mapper, which parses them. The whole string is
   * minified once, when the class loads.
   */
  public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify(
        "query HomeScreen {\n"
        + "  articles {\n"
        + "    __typename\n"
        + "    items {\n"
        + "      __typename\n"
        + "      url\n"
        + "      title\n"
        + "      description\n"
        + "      image\n"
        + "      link_target\n"
        + "    }\n"
        + "  }\n"
        + "  availability {\n"
        + "    __typename\n"
        + "    items {\n"
        + "      __typename\n"
        + "      resource_availability {\n"
        + "        __typename\n"
        + "        resource {\n"
        + "          __typename\n"
        + "          ...ResourceFragment\n"
        + "        }\n"
        + "        available_time_intervals {\n"
        + "          __typename\n"
        + "          start_timestamp\n"
        + "          end_timestamp\n"
        + "        }\n"
        + "        booked {\n"
        + "          __typename\n"
        + "          start_timestamp\n"
        + "          end_timestamp\n"
        + "          account_name\n"
        + "          owner_name\n"
        + "        }\n"
        + "        buffer {\n"
        + "          __typename\n"
        + "          start_timestamp\n"
        + "          end_timestamp\n"
        + "        }\n"
        + "        service_hours {\n"
        + "          __typename\n"
        + "          start_timestamp\n"
        + "          end_timestamp\n"
        + "        }\n"
        + "        available_time_slots {\n"
        + "          __typename\n"
        + "          start_timestamp\n"
        + "          end_timestamp\n"
        + "          name\n"
        + "        }\n"
        + "      }\n"
        + "    }\n"
        + "  }\n"
        + "  product_collections {\n"
        + "    __typename\n"
        + "    items {\n"
        + "      __typename\n"
        + "      product_collection {\n"
        + "        __typename\n"
        + "        product_collection_id\n"
        + "        name\n"
        + "        description\n"
        + "        image {\n"
        + "          __typename\n"
        + "          url\n"
        + "        }\n"
        + "      }\n"
        + "    }\n"
        + "  }\n"
        + "}"
        + "\n" + ResourceFragment.FRAGMENT_DEFINITION
        + "\n" + ImageFragment.FRAGMENT_DEFINITION
        + "\n" + ResourceTypeFragment.FRAGMENT_DEFINITION
        + "\n" + ResourceTypeGroupFragment.FRAGMENT_DEFINITION
  );

  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "HomeScreen";
    }
  };

  private final Operation.Variables variables;

  /**
   * The query takes no arguments, so it uses the library's shared empty variables object.
   */
  public HomeScreenQuery() {
    this.variables = Operation.EMPTY_VARIABLES;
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
  public HomeScreenQuery.Data wrapData(HomeScreenQuery.Data data) {
    return data;
  }

  @Override
  public Operation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<HomeScreenQuery.Data> responseFieldMapper() {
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
  public Response<HomeScreenQuery.Data> parse(final BufferedSource source, final ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
  }

  @Override
  public Response<HomeScreenQuery.Data> parse(final ByteString byteString, final ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    return parse(new okio.Buffer().write(byteString), scalarTypeAdapters);
  }

  @Override
  public Response<HomeScreenQuery.Data> parse(final BufferedSource source) throws IOException {
    return parse(source, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public Response<HomeScreenQuery.Data> parse(final ByteString byteString) throws IOException {
    return parse(byteString, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public ByteString composeRequestBody(final ScalarTypeAdapters scalarTypeAdapters) {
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
   * Has nothing to set, so build() gives the same result as the public constructor.
   */
  public static final class Builder {
    Builder() {
    }

    public HomeScreenQuery build() {
      return new HomeScreenQuery();
    }
  }

  public static class Data implements Operation.Data {
    /**
     * All three sections are optional. A section that is null in the reply becomes a null field
     * here rather than a failure, so callers must null-check each accessor.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("articles", "articles", null, true, Collections.emptyList()),
      ResponseField.forObject("availability", "availability", null, true, Collections.emptyList()),
      ResponseField.forObject("product_collections", "product_collections", null, true, Collections.emptyList())
    };

    final Articles articles;

    final Availability availability;

    final Product_collections product_collections;

    /**
     * No null checks here: any section may be missing independently of the others.
     */
    public Data(Articles articles, Availability availability, Product_collections product_collections) {
      this.articles = articles;
      this.availability = availability;
      this.product_collections = product_collections;
    }

    public Articles articles() {
      return this.articles;
    }

    public Availability availability() {
      return this.availability;
    }

    public Product_collections product_collections() {
      return this.product_collections;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Each guard avoids calling marshaller() on a missing section. writeObject then receives
          // null for that field.
          writer.writeObject($responseFields[0], Data.this.articles != null ? Data.this.articles.marshaller() : null);
          writer.writeObject($responseFields[1], Data.this.availability != null ? Data.this.availability.marshaller() : null);
          writer.writeObject($responseFields[2], Data.this.product_collections != null ? Data.this.product_collections.marshaller() : null);
        }
      };
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * Each section mapper is created with Data.Mapper and reused for every map call.
       */
      final Articles.Mapper articlesFieldMapper = new Articles.Mapper();

      final Availability.Mapper availabilityFieldMapper = new Availability.Mapper();

      final Product_collections.Mapper product_collectionsFieldMapper = new Product_collections.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // Sections are read in $responseFields order. A section that is null in the reply comes
        // back as null, and its mapper is not called.
        final Articles articles = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<Articles>() {
          @Override
          public Articles read(ResponseReader reader) {
            return articlesFieldMapper.map(reader);
          }
        });
        final Availability availability = reader.readObject($responseFields[1], new ResponseReader.ObjectReader<Availability>() {
          @Override
          public Availability read(ResponseReader reader) {
            return availabilityFieldMapper.map(reader);
          }
        });
        final Product_collections product_collections = reader.readObject($responseFields[2], new ResponseReader.ObjectReader<Product_collections>() {
          @Override
          public Product_collections read(ResponseReader reader) {
            return product_collectionsFieldMapper.map(reader);
          }
        });
        return new Data(articles, availability, product_collections);
      }
    }
  }

  public static class Articles {
    /**
     * Index 0 __typename, index 1 items. Both are non-optional, so items may be empty but not
     * null.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forList("items", "items", null, false, Collections.emptyList())
    };

    final String __typename;

    final List<Item1> items;

    /**
     * Throws NullPointerException when __typename or items is null.
     */
    public Articles(String __typename, List<Item1> items) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.items = Utils.checkNotNull(items, "items == null");
    }

    public List<Item1> items() {
      return this.items;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], Articles.this.__typename);
          // Each Item1 writes itself as a nested object through its own marshaller, in
          // Item1.$responseFields order.
          writer.writeList($responseFields[1], Articles.this.items, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (Item1 item : (List<Item1>) items) {
                listItemWriter.writeObject(item.marshaller());
              }
            }
          });
        }
      };
    }

    public static final class Mapper implements ResponseFieldMapper<Articles> {
      /**
       * Created once per Articles.Mapper and shared by every list element. Item1.Mapper has no
       * fields, so nothing carries over between elements.
       */
      final Item1.Mapper item1FieldMapper = new Item1.Mapper();

      @Override
      public Articles map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // Items keep reply order. Each element is an object read by the shared item1FieldMapper.
        final List<Item1> items = reader.readList($responseFields[1], new ResponseReader.ListReader<Item1>() {
          @Override
          public Item1 read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<Item1>() {
              @Override
              public Item1 read(ResponseReader reader) {
                return item1FieldMapper.map(reader);
              }
            });
          }
        });
        return new Articles(__typename, items);
      }
    }
  }

  public static class Item1 {
    /**
     * Index order: 0 __typename, 1 url, 2 title, 3 description, 4 image, 5 link_target. Only
     * __typename and url are non-optional, and only those two are null-checked in the constructor.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forString("url", "url", null, false, Collections.emptyList()),
      ResponseField.forString("title", "title", null, true, Collections.emptyList()),
      ResponseField.forString("description", "description", null, true, Collections.emptyList()),
      ResponseField.forString("image", "image", null, true, Collections.emptyList()),
      ResponseField.forString("link_target", "link_target", null, true, Collections.emptyList())
    };

    final String __typename;

    final String url;

    final String title;

    final String description;

    /**
     * A plain string here, unlike Product_collection, where image is a nested Image object holding
     * its own optional url.
     */
    final String image;

    final String link_target;

    /**
     * Throws NullPointerException when __typename or url is null. The other four values are stored
     * as given, null included.
     */
    public Item1(String __typename, String url, String title, String description, String image, String link_target) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.url = Utils.checkNotNull(url, "url == null");
      this.title = title;
      this.description = description;
      this.image = image;
      this.link_target = link_target;
    }

    public String url() {
      return this.url;
    }

    public String title() {
      return this.title;
    }

    public String description() {
      return this.description;
    }

    public String image() {
      return this.image;
    }

    public String link_target() {
      return this.link_target;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], Item1.this.__typename);
          writer.writeString($responseFields[1], Item1.this.url);
          writer.writeString($responseFields[2], Item1.this.title);
          writer.writeString($responseFields[3], Item1.this.description);
          writer.writeString($responseFields[4], Item1.this.image);
          writer.writeString($responseFields[5], Item1.this.link_target);
        }
      };
    }

    public static final class Mapper implements ResponseFieldMapper<Item1> {
      @Override
      public Item1 map(ResponseReader reader) {
        // Reads follow index order. A null url from the reply makes the constructor below throw.
        final String __typename = reader.readString($responseFields[0]);
        final String url = reader.readString($responseFields[1]);
        final String title = reader.readString($responseFields[2]);
        final String description = reader.readString($responseFields[3]);
        final String image = reader.readString($responseFields[4]);
        final String link_target = reader.readString($responseFields[5]);
        return new Item1(__typename, url, title, description, image, link_target);
      }
    }
  }

  public static class Availability {
    /**
     * Same layout as Articles: index 0 __typename, index 1 a required items list that may be empty
     * but not null.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forList("items", "items", null, false, Collections.emptyList())
    };

    final String __typename;

    final List<Item2> items;

    public Availability(String __typename, List<Item2> items) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.items = Utils.checkNotNull(items, "items == null");
    }

    public List<Item2> items() {
      return this.items;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], Availability.this.__typename);
          // Each Item2 writes itself as a nested object through its own marshaller.
          writer.writeList($responseFields[1], Availability.this.items, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (Item2 item : (List<Item2>) items) {
                listItemWriter.writeObject(item.marshaller());
              }
            }
          });
        }
      };
    }

    public static final class Mapper implements ResponseFieldMapper<Availability> {
      /**
       * Created once per Availability.Mapper and shared by every list element.
       */
      final Item2.Mapper item2FieldMapper = new Item2.Mapper();

      @Override
      public Availability map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // Items keep reply order. Each element is an object read by the shared item2FieldMapper.
        final List<Item2> items = reader.readList($responseFields[1], new ResponseReader.ListReader<Item2>() {
          @Override
          public Item2 read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<Item2>() {
              @Override
              public Item2 read(ResponseReader reader) {
                return item2FieldMapper.map(reader);
              }
            });
          }
        });
        return new Availability(__typename, items);
      }
    }
  }

  public static class Item2 {
    /**
     * Index 1 is an optional object field, so an item may arrive without resource_availability.
     * Only __typename is required.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forObject("resource_availability", "resource_availability", null, true, Collections.emptyList())
    };

    final String __typename;

    /**
     * May be null. When present, it is an instance of ResourceAvailabilityGroupQuery.Resource, not
     * a type declared here.
     */
    final ResourceAvailabilityGroupQuery.Resource resource_availability;

    public Item2(String __typename, ResourceAvailabilityGroupQuery.Resource resource_availability) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.resource_availability = resource_availability;
    }

    public ResourceAvailabilityGroupQuery.Resource resource_availability() {
      return this.resource_availability;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], Item2.this.__typename);
          // Writing delegates to ResourceAvailabilityGroupQuery.Resource's own marshaller, so the
          // nested shape follows that class's field array rather than one in this file.
          writer.writeObject($responseFields[1], Item2.this.resource_availability != null ? Item2.this.resource_availability.marshaller() : null);
        }
      };
    }

    public static final class Mapper implements ResponseFieldMapper<Item2> {
      /**
       * A mapper from the other query class, created once per Item2.Mapper and reused for every
       * item.
       */
      final ResourceAvailabilityGroupQuery.Resource.Mapper resource_availabilityFieldMapper = new ResourceAvailabilityGroupQuery.Resource.Mapper();

      @Override
      public Item2 map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // A null resource_availability in the reply comes back as null, and the mapper is not
        // called.
        final ResourceAvailabilityGroupQuery.Resource resource_availability = reader.readObject($responseFields[1], new ResponseReader.ObjectReader<ResourceAvailabilityGroupQuery.Resource>() {
          @Override
          public ResourceAvailabilityGroupQuery.Resource read(ResponseReader reader) {
            return resource_availabilityFieldMapper.map(reader);
          }
        });
        return new Item2(__typename, resource_availability);
      }
    }
  }

  public static class Product_collections {
    /**
     * Same layout as Articles: index 0 __typename, index 1 a required items list that may be empty
     * but not null.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forList("items", "items", null, false, Collections.emptyList())
    };

    final String __typename;

    final List<Item5> items;

    public Product_collections(String __typename, List<Item5> items) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.items = Utils.checkNotNull(items, "items == null");
    }

    public List<Item5> items() {
      return this.items;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], Product_collections.this.__typename);
          // Each Item5 writes itself as a nested object through its own marshaller.
          writer.writeList($responseFields[1], Product_collections.this.items, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (Item5 item : (List<Item5>) items) {
                listItemWriter.writeObject(item.marshaller());
              }
            }
          });
        }
      };
    }

    public static final class Mapper implements ResponseFieldMapper<Product_collections> {
      /**
       * Created once per Product_collections.Mapper and shared by every list element.
       */
      final Item5.Mapper item5FieldMapper = new Item5.Mapper();

      @Override
      public Product_collections map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // Items keep reply order. Each element is an object read by the shared item5FieldMapper.
        final List<Item5> items = reader.readList($responseFields[1], new ResponseReader.ListReader<Item5>() {
          @Override
          public Item5 read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<Item5>() {
              @Override
              public Item5 read(ResponseReader reader) {
                return item5FieldMapper.map(reader);
              }
            });
          }
        });
        return new Product_collections(__typename, items);
      }
    }
  }

  public static class Item5 {
    /**
     * Index 1 is an optional object, so an item may carry no product_collection. Only __typename
     * is required.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forObject("product_collection", "product_collection", null, true, Collections.emptyList())
    };

    final String __typename;

    final Product_collection product_collection;

    public Item5(String __typename, Product_collection product_collection) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.product_collection = product_collection;
    }

    public Product_collection product_collection() {
      return this.product_collection;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], Item5.this.__typename);
          // The null guard avoids calling marshaller() on a missing collection. writeObject then
          // receives null.
          writer.writeObject($responseFields[1], Item5.this.product_collection != null ? Item5.this.product_collection.marshaller() : null);
        }
      };
    }

    public static final class Mapper implements ResponseFieldMapper<Item5> {
      final Product_collection.Mapper product_collectionFieldMapper = new Product_collection.Mapper();

      @Override
      public Item5 map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // A null product_collection in the reply comes back as null, and the mapper is not called.
        final Product_collection product_collection = reader.readObject($responseFields[1], new ResponseReader.ObjectReader<Product_collection>() {
          @Override
          public Product_collection read(ResponseReader reader) {
            return product_collectionFieldMapper.map(reader);
          }
        });
        return new Item5(__typename, product_collection);
      }
    }
  }

  public static class Product_collection {
    /**
     * Index order: 0 __typename, 1 product_collection_id, 2 name, 3 description, 4 image. Index 1
     * is a custom scalar typed CustomType.ID, and only __typename and product_collection_id are
     * non-optional.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forCustomType("product_collection_id", "product_collection_id", null, false, CustomType.ID, Collections.emptyList()),
      ResponseField.forString("name", "name", null, true, Collections.emptyList()),
      ResponseField.forString("description", "description", null, true, Collections.emptyList()),
      ResponseField.forObject("image", "image", null, true, Collections.emptyList())
    };

    final String __typename;

    /**
     * Never null once constructed. The ID custom scalar is decoded through the ScalarTypeAdapters
     * given to parse and stored as a String.
     */
    final String product_collection_id;

    final String name;

    final String description;

    final Image image;

    public Product_collection(String __typename, String product_collection_id, String name, String description, Image image) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      // Throws NullPointerException when __typename or product_collection_id is null. name,
      // description and image may be null.
      this.product_collection_id = Utils.checkNotNull(product_collection_id, "product_collection_id == null");
      this.name = name;
      this.description = description;
      this.image = image;
    }

    public String product_collection_id() {
      return this.product_collection_id;
    }

    public String name() {
      return this.name;
    }

    public String description() {
      return this.description;
    }

    public Image image() {
      return this.image;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], Product_collection.this.__typename);
          // The cast is needed because writeCustom takes a CustomTypeField while $responseFields
          // is typed as plain ResponseField. The entry at index 1 must therefore stay a
          // custom-type field.
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], Product_collection.this.product_collection_id);
          writer.writeString($responseFields[2], Product_collection.this.name);
          writer.writeString($responseFields[3], Product_collection.this.description);
          // The null guard avoids calling marshaller() on a missing image. writeObject then
          // receives null.
          writer.writeObject($responseFields[4], Product_collection.this.image != null ? Product_collection.this.image.marshaller() : null);
        }
      };
    }

    public static final class Mapper implements ResponseFieldMapper<Product_collection> {
      /**
       * Created once per Product_collection.Mapper and reused. Image.Mapper has no fields, so
       * nothing carries over between calls.
       */
      final Image.Mapper imageFieldMapper = new Image.Mapper();

      @Override
      public Product_collection map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // Same cast as in the marshaller. The scalar adapters decide how the raw ID is turned into
        // the String held here.
        final String product_collection_id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        final String name = reader.readString($responseFields[2]);
        final String description = reader.readString($responseFields[3]);
        // A null image in the reply comes back as null, and imageFieldMapper is not called.
        final Image image = reader.readObject($responseFields[4], new ResponseReader.ObjectReader<Image>() {
          @Override
          public Image read(ResponseReader reader) {
            return imageFieldMapper.map(reader);
          }
        });
        return new Product_collection(__typename, product_collection_id, name, description, image);
      }
    }
  }

  public static class Image {
    /**
     * Index 0 __typename is required and null-checked. Index 1 url is optional and stored as
     * given.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forString("url", "url", null, true, Collections.emptyList())
    };

    final String __typename;

    final String url;

    public Image(String __typename, String url) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.url = url;
    }

    public String url() {
      return this.url;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], Image.this.__typename);
          writer.writeString($responseFields[1], Image.this.url);
        }
      };
    }

    public static final class Mapper implements ResponseFieldMapper<Image> {
      @Override
      public Image map(ResponseReader reader) {
        // Reads both fields by index. A null url stays null, while a null __typename makes the
        // constructor throw.
        final String __typename = reader.readString($responseFields[0]);
        final String url = reader.readString($responseFields[1]);
        return new Image(__typename, url);
      }
    }
  }
}
