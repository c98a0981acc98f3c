/*
 * Describes one GraphQL query that looks up a single invoice by id, returning its id, title, total
 * and paid flag, and converts between that query's request and response forms. The id, checked for
 * null by the constructor or Builder, is held in Variables and written by its marshaller when
 * composeRequestBody assembles the body around QUERY_DOCUMENT. parse hands the response to the
 * library parser, which calls responseFieldMapper; Data.Mapper reads the optional invoice object
 * and passes it to Invoice.Mapper. The Invoice field list drives both reading and writing by
 * index, and its invoice_id goes through the project's CustomType.ID scalar rather than a plain
 * string read.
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
import okio.BufferedSource;
import okio.ByteString;
import prilatia.net.optixapp.type.CustomType;

public final class InvoiceDetailQuery implements Query<InvoiceDetailQuery.Data, InvoiceDetailQuery.Data, InvoiceDetailQuery.Variables> {
  /**
   * Opaque identifier string returned unchanged by operationId().
   */
  public static final String OPERATION_ID = "f6616f7063b63e315d2a6377a198e7a212718123490fc19d62fcf034819142b8";

  /**
   * $invoice_id must match the key Variables writes; the selection set lists the fields
   * Invoice.Mapper reads, in the same order as Invoice.$responseFields.
   */
  public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify(
        "query InvoiceDetail($invoice_id: ID!) {\n"
        + "  invoice(invoice_id: $invoice_id) {\n"
        + "    __typename\n"
        + "    invoice_id\n"
        + "    title\n"
        + "    total\n"
        + "    is_paid\n"
        + "  }\n"
        + "}"
  );

  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "InvoiceDetail";
    }
  };

  private final InvoiceDetailQuery.Variables variables;

  /**
   * Only null is rejected; an empty id reaches the request unchanged.
   */
  public InvoiceDetailQuery(String invoice_id) {
    Utils.checkNotNull(invoice_id, "invoice_id == null");
    variables = new InvoiceDetailQuery.Variables(invoice_id);
  }

  @Override
  public String operationId() {
    return OPERATION_ID;
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  /**
   * Data is both the raw and the wrapped result type, so no conversion happens.
   */
  @Override
  public InvoiceDetailQuery.Data wrapData(InvoiceDetailQuery.Data data) {
    return data;
  }

  @Override
  public InvoiceDetailQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<InvoiceDetailQuery.Data> responseFieldMapper() {
    return new Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * The given adapters reach the parser, which is where the custom ID scalar gets decoded; the
   * one-argument overloads pass ScalarTypeAdapters.DEFAULT.
   */
  @Override
  public Response<InvoiceDetailQuery.Data> parse(final BufferedSource source, final ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
  }

  /**
   * Wraps the bytes in a new okio Buffer and reuses the BufferedSource path.
   */
  @Override
  public Response<InvoiceDetailQuery.Data> parse(final ByteString byteString, final ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    return parse(new okio.Buffer().write(byteString), scalarTypeAdapters);
  }

  @Override
  public Response<InvoiceDetailQuery.Data> parse(final BufferedSource source) throws IOException {
    return parse(source, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public Response<InvoiceDetailQuery.Data> parse(final ByteString byteString) throws IOException {
    return parse(byteString, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public ByteString composeRequestBody(final ScalarTypeAdapters scalarTypeAdapters) {
    return OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters);
  }

  /**
   * Same as composeRequestBody(false, true, DEFAULT): the query text is included and no
   * persisted-query handling is asked for.
   */
  @Override
  public ByteString composeRequestBody() {
    return OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT);
  }

  /**
   * Gives full control over both flags; the other two overloads fix them to false and true.
   */
  @Override
  public ByteString composeRequestBody(final boolean autoPersistQueries, final boolean withQueryDocument,
      final ScalarTypeAdapters scalarTypeAdapters) {
    return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters);
  }

  /**
   * The setter stores null without complaint; build() is the only check.
   */
  public static final class Builder {
    private String invoice_id;

    Builder() {
    }

    public Builder invoice_id(String invoice_id) {
      this.invoice_id = invoice_id;
      return this;
    }

    /**
     * Fails with "invoice_id == null" if invoice_id(...) was never called or was given null.
     */
    public InvoiceDetailQuery build() {
      Utils.checkNotNull(invoice_id, "invoice_id == null");
      return new InvoiceDetailQuery(invoice_id);
    }
  }

  public static final class Variables extends Operation.Variables {
    private final String invoice_id;

    Variables(String invoice_id) {
      this.invoice_id = invoice_id;
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Written as a plain string even though the variable is declared ID!.
          writer.writeString("invoice_id", invoice_id);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * invoice is optional, which is why Data and its marshaller accept a null invoice; callers of
     * invoice() should check for it.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("invoice", "invoice", null, true, Collections.emptyList())
    };

    final Invoice invoice;

    public Data(Invoice invoice) {
      this.invoice = invoice;
    }

    public Invoice invoice() {
      return this.invoice;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeObject($responseFields[0], Data.this.invoice != null ? Data.this.invoice.marshaller() : null);
        }
      };
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      final Invoice.Mapper invoiceFieldMapper = new Invoice.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        final Invoice invoice = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<Invoice>() {
          @Override
          public Invoice read(ResponseReader reader) {
            return invoiceFieldMapper.map(reader);
          }
        });
        return new Data(invoice);
      }
    }
  }

  public static class Invoice {
    /**
     * Index order binds the marshaller and Mapper: 0 __typename, 1 invoice_id, 2 title, 3 total, 4
     * is_paid; only title is optional, and index 1 is built with forCustomType so the
     * CustomTypeField casts below hold.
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
     * __typename and invoice_id throw on null; title may be null; total and is_paid are primitives
     * and always carry a value.
     */
    public Invoice(String __typename, String invoice_id, String title, double total, boolean is_paid) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.invoice_id = Utils.checkNotNull(invoice_id, "invoice_id == null");
      this.title = title;
      this.total = total;
      this.is_paid = is_paid;
    }

    public String invoice_id() {
      return this.invoice_id;
    }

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
          writer.writeString($responseFields[0], Invoice.this.__typename);
          // The custom write goes through the scalar handling for CustomType.ID, which needs the
          // field as a CustomTypeField.
          writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], Invoice.this.invoice_id);
          writer.writeString($responseFields[2], Invoice.this.title);
          writer.writeDouble($responseFields[3], Invoice.this.total);
          writer.writeBoolean($responseFields[4], Invoice.this.is_paid);
        }
      };
    }

    public static final class Mapper implements ResponseFieldMapper<Invoice> {
      @Override
      public Invoice map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // Reads the id through the custom-type path, yielding a String here; a null fails in the
        // Invoice constructor.
        final String invoice_id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
        final String title = reader.readString($responseFields[2]);
        final double total = reader.readDouble($responseFields[3]);
        // Reads into primitives, in the same order the marshaller writes, so total and is_paid
        // take whatever non-null values the reader returns.
        final boolean is_paid = reader.readBoolean($responseFields[4]);
        return new Invoice(__typename, invoice_id, title, total, is_paid);
      }
    }
  }
}
