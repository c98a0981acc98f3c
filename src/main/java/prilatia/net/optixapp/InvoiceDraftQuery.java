/*
 * Runs a GraphQL query that fetches one invoice draft, chosen by an organization id, a member id
 * and a team id, and reads its total as a double. The constructor and the Builder both require all
 * three ids. The ids live in an immutable Variables object and are written as strings when the
 * request body is composed. On a reply, parse hands the bytes to the library parser. That parser
 * calls Data.Mapper, which delegates the nested object to InvoiceDraft.Mapper, giving a two-level
 * result: Data holds an optional InvoiceDraft.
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

public final class InvoiceDraftQuery implements Query<InvoiceDraftQuery.Data, InvoiceDraftQuery.Data, InvoiceDraftQuery.Variables> {
  public static final String OPERATION_ID = "939675c34762569d89abe8e07c49dba66fcbd3b5c8958a6b50fc927a4c586f96";

  /**
   * The nested selection asks for __typename along with total because InvoiceDraft's constructor
   * requires a non-null __typename. Removing it from the selection would make every non-null draft
   * fail to build.
   */
  public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify(
        "query InvoiceDraft($organization_id: ID!, $member_id: ID!, $team_id: ID!) {\n"
        + "  invoiceDraft(organization_id: $organization_id, member_id: $member_id, team_id: $team_id) {\n"
        + "    __typename\n"
        + "    total\n"
        + "  }\n"
        + "}"
  );

  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "InvoiceDraft";
    }
  };

  private final InvoiceDraftQuery.Variables variables;

  /**
   * All three ids are mandatory. A null in any position fails here, before Variables exists.
   */
  public InvoiceDraftQuery(String organization_id, String member_id, String team_id) {
    Utils.checkNotNull(organization_id, "organization_id == null");
    Utils.checkNotNull(member_id, "member_id == null");
    Utils.checkNotNull(team_id, "team_id == null");
    variables = new InvoiceDraftQuery.Variables(organization_id, member_id, team_id);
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
  public InvoiceDraftQuery.Data wrapData(InvoiceDraftQuery.Data data) {
    // Query data and the wrapped result share one type, so the parsed Data passes through as is.
    return data;
  }

  @Override
  public InvoiceDraftQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<InvoiceDraftQuery.Data> responseFieldMapper() {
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
  public Response<InvoiceDraftQuery.Data> parse(final BufferedSource source, final ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
  }

  @Override
  public Response<InvoiceDraftQuery.Data> parse(final ByteString byteString, final ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    // Copies the bytes into a new okio Buffer and reuses the BufferedSource overload.
    return parse(new okio.Buffer().write(byteString), scalarTypeAdapters);
  }

  @Override
  public Response<InvoiceDraftQuery.Data> parse(final BufferedSource source) throws IOException {
    return parse(source, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public Response<InvoiceDraftQuery.Data> parse(final ByteString byteString) throws IOException {
    return parse(byteString, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public ByteString composeRequestBody(final ScalarTypeAdapters scalarTypeAdapters) {
    // Defaults to sending the full query document without the persisted-query id.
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
   * Each setter returns the same Builder for chaining. build() rejects any id that was never set.
   */
  public static final class Builder {
    private String organization_id;

    private String member_id;

    private String team_id;

    Builder() {
    }

    public Builder organization_id(String organization_id) {
      this.organization_id = organization_id;
      return this;
    }

    public Builder member_id(String member_id) {
      this.member_id = member_id;
      return this;
    }

    public Builder team_id(String team_id) {
      this.team_id = team_id;
      return this;
    }

    public InvoiceDraftQuery build() {
      Utils.checkNotNull(organization_id, "organization_id == null");
      Utils.checkNotNull(member_id, "member_id == null");
      Utils.checkNotNull(team_id, "team_id == null");
      return new InvoiceDraftQuery(organization_id, member_id, team_id);
    }
  }

  public static final class Variables extends Operation.Variables {
    private final String organization_id;

    private final String member_id;

    private final String team_id;

    Variables(String organization_id, String member_id, String team_id) {
      this.organization_id = organization_id;
      this.member_id = member_id;
      this.team_id = team_id;
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Keys must match the $organization_id, $member_id and $team_id names in QUERY_DOCUMENT.
          // All three are sent as plain strings.
          writer.writeString("organization_id", organization_id);
          writer.writeString("member_id", member_id);
          writer.writeString("team_id", team_id);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * invoiceDraft is declared optional, so Data can hold null when the server returns no draft
     * for the three ids.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("invoiceDraft", "invoiceDraft", null, true, Collections.emptyList())
    };

    final InvoiceDraft invoiceDraft;

    public Data(InvoiceDraft invoiceDraft) {
      this.invoiceDraft = invoiceDraft;
    }

    public InvoiceDraft invoiceDraft() {
      return this.invoiceDraft;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Checks for null before asking for the nested marshaller, so a Data without a draft
          // writes a null object instead of throwing.
          writer.writeObject($responseFields[0], Data.this.invoiceDraft != null ? Data.this.invoiceDraft.marshaller() : null);
        }
      };
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * Created once per Data.Mapper and reused for each nested read, since InvoiceDraft.Mapper
       * holds no state.
       */
      final InvoiceDraft.Mapper invoiceDraftFieldMapper = new InvoiceDraft.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The ObjectReader runs only for a present object. A null invoiceDraft in the response
        // leaves invoiceDraft null, and Data is built with it.
        final InvoiceDraft invoiceDraft = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<InvoiceDraft>() {
          @Override
          public InvoiceDraft read(ResponseReader reader) {
            return invoiceDraftFieldMapper.map(reader);
          }
        });
        return new Data(invoiceDraft);
      }
    }
  }

  public static class InvoiceDraft {
    /**
     * Readers and writers address these fields by position: index 0 is __typename and index 1 is
     * total. Reordering the array without changing both mapper and marshaller would mix up the
     * values.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forDouble("total", "total", null, false, Collections.emptyList())
    };

    final String __typename;

    /**
     * Stored as a primitive because the field is declared non-optional. A draft therefore always
     * carries a numeric total, which can be 0.0.
     */
    final double total;

    public InvoiceDraft(String __typename, double total) {
      // A null __typename throws at construction, so a response missing it fails to map rather
      // than yielding a partial draft.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.total = total;
    }

    public double total() {
      return this.total;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], InvoiceDraft.this.__typename);
          // Writes total as a double at index 1, matching where Mapper reads it.
          writer.writeDouble($responseFields[1], InvoiceDraft.this.total);
        }
      };
    }

    public static final class Mapper implements ResponseFieldMapper<InvoiceDraft> {
      @Override
      public InvoiceDraft map(ResponseReader reader) {
        // Fields are read in the same index order used by marshaller(), and then passed to the
        // constructor, which checks __typename.
        final String __typename = reader.readString($responseFields[0]);
        final double total = reader.readDouble($responseFields[1]);
        return new InvoiceDraft(__typename, total);
      }
    }
  }
}
