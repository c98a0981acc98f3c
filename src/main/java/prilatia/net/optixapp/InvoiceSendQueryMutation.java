/*
 * Wraps one GraphQL mutation, invoiceSend, for the Apollo client. The constructor or the Builder
 * checks invoice_id and email and stores them in Variables. composeRequestBody writes those
 * variables next to QUERY_DOCUMENT to form the request. Every parse overload passes the reply to
 * SimpleOperationResponseParser, which starts at Data.Mapper and hands the nested object to
 * InvoiceSend.Mapper, producing a Data that holds the success flag. Each marshaller writes the
 * same fields back through a ResponseWriter, mirroring its Mapper.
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

public final class InvoiceSendQueryMutation implements Mutation<InvoiceSendQueryMutation.Data, InvoiceSendQueryMutation.Data, InvoiceSendQueryMutation.Variables> {
  /**
   * Returned by operationId(). The request composer puts it in the body as the persisted-query
   * hash only when autoPersistQueries is true, and the two shorter composeRequestBody overloads
   * pass false.
   */
  public static final String OPERATION_ID = "f6004486b490d5436e4e128014f19f8b158f4cf65949e96fc10ce7b47d0109a6";

  /**
   * Minified once, when the class loads. The variable names must match the keys that
   * Variables.marshaller writes. The selected fields must match the names in
   * InvoiceSend.$responseFields, or the request and the mapping no longer line up.
   */
  public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify(
        "mutation InvoiceSendQuery($invoice_id: ID!, $email: String!) {\n"
        + "  invoiceSend(invoice_id: $invoice_id, email: $email) {\n"
        + "    __typename\n"
        + "    success\n"
        + "  }\n"
        + "}"
  );

  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "InvoiceSendQuery";
    }
  };

  private final InvoiceSendQueryMutation.Variables variables;

  /**
   * Rejects a null id or email before anything is stored, so Variables never holds a null.
   */
  public InvoiceSendQueryMutation(String invoice_id, String email) {
    Utils.checkNotNull(invoice_id, "invoice_id == null");
    Utils.checkNotNull(email, "email == null");
    variables = new InvoiceSendQueryMutation.Variables(invoice_id, email);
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
  public InvoiceSendQueryMutation.Data wrapData(InvoiceSendQueryMutation.Data data) {
    return data;
  }

  @Override
  public InvoiceSendQueryMutation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<InvoiceSendQueryMutation.Data> responseFieldMapper() {
    // A new Mapper is made on each call; its only state is the child InvoiceSend.Mapper it
    // creates.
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
  public Response<InvoiceSendQueryMutation.Data> parse(final BufferedSource source, final ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
  }

  @Override
  public Response<InvoiceSendQueryMutation.Data> parse(final ByteString byteString, final ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    // Copies the bytes into an okio Buffer so this overload ends in the BufferedSource version
    // above.
    return parse(new okio.Buffer().write(byteString), scalarTypeAdapters);
  }

  @Override
  public Response<InvoiceSendQueryMutation.Data> parse(final BufferedSource source) throws IOException {
    // No custom scalar appears in this operation (ID, String and Boolean only), so the default
    // adapters are enough here.
    return parse(source, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public Response<InvoiceSendQueryMutation.Data> parse(final ByteString byteString) throws IOException {
    return parse(byteString, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public ByteString composeRequestBody(final ScalarTypeAdapters scalarTypeAdapters) {
    // Sends the full document without a persisted-query hash: autoPersistQueries is false and
    // withQueryDocument is true.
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

  public static final class Builder {
    private String invoice_id;

    private String email;

    Builder() {
    }

    public Builder invoice_id(String invoice_id) {
      this.invoice_id = invoice_id;
      return this;
    }

    public Builder email(String email) {
      this.email = email;
      return this;
    }

    /**
     * Checks again here so that a setter the caller never called fails at build() with the field
     * named. For example, builder().invoice_id("12").build() fails on email.
     */
    public InvoiceSendQueryMutation build() {
      Utils.checkNotNull(invoice_id, "invoice_id == null");
      Utils.checkNotNull(email, "email == null");
      return new InvoiceSendQueryMutation(invoice_id, email);
    }
  }

  public static final class Variables extends Operation.Variables {
    private final String invoice_id;

    private final String email;

    Variables(String invoice_id, String email) {
      this.invoice_id = invoice_id;
      this.email = email;
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Both values are written as strings under the names the document declares; invoice_id
          // is typed ID! there but still goes out as a string.
          writer.writeString("invoice_id", invoice_id);
          writer.writeString("email", email);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * The true flag marks invoiceSend as nullable, so Data may hold null when the server returns
     * no object.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("invoiceSend", "invoiceSend", null, true, Collections.emptyList())
    };

    final InvoiceSend invoiceSend;

    public Data(InvoiceSend invoiceSend) {
      this.invoiceSend = invoiceSend;
    }

    public InvoiceSend invoiceSend() {
      return this.invoiceSend;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null invoiceSend is written as a null object rather than calling marshaller() on it.
          writer.writeObject($responseFields[0], Data.this.invoiceSend != null ? Data.this.invoiceSend.marshaller() : null);
        }
      };
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      final InvoiceSend.Mapper invoiceSendFieldMapper = new InvoiceSend.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        final InvoiceSend invoiceSend = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<InvoiceSend>() {
          @Override
          public InvoiceSend read(ResponseReader reader) {
            return invoiceSendFieldMapper.map(reader);
          }
        });
        return new Data(invoiceSend);
      }
    }
  }

  public static class InvoiceSend {
    /**
     * Both fields are marked non-null (false flag), so the constructor only has to guard the one
     * reference field.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forBoolean("success", "success", null, false, Collections.emptyList())
    };

    final String __typename;

    final boolean success;

    public InvoiceSend(String __typename, boolean success) {
      // success is a primitive boolean and cannot be null, so only __typename is checked.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.success = success;
    }

    public boolean success() {
      return this.success;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes in the same order and with the same ResponseField entries that the Mapper below
          // reads.
          writer.writeString($responseFields[0], InvoiceSend.this.__typename);
          writer.writeBoolean($responseFields[1], InvoiceSend.this.success);
        }
      };
    }

    public static final class Mapper implements ResponseFieldMapper<InvoiceSend> {
      @Override
      public InvoiceSend map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final boolean success = reader.readBoolean($responseFields[1]);
        return new InvoiceSend(__typename, success);
      }
    }
  }
}
