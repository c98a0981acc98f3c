/*
 * Holds the three account identifiers of a GraphQL input object and writes them out through
 * Apollo's marshaller. The Builder starts each field absent, and each setter wraps its argument
 * with Input.fromNullable. build passes the three fields to the package-private constructor. When
 * the request is serialised, marshal writes only the fields marked defined, in the order
 * organization_id, team_id, member_id.
 */
package prilatia.net.optixapp.type;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.InputFieldMarshaller;
import com.apollographql.apollo.api.internal.InputFieldWriter;
import java.io.IOException;

/**
 * The account an invoice belongs to: a team (organization_id and team_id) or a member (member_id).
 * Only the fields that were set are sent.
 */
public final class AccountInput implements InputType {
  private final Input<String> organization_id;

  private final Input<String> team_id;

  private final Input<String> member_id;

  AccountInput(Input<String> organization_id, Input<String> team_id, Input<String> member_id) {
    this.organization_id = organization_id;
    this.team_id = team_id;
    this.member_id = member_id;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        // A field counts as defined once its builder setter has run, even with null. So
        // team_id(null) writes an explicit null, while never calling team_id leaves the key out.
        if (organization_id.defined) {
          writer.writeString("organization_id", organization_id.value);
        }
        if (team_id.defined) {
          writer.writeString("team_id", team_id.value);
        }
        if (member_id.defined) {
          writer.writeString("member_id", member_id.value);
        }
      }
    };
  }

  public static final class Builder {
    /**
     * Each field starts absent, so an object built with no setters called marshals to an empty
     * input object.
     */
    private Input<String> organization_id = Input.absent();

    private Input<String> team_id = Input.absent();

    private Input<String> member_id = Input.absent();

    Builder() {
    }

    public Builder organization_id(String organization_id) {
      this.organization_id = Input.fromNullable(organization_id);
      return this;
    }

    public Builder team_id(String team_id) {
      this.team_id = Input.fromNullable(team_id);
      return this;
    }

    public Builder member_id(String member_id) {
      this.member_id = Input.fromNullable(member_id);
      return this;
    }

    public AccountInput build() {
      return new AccountInput(organization_id, team_id, member_id);
    }
  }
}
