/*
 * Builds, sends and decodes a GraphQL mutation that takes an AccountInput and a pm_id string and
 * reads back one nullable integer field. Callers create an instance with the constructor or the
 * Builder, and both reject null arguments. The instance keeps an immutable Variables object, which
 * writes the two arguments into the request body when composeRequestBody runs. When the reply
 * arrives, parse passes the bytes to the library parser, which calls responseFieldMapper and
 * builds a Data from the single invoiceDraftPay field.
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
import prilatia.net.optixapp.type.AccountInput;

/**
 * Pays an account's draft invoice; invoiceDraftPay is the id of the invoice it becomes.
 */
public final class InvoiceDraftPayQueryMutation implements Mutation<InvoiceDraftPayQueryMutation.Data, InvoiceDraftPayQueryMutation.Data, InvoiceDraftPayQueryMutation.Variables> {
  /**
   * Fixed identifier returned by operationId(). The body composer adds it to the request when
   * autoPersistQueries is true.
   */
  public static final String OPERATION_ID = "1655d9c315ebf31616f9e65dd7556b91d845b2d186bf71e5494a607d610d0742";

  /**
   * Minified once when the class loads, so every instance shares the same text. The variable names
   * $account and $pm_id must match the keys written in Variables.marshal, or the server will not
   * bind them.
   */
  public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify(
        "mutation InvoiceDraftPayQuery($account: AccountInput!, $pm_id: ID!) {\n"
        + "  invoiceDraftPay(account: $account, pm_id: $pm_id)\n"
        + "}"
  );

  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "InvoiceDraftPayQuery";
    }
  };

  private final InvoiceDraftPayQueryMutation.Variables variables;

  /**
   * Both arguments are checked before Variables is built, so a null argument fails here at
   * construction rather than later when the request body is composed.
   */
  public InvoiceDraftPayQueryMutation(AccountInput account, String pm_id) {
    Utils.checkNotNull(account, "account == null");
    Utils.checkNotNull(pm_id, "pm_id == null");
    variables = new InvoiceDraftPayQueryMutation.Variables(account, pm_id);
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
   * The data type and the wrapped result type are the same, so the parsed Data is returned
   * unchanged.
   */
  @Override
  public InvoiceDraftPayQueryMutation.Data wrapData(InvoiceDraftPayQueryMutation.Data data) {
    return data;
  }

  @Override
  public InvoiceDraftPayQueryMutation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<InvoiceDraftPayQueryMutation.Data> responseFieldMapper() {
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
  public Response<InvoiceDraftPayQueryMutation.Data> parse(final BufferedSource source, final ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
  }

  @Override
  public Response<InvoiceDraftPayQueryMutation.Data> parse(final ByteString byteString, final ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    // The ByteString is written into a fresh okio Buffer, so every parse overload ends in the
    // BufferedSource version.
    return parse(new okio.Buffer().write(byteString), scalarTypeAdapters);
  }

  @Override
  public Response<InvoiceDraftPayQueryMutation.Data> parse(final BufferedSource source) throws IOException {
    return parse(source, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public Response<InvoiceDraftPayQueryMutation.Data> parse(final ByteString byteString) throws IOException {
    return parse(byteString, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public ByteString composeRequestBody(final ScalarTypeAdapters scalarTypeAdapters) {
    // With no flags given, autoPersistQueries is false and withQueryDocument is true, so the body
    // always carries the full query text and never the operation id.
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
   * Fields start as null. build() repeats the constructor's checks, so a missing account(...) or
   * pm_id(...) call fails there.
   */
  public static final class Builder {
    private AccountInput account;

    private String pm_id;

    Builder() {
    }

    public Builder account(AccountInput account) {
      this.account = account;
      return this;
    }

    public Builder pm_id(String pm_id) {
      this.pm_id = pm_id;
      return this;
    }

    public InvoiceDraftPayQueryMutation build() {
      Utils.checkNotNull(account, "account == null");
      Utils.checkNotNull(pm_id, "pm_id == null");
      return new InvoiceDraftPayQueryMutation(account, pm_id);
    }
  }

  public static final class Variables extends Operation.Variables {
    private final AccountInput account;

    private final String pm_id;

    Variables(AccountInput account, String pm_id) {
      this.account = account;
      this.pm_id = pm_id;
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // account is nested as an object through its own marshaller. The constructor's null
          // check guarantees account is non-null here.
          writer.writeObject("account", account.marshaller());
          writer.writeString("pm_id", pm_id);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * The only response field is marked optional (true), so the server may send null. That is why
     * the value is held as a boxed Integer rather than an int.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forInt("invoiceDraftPay", "invoiceDraftPay", null, true, Collections.emptyList())
    };

    final Integer invoiceDraftPay;

    public Data(Integer invoiceDraftPay) {
      this.invoiceDraftPay = invoiceDraftPay;
    }

    public Integer invoiceDraftPay() {
      return this.invoiceDraftPay;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes the same field, at the same index, that Mapper reads, so a Data written out
          // this way can be read back into an equal Data.
          writer.writeInt($responseFields[0], Data.this.invoiceDraftPay);
        }
      };
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      @Override
      public Data map(ResponseReader reader) {
        // A null field gives a null invoiceDraftPay, so callers must check before unboxing it to
        // an int.
        final Integer invoiceDraftPay = reader.readInt($responseFields[0]);
        return new Data(invoiceDraftPay);
      }
    }
  }
}
