/*
 * Sends a GraphQL query that takes no arguments and asks for the list of canvases, then turns the
 * JSON reply into immutable Data and Canvase objects. Every parse overload ends in
 * SimpleOperationResponseParser, which calls responseFieldMapper(). Data.Mapper then reads the
 * canvases list and passes each element to one shared Canvase.Mapper. The marshaller() methods on
 * Data and Canvase run the same path in reverse, writing fields in the index order of each
 * $responseFields array. composeRequestBody builds the outgoing request body from queryDocument()
 * and variables().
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

/**
 * The venue's canvases (web pages) listed in the menu.
 */
public final class CanvasListQuery implements Query<CanvasListQuery.Data, CanvasListQuery.Data, Operation.Variables> {
  /**
   * Returned unchanged by operationId(). OperationRequestBodyComposer sends it as the
   * persisted-query identifier when autoPersistQueries is true.
   */
  public static final String OPERATION_ID = "05adc279504934e3c5fd7f9c9a20a0fcaa09b2230eef8e1a92ec42e1da49e591";

  /**
   * Minified once, when the class loads, and reused for every request. The field names selected
   * here must stay in step with Canvase.$responseFields, because the mapper looks up each reply
   * value under those names.
   */
  public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify(
        "query CanvasList {\n"
        + "  canvases {\n"
        + "    __typename\n"
        + "    title\n"
        + "    url\n"
        + "    native_loading\n"
        + "    personal_token\n"
        + "  }\n"
        + "}"
  );

  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "CanvasList";
    }
  };

  private final Operation.Variables variables;

  /**
   * The query takes no arguments, so it uses the library's shared empty variables object.
   */
  public CanvasListQuery() {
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
  public CanvasListQuery.Data wrapData(CanvasListQuery.Data data) {
    return data;
  }

  @Override
  public Operation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<CanvasListQuery.Data> responseFieldMapper() {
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
  public Response<CanvasListQuery.Data> parse(final BufferedSource source, final ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
  }

  @Override
  public Response<CanvasListQuery.Data> parse(final ByteString byteString, final ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    return parse(new okio.Buffer().write(byteString), scalarTypeAdapters);
  }

  @Override
  public Response<CanvasListQuery.Data> parse(final BufferedSource source) throws IOException {
    return parse(source, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public Response<CanvasListQuery.Data> parse(final ByteString byteString) throws IOException {
    return parse(byteString, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public ByteString composeRequestBody(final ScalarTypeAdapters scalarTypeAdapters) {
    // With no flags given, the body omits automatic persisted queries and carries the full
    // document text.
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

    public CanvasListQuery build() {
      return new CanvasListQuery();
    }
  }

  public static class Data implements Operation.Data {
    /**
     * Holds a single entry, which both marshal and Mapper reach at index 0. Its optional flag is
     * false, and the constructor rejects a null list.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forList("canvases", "canvases", null, false, Collections.emptyList())
    };

    /**
     * Never null once constructed. It may be empty, and readList keeps elements in reply order.
     */
    final List<Canvase> canvases;

    public Data(List<Canvase> canvases) {
      this.canvases = Utils.checkNotNull(canvases, "canvases == null");
    }

    public List<Canvase> canvases() {
      return this.canvases;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Each canvas writes itself as a nested object through its own marshaller, which gives
          // back the shape that Canvase.Mapper reads.
          writer.writeList($responseFields[0], Data.this.canvases, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (Canvase item : (List<Canvase>) items) {
                listItemWriter.writeObject(item.marshaller());
              }
            }
          });
        }
      };
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * Created once per Data.Mapper and reused for every list element. Canvase.Mapper has no
       * fields, so nothing carries over between elements.
       */
      final Canvase.Mapper canvaseFieldMapper = new Canvase.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        final List<Canvase> canvases = reader.readList($responseFields[0], new ResponseReader.ListReader<Canvase>() {
          @Override
          public Canvase read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<Canvase>() {
              @Override
              public Canvase read(ResponseReader reader) {
                return canvaseFieldMapper.map(reader);
              }
            });
          }
        });
        return new Data(canvases);
      }
    }
  }

  public static class Canvase {
    /**
     * Reads and writes go by index: 0 __typename, 1 title, 2 url, 3 native_loading, 4
     * personal_token. Only __typename and url are non-optional, and they are the two values the
     * constructor null-checks.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forString("title", "title", null, true, Collections.emptyList()),
      ResponseField.forString("url", "url", null, false, Collections.emptyList()),
      ResponseField.forBoolean("native_loading", "native_loading", null, true, Collections.emptyList()),
      ResponseField.forString("personal_token", "personal_token", null, true, Collections.emptyList())
    };

    final String __typename;

    final String title;

    final String url;

    final Boolean native_loading;

    final String personal_token;

    /**
     * Throws NullPointerException with the given message when __typename or url is null. The other
     * three values are stored as given, null included.
     */
    public Canvase(String __typename, String title, String url, Boolean native_loading, String personal_token) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.title = title;
      this.url = Utils.checkNotNull(url, "url == null");
      this.native_loading = native_loading;
      this.personal_token = personal_token;
    }

    public String title() {
      return this.title;
    }

    public String url() {
      return this.url;
    }

    /**
     * A boxed Boolean that may be null, so callers need a null check before unboxing it.
     */
    public Boolean native_loading() {
      return this.native_loading;
    }

    public String personal_token() {
      return this.personal_token;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // __typename has no accessor but is still written, so the output keeps every field the
          // mapper expects.
          writer.writeString($responseFields[0], Canvase.this.__typename);
          writer.writeString($responseFields[1], Canvase.this.title);
          writer.writeString($responseFields[2], Canvase.this.url);
          writer.writeBoolean($responseFields[3], Canvase.this.native_loading);
          writer.writeString($responseFields[4], Canvase.this.personal_token);
        }
      };
    }

    public static final class Mapper implements ResponseFieldMapper<Canvase> {
      @Override
      public Canvase map(ResponseReader reader) {
        // Reads follow the $responseFields index order. A null __typename or url makes the
        // constructor below throw.
        final String __typename = reader.readString($responseFields[0]);
        final String title = reader.readString($responseFields[1]);
        final String url = reader.readString($responseFields[2]);
        final Boolean native_loading = reader.readBoolean($responseFields[3]);
        final String personal_token = reader.readString($responseFields[4]);
        return new Canvase(__typename, title, url, native_loading, personal_token);
      }
    }
  }
}
