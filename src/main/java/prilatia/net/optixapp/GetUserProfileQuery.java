/*
 * Fetches one user's profile by ID and maps the reply into Data, UserProfile and Property objects.
 * The only input, user_id, is null-checked by the constructor and is held in Variables, whose
 * marshaller writes it under the name that $user_id expects. On parse,
 * SimpleOperationResponseParser drives Data.Mapper, which passes the optional user_profile object
 * to UserProfile.Mapper. That mapper reads two lists: skills as plain strings, and properties as
 * objects through one shared Property.Mapper. Each marshaller walks the same $responseFields
 * arrays in index order to write the data back out.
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

public final class GetUserProfileQuery implements Query<GetUserProfileQuery.Data, GetUserProfileQuery.Data, GetUserProfileQuery.Variables> {
  /**
   * Returned unchanged by operationId(). OperationRequestBodyComposer uses it as the
   * persisted-query identifier when autoPersistQueries is true.
   */
  public static final String OPERATION_ID = "7c84ef648fc47bfa5892fd139068330a5a2ebf27c08f4ad6447ea461339491f3";

  /**
   * The $user_id variable, declared as ID!, is filled from Variables.marshaller. Renaming it here
   * means renaming the key written there, and every field selected must match an entry in the
   * $responseFields arrays below.
   */
  public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify(
        "query GetUserProfile($user_id: ID!) {\n"
        + "  user_profile(user_id: $user_id) {\n"
        + "    __typename\n"
        + "    bio\n"
        + "    primary_location\n"
        + "    skills\n"
        + "    city\n"
        + "    company\n"
        + "    title\n"
        + "    linkedin\n"
        + "    phone\n"
        + "    properties {\n"
        + "      __typename\n"
        + "      name\n"
        + "      values\n"
        + "    }\n"
        + "  }\n"
        + "}"
  );

  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "GetUserProfile";
    }
  };

  private final GetUserProfileQuery.Variables variables;

  /**
   * A null user_id throws NullPointerException before Variables is created, so Variables always
   * holds a non-null id.
   */
  public GetUserProfileQuery(String user_id) {
    Utils.checkNotNull(user_id, "user_id == null");
    variables = new GetUserProfileQuery.Variables(user_id);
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
  public GetUserProfileQuery.Data wrapData(GetUserProfileQuery.Data data) {
    return data;
  }

  @Override
  public GetUserProfileQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<GetUserProfileQuery.Data> responseFieldMapper() {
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
  public Response<GetUserProfileQuery.Data> parse(final BufferedSource source, final ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
  }

  @Override
  public Response<GetUserProfileQuery.Data> parse(final ByteString byteString, final ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    return parse(new okio.Buffer().write(byteString), scalarTypeAdapters);
  }

  @Override
  public Response<GetUserProfileQuery.Data> parse(final BufferedSource source) throws IOException {
    return parse(source, ScalarTypeAdapters.DEFAULT);
  }

  @Override
  public Response<GetUserProfileQuery.Data> parse(final ByteString byteString) throws IOException {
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
   * user_id starts as null. build() therefore throws unless user_id(...) was called with a
   * non-null value, and calling the setter again replaces the earlier value.
   */
  public static final class Builder {
    private String user_id;

    Builder() {
    }

    public Builder user_id(String user_id) {
      this.user_id = user_id;
      return this;
    }

    /**
     * Checks before the constructor, which checks again. Both checks fail with the same
     * NullPointerException message, so callers see one error either way.
     */
    public GetUserProfileQuery build() {
      Utils.checkNotNull(user_id, "user_id == null");
      return new GetUserProfileQuery(user_id);
    }
  }

  /**
   * Built by the query constructor after its null check, and holds the single value written into
   * the request.
   */
  public static final class Variables extends Operation.Variables {
    private final String user_id;

    Variables(String user_id) {
      this.user_id = user_id;
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // The key must equal the variable name declared in QUERY_DOCUMENT, or the server
          // receives no value for $user_id. The id goes out as a JSON string.
          writer.writeString("user_id", user_id);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * user_profile is optional, so a reply with null there still parses, into a Data whose
     * user_profile() returns null.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("user_profile", "user_profile", null, true, Collections.emptyList())
    };

    final UserProfile user_profile;

    public Data(UserProfile user_profile) {
      this.user_profile = user_profile;
    }

    public UserProfile user_profile() {
      return this.user_profile;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // The null guard avoids calling marshaller() on a missing profile. writeObject then
          // receives null for the field.
          writer.writeObject($responseFields[0], Data.this.user_profile != null ? Data.this.user_profile.marshaller() : null);
        }
      };
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * Created with Data.Mapper and reused on every map call. UserProfile.Mapper's only state is
       * a Property.Mapper, and Property.Mapper has no fields.
       */
      final UserProfile.Mapper userProfileFieldMapper = new UserProfile.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        final UserProfile user_profile = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<UserProfile>() {
          @Override
          public UserProfile read(ResponseReader reader) {
            return userProfileFieldMapper.map(reader);
          }
        });
        return new Data(user_profile);
      }
    }
  }

  public static class UserProfile {
    /**
     * Index order: 0 __typename, 1 bio, 2 primary_location, 3 skills, 4 city, 5 company, 6 title,
     * 7 linkedin, 8 phone, 9 properties. Only __typename and properties are non-optional, which
     * matches the two null checks in the constructor.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forString("bio", "bio", null, true, Collections.emptyList()),
      ResponseField.forString("primary_location", "primary_location", null, true, Collections.emptyList()),
      ResponseField.forList("skills", "skills", null, true, Collections.emptyList()),
      ResponseField.forString("city", "city", null, true, Collections.emptyList()),
      ResponseField.forString("company", "company", null, true, Collections.emptyList()),
      ResponseField.forString("title", "title", null, true, Collections.emptyList()),
      ResponseField.forString("linkedin", "linkedin", null, true, Collections.emptyList()),
      ResponseField.forString("phone", "phone", null, true, Collections.emptyList()),
      ResponseField.forList("properties", "properties", null, false, Collections.emptyList())
    };

    final String __typename;

    final String bio;

    final String primary_location;

    /**
     * May be null when the reply carries no list. Otherwise it holds strings in reply order.
     */
    final List<String> skills;

    final String city;

    final String company;

    final String title;

    final String linkedin;

    final String phone;

    /**
     * Never null once constructed, though it may be empty.
     */
    final List<Property> properties;

    /**
     * Lists are stored as passed, without copying, so this object shares them with whoever built
     * them.
     */
    public UserProfile(String __typename, String bio, String primary_location, List<String> skills, String city, String company, String title, String linkedin, String phone, List<Property> properties) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.bio = bio;
      this.primary_location = primary_location;
      this.skills = skills;
      this.city = city;
      this.company = company;
      this.title = title;
      this.linkedin = linkedin;
      this.phone = phone;
      this.properties = Utils.checkNotNull(properties, "properties == null");
    }

    public String bio() {
      return this.bio;
    }

    public String primary_location() {
      return this.primary_location;
    }

    public List<String> skills() {
      return this.skills;
    }

    public String city() {
      return this.city;
    }

    public String company() {
      return this.company;
    }

    public String title() {
      return this.title;
    }

    public String linkedin() {
      return this.linkedin;
    }

    public String phone() {
      return this.phone;
    }

    public List<Property> properties() {
      return this.properties;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], UserProfile.this.__typename);
          writer.writeString($responseFields[1], UserProfile.this.bio);
          writer.writeString($responseFields[2], UserProfile.this.primary_location);
          // skills is optional, so this call may receive null. When the list is present, each
          // element is cast to String, matching the List<String> the mapper produces.
          writer.writeList($responseFields[3], UserProfile.this.skills, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (Object item : items) {
                listItemWriter.writeString((String) item);
              }
            }
          });
          writer.writeString($responseFields[4], UserProfile.this.city);
          writer.writeString($responseFields[5], UserProfile.this.company);
          writer.writeString($responseFields[6], UserProfile.this.title);
          writer.writeString($responseFields[7], UserProfile.this.linkedin);
          writer.writeString($responseFields[8], UserProfile.this.phone);
          // Each Property writes itself as a nested object through its own marshaller, in the
          // order of Property.$responseFields.
          writer.writeList($responseFields[9], UserProfile.this.properties, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (Property item : (List<Property>) items) {
                listItemWriter.writeObject(item.marshaller());
              }
            }
          });
        }
      };
    }

    public static final class Mapper implements ResponseFieldMapper<UserProfile> {
      final Property.Mapper propertyFieldMapper = new Property.Mapper();

      @Override
      public UserProfile map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String bio = reader.readString($responseFields[1]);
        final String primary_location = reader.readString($responseFields[2]);
        // Each element of skills is read as a plain string. The list itself may come back null
        // because the field is optional.
        final List<String> skills = reader.readList($responseFields[3], new ResponseReader.ListReader<String>() {
          @Override
          public String read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readString();
          }
        });
        final String city = reader.readString($responseFields[4]);
        final String company = reader.readString($responseFields[5]);
        final String title = reader.readString($responseFields[6]);
        final String linkedin = reader.readString($responseFields[7]);
        final String phone = reader.readString($responseFields[8]);
        // Each element is a nested object passed to the one shared propertyFieldMapper. properties
        // is non-optional, so a reply without it cannot produce a UserProfile.
        final List<Property> properties = reader.readList($responseFields[9], new ResponseReader.ListReader<Property>() {
          @Override
          public Property read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<Property>() {
              @Override
              public Property read(ResponseReader reader) {
                return propertyFieldMapper.map(reader);
              }
            });
          }
        });
        return new UserProfile(__typename, bio, primary_location, skills, city, company, title, linkedin, phone, properties);
      }
    }
  }

  public static class Property {
    /**
     * Index order: 0 __typename, 1 name, 2 values. The first two are required and null-checked in
     * the constructor, while values may be null.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
      ResponseField.forString("name", "name", null, false, Collections.emptyList()),
      ResponseField.forList("values", "values", null, true, Collections.emptyList())
    };

    final String __typename;

    final String name;

    final List<String> values;

    public Property(String __typename, String name, List<String> values) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.name = Utils.checkNotNull(name, "name == null");
      this.values = values;
    }

    public String name() {
      return this.name;
    }

    public List<String> values() {
      return this.values;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], Property.this.__typename);
          writer.writeString($responseFields[1], Property.this.name);
          // values may be null here. When it is present, each element is written as a string in
          // list order.
          writer.writeList($responseFields[2], Property.this.values, new ResponseWriter.ListWriter() {
            @Override
            public void write(List items, ResponseWriter.ListItemWriter listItemWriter) {
              for (Object item : items) {
                listItemWriter.writeString((String) item);
              }
            }
          });
        }
      };
    }

    public static final class Mapper implements ResponseFieldMapper<Property> {
      @Override
      public Property map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final String name = reader.readString($responseFields[1]);
        // A reply that sends null for values gives a Property whose values() is null, not an empty
        // list, so callers must check before iterating.
        final List<String> values = reader.readList($responseFields[2], new ResponseReader.ListReader<String>() {
          @Override
          public String read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readString();
          }
        });
        return new Property(__typename, name, values);
      }
    }
  }
}
