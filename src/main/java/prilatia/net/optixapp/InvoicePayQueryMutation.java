/*
 * Sends a GraphQL mutation that takes an invoice_id and a pm_id, both strings, and reads back a
 * single nullable integer. The constructor and the Builder both refuse null arguments. The values
 * are kept in an immutable Variables object, which writes them as string fields when
 * composeRequestBody builds the request. On a reply, parse lets the library parser call
 * Data.Mapper, which reads the invoicePay field into a Data.
 */
package prilatia.net.optixapp;

import com.apollographql.apollo.api.Mutation;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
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

/**
 * Pays an invoice with a payment method; invoicePay is the paid invoice's id.
 */
public final class InvoicePayQueryMutation implements Mutation<InvoicePayQueryMutation.Data, InvoicePayQueryMutation.Data, InvoicePayQueryMutation.Variables> {
  /**
   * Constant returned by operationId(). It goes into the body only when composeRequestBody is
   * called with autoPersistQueries set to true.
   */
  public static final String OPERATION_ID = "09e4dccf8de08a4fe34614692e8b2799882a191e87bf6dfac28daf88f56c116f";

  /**
   * Parsed and minified once at class load. $invoice_id and $pm_id here must match the keys
   * written by Variables.marshal.
   */
  public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify(
        "mutation InvoicePayQuery($invoice_id: ID!, $pm_id: ID!) {\n"
        + "  invoicePay(invoice_id: $invoice_id, pm_id: $pm_id)\n"
        + "}"
  );

  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "InvoicePayQuery";
    }
  };

  private final InvoicePayQueryMutation.Variables variables;

  /**
   * Both ids are required. A null one fails immediately rather than during body composition.
   */
  public InvoicePayQueryMutation(String invoice_id, String pm_id) {
    Utils.checkNotNull(invoice_id, "invoice_id == null");
    Utils.checkNotNull(pm_id, "pm_id == null");
    variables = new InvoicePayQueryMutation.Variables(invoice_id, pm_id);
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
  public InvoicePayQueryMutation.Data wrapData(InvoicePayQueryMutation.Data data) {
    // Identity wrap, because the mutation's data and result types are the same class.
    return data;
  }

  @Override
  public InvoicePayQueryMutation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<InvoicePayQueryMutation.Data> responseFieldMapper() {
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
  public Response<InvoicePayQueryMutation.Data> parse(final BufferedSource source, final ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
  }

  @Override
  public Response<InvoicePayQueryMutation.Data> parse(final ByteString byteString, final ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    // The bytes are wrapped in a new okio Buffer so that parsing always goes through the
    // BufferedSource overload.
    return parse(new okio.Buffer().write(byteString), scalarTypeAdapters);
  }

  @Override
  public Response<InvoicePayQueryMutation.Data> parse(final BufferedSource source) throws IOException {
    // Uses ScalarTypeAdapters.DEFAULT when the caller supplies no adapters.
    return parse(source, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public Response<InvoicePayQueryMutation.Data> parse(final ByteString byteString) throws IOException {
    return parse(byteString, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public ByteString composeRequestBody(final ScalarTypeAdapters scalarTypeAdapters) {
    // Only the full document is sent here: autoPersistQueries is fixed to false and
    // withQueryDocument to true.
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
   * Unset fields stay null, and build() throws for either one, so both setters must be called
   * before build().
   */
  public static final class Builder {
    private String invoice_id;

    private String pm_id;

    Builder() {
    }

    public Builder invoice_id(String invoice_id) {
      this.invoice_id = invoice_id;
      return this;
    }

    public Builder pm_id(String pm_id) {
      this.pm_id = pm_id;
      return this;
    }

    public InvoicePayQueryMutation build() {
      Utils.checkNotNull(invoice_id, "invoice_id == null");
      Utils.checkNotNull(pm_id, "pm_id == null");
      return new InvoicePayQueryMutation(invoice_id, pm_id);
    }
  }

  public static final class Variables extends Operation.Variables {
    private final String invoice_id;

    private final String pm_id;

    Variables(String invoice_id, String pm_id) {
      this.invoice_id = invoice_id;
      this.pm_id = pm_id;
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Both values go out as strings under the keys the query document declares.
          writer.writeString("invoice_id", invoice_id);
          writer.writeString("pm_id", pm_id);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * invoicePay is declared optional, so the server may return null. The boxed Integer field
     * keeps that null.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forInt("invoicePay", "invoicePay", null, true, Collections.emptyList())
    };

    final Integer invoicePay;

    public Data(Integer invoicePay) {
      this.invoicePay = invoicePay;
    }

    public Integer invoicePay() {
      return this.invoicePay;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Mirrors Mapper: it writes the same field at index 0, so a written Data reads back the
          // same.
          writer.writeInt($responseFields[0], Data.this.invoicePay);
        }
      };
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      @Override
      public Data map(ResponseReader reader) {
        // Yields null when the server sends null for invoicePay, so callers must check before
        // unboxing.
        final Integer invoicePay = reader.readInt($responseFields[0]);
        return new Data(invoicePay);
      }
    }
  }
}
