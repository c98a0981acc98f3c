/*
 * Runs a paged GraphQL query for an organization's invoices, filtered by whether paid and upcoming
 * invoices are included. Each returned item carries an id, an optional title, a total and a paid
 * flag. Only organization_id is checked for null. The two ints and two booleans are primitives and
 * always have a value, so a Builder caller who skips them sends 0 and false. Parsing walks three
 * levels: Data.Mapper reads the optional invoices object, Invoices.Mapper reads its required items
 * list, and Item.Mapper builds each element. The marshallers write the same structure back in the
 * same field order.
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
import prilatia.net.optixapp.type.CustomType;

public final class InvoiceQuery implements Query<InvoiceQuery.Data, InvoiceQuery.Data, InvoiceQuery.Variables> {
  public static final String OPERATION_ID = "3b915f8235eaa191e01eccde40ad2113950191709ee46c720f47b46b1e7af37d";

  /**
   * Minified once at class load. The five $ variable names must equal the keys written in
   * Variables.marshal. The item selection includes __typename, which the Invoices and Item
   * constructors both require to be non-null.
   */
  public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify(
        "query Invoice($organization_id: ID!, $limit: Int!, $page: Int!, $include_paid: Boolean!, $include_upcoming: Boolean!) {\n"
        + "  invoices(organization_id: $organization_id, limit: $limit, page: $page, include_paid: $include_paid, include_upcoming: $include_upcoming) {\n"
        + "    __typename\n"
        + "    items {\n"
        + "      __typename\n"
        + "      invoice_id\n"
        + "      title\n"
        + "      total\n"
        + "      is_paid\n"
        + "    }\n"
        + "  }\n"
        + "}"
  );

  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "Invoice";
    }
  };

  private final InvoiceQuery.Variables variables;

  /**
   * Only organization_id can be null and is checked. limit and page are passed on with no range
   * check, so zero or negative values reach the server as given.
   */
  public InvoiceQuery(String organization_id, int limit, int page, boolean include_paid, boolean include_upcoming) {
    Utils.checkNotNull(organization_id, "organization_id == null");
    variables = new InvoiceQuery.Variables(organization_id, limit, page, include_paid, include_upcoming);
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
  public InvoiceQuery.Data wrapData(InvoiceQuery.Data data) {
    // The parsed Data is returned unchanged because data and result types are the same.
    return data;
  }

  @Override
  public InvoiceQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<InvoiceQuery.Data> responseFieldMapper() {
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
  public Response<InvoiceQuery.Data> parse(final BufferedSource source, final ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
  }

  @Override
  public Response<InvoiceQuery.Data> parse(final ByteString byteString, final ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    // A ByteString is copied into a new okio Buffer so the BufferedSource overload does the
    // parsing.
    return parse(new okio.Buffer().write(byteString), scalarTypeAdapters);
  }

  @Override
  public Response<InvoiceQuery.Data> parse(final BufferedSource source) throws IOException {
    return parse(source, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public Response<InvoiceQuery.Data> parse(final ByteString byteString) throws IOException {
    return parse(byteString, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public ByteString composeRequestBody(final ScalarTypeAdapters scalarTypeAdapters) {
    // Defaults send the full query text and no persisted-query id.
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
   * Unset primitives default to 0 and false. For example, builder().organization_id("o").build()
   * sends limit 0, page 0, include_paid false and include_upcoming false. Only a missing
   * organization_id makes build() throw.
   */
  public static final class Builder {
    private String organization_id;

    private int limit;

    private int page;

    private boolean include_paid;

    private boolean include_upcoming;

    Builder() {
    }

    public Builder organization_id(String organization_id) {
      this.organization_id = organization_id;
      return this;
    }

    public Builder limit(int limit) {
      this.limit = limit;
      return this;
    }

    public Builder page(int page) {
      this.page = page;
      return this;
    }

    public Builder include_paid(boolean include_paid) {
      this.include_paid = include_paid;
      return this;
    }

    public Builder include_upcoming(boolean include_upcoming) {
      this.include_upcoming = include_upcoming;
      return this;
    }

    public InvoiceQuery build() {
      Utils.checkNotNull(organization_id, "organization_id == null");
      return new InvoiceQuery(organization_id, limit, page, include_paid, include_upcoming);
    }
  }

  public static final class Variables extends Operation.Variables {
    private final String organization_id;

    private final int limit;

    private final int page;

    private final boolean include_paid;

    private final boolean include_upcoming;

    Variables(String organization_id, int limit, int page, boolean include_paid, boolean include_upcoming) {
      this.organization_id = organization_id;
      this.limit = limit;
      this.page = page;
      this.include_paid = include_paid;
      this.include_upcoming = include_upcoming;
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Writes five keys in declaration order. For instance, organization_id "o", limit 20,
          // page 2, include_paid false and include_upcoming true become the variables
          // organization_id "o", limit 20, page 2, include_paid false and include_upcoming true,
          // with the ints as JSON numbers and the flags as booleans.
          writer.writeString("organization_id", organization_id);
          writer.writeInt("limit", limit);
          writer.writeInt("page", page);
          writer.writeBoolean("include_paid", include_paid);
          writer.writeBoolean("include_upcoming", include_upcoming);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * invoices is optional at the top level, so Data may hold null when the server returns no
     * result object.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("invoices", "invoices", null, true, Collections.emptyList())
    };

    final Invoices invoices;

    public Data(Invoices invoices) {
      this.invoices = invoices;
    }

    public Invoices invoices() {
      return this.invoices;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Guards against a null invoices before calling its marshaller, and writes a null object
          // in that case.
          writer.writeObject($responseFields[0], Data.this.invoices != null ? Data.this.invoices.marshaller() : null);
        }
      };
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * Built once per Data.Mapper. Its own Item.Mapper is reused for every element read through
       * it.
       */
      final Invoices.Mapper invoicesFieldMapper = new Invoices.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The ObjectReader is invoked only for a present object. A null invoices field gives Data
        // a null invoices.
        final Invoices invoices = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<Invoices>() {
          @Override
          public Invoices read(ResponseReader reader) {
            return invoicesFieldMapper.map(reader);
          }
        });
        return new Data(invoices);
      }
    }
  }

  public static class Invoices {
    /**
     * items is declared non-optional. The constructor also rejects a null list, so an Invoices
     * always has a list, though the list may be empty.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forList("items", "items", null, false, Collections.emptyList())
    };

    final String __typename;

    final List<Item> items;

    public Invoices(String __typename, List<Item> items) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      // Both checks throw on null, which makes mapping fail for a response whose invoices object
      // lacks __typename or items.
      this.items = Utils.checkNotNull(items, "items == null");
    }

    public List<Item> items() {
      return this.items;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], Invoices.this.__typename);
          // The ListWriter receives the raw list and casts it back to Item. Each element is
          // written as a nested object through that Item's own marshaller, in list order.
          writer.writeList($responseFields[1], Invoices.this.items, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (Item item : (List<Item>) items) {
                listItemWriter.writeObject(item.marshaller());
              }
            }
          });
        }
      };
    }

    public static final class Mapper implements ResponseFieldMapper<Invoices> {
      final Item.Mapper itemFieldMapper = new Item.Mapper();

      @Override
      public Invoices map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // Each list element is mapped by the shared Item.Mapper through a nested ObjectReader. The
        // resulting list keeps the server's order.
        final List<Item> items = reader.readList($responseFields[1], new ResponseReader.ListReader<Item>() {
          @Override
          public Item read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<Item>() {
              @Override
              public Item read(ResponseReader reader) {
                return itemFieldMapper.map(reader);
              }
            });
          }
        });
        return new Invoices(__typename, items);
      }
    }
  }

  public static class Item {
    /**
     * Field order is fixed: __typename, invoice_id, title, total, is_paid at indexes 0 to 4.
     * Mapper and marshaller both index into this array, so the order must stay in step with them.
     * invoice_id is a custom ID scalar, and title is the only optional field.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forCustomType("invoice_id", "invoice_id", null, false, CustomType.ID, Collections.emptyList()),
      ResponseField.forString("title", "title", null, true, Collections.emptyList()),
      ResponseField.forDouble("total", "total", null, false, Collections.emptyList()),
      ResponseField.forBoolean("is_paid", "is_paid", null, false, Collections.emptyList())
    };

    final String __typename;

    final String invoice_id;

    final String title;

    final double total;

    final boolean is_paid;

    /**
     * __typename and invoice_id must be non-null, and a null in either throws. title may be null.
     * total and is_paid are primitives and always hold a value.
     */
    public Item(String __typename, String invoice_id, String title, double total, boolean is_paid) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.invoice_id = Utils.checkNotNull(invoice_id, "invoice_id == null");
      this.title = title;
      this.total = total;
      this.is_paid = is_paid;
    }

    public String invoice_id() {
      return this.invoice_id;
    }

    /**
     * May return null, because title is the one optional field in the item selection.
     */
    public String title() {
      return this.title;
    }

    public double total() {
      return this.total;
    }

    public boolean is_paid() {
      return this.is_paid;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], Item.this.__typename);
          // invoice_id goes out through the custom-scalar path for CustomType.ID, so it is encoded
          // by whichever adapter that type has in the ScalarTypeAdapters in use.
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], Item.this.invoice_id);
          writer.writeString($responseFields[2], Item.this.title);
          writer.writeDouble($responseFields[3], Item.this.total);
          writer.writeBoolean($responseFields[4], Item.this.is_paid);
        }
      };
    }

    public static final class Mapper implements ResponseFieldMapper<Item> {
      @Override
      public Item map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // Decoded through the adapter registered for CustomType.ID and returned as a String. The
        // constructor then rejects the item if the result is null.
        final String invoice_id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        final String title = reader.readString($responseFields[2]);
        final double total = reader.readDouble($responseFields[3]);
        final boolean is_paid = reader.readBoolean($responseFields[4]);
        // The constructor's null checks run last, after all five fields are read, so one bad item
        // fails the whole invoices list.
        return new Item(__typename, invoice_id, title, total, is_paid);
      }
    }
  }
}
