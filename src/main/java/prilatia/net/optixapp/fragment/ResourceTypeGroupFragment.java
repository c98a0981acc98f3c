/*
 * Holds one ResourceTypeGroup read from or written to an Apollo GraphQL response, as three
 * non-null strings. Mapper reads the fields in $responseFields order and hands them to the
 * constructor, which rejects nulls. marshaller() writes the same fields back through the same
 * descriptors in the same order. Both directions address fields by array index, so reordering
 * $responseFields means changing Mapper and marshaller together.
 */
package prilatia.net.optixapp.fragment;

import com.apollographql.apollo.api.GraphqlFragment;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.internal.ResponseFieldMapper;
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller;
import com.apollographql.apollo.api.internal.ResponseReader;
import com.apollographql.apollo.api.internal.ResponseWriter;
import com.apollographql.apollo.api.internal.Utils;
import java.util.Collections;
import prilatia.net.optixapp.type.CustomType;

/**
 * One resource type group, spread into ResourceTypeFragment's type_groups.
 */
public class ResourceTypeGroupFragment implements GraphqlFragment {
  /**
   * The response names read by $responseFields must match the names selected here, or a read finds
   * no value.
   */
  public static final String FRAGMENT_DEFINITION = "fragment ResourceTypeGroupFragment on ResourceTypeGroup {\n"
      + "  __typename\n"
      + "  resource_type_group_id\n"
      + "  name\n"
      + "}";

  /**
   * Index 0 is __typename, 1 the id, 2 the name. The false argument marks each field non-null. The
   * id goes through the ID custom type but is kept as a String.
   */
  static final ResponseField[] $responseFields = {
    ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
    ResponseField.forCustomType("resource_type_group_id", "resource_type_group_id", null, false, CustomType.ID, Collections.emptyList()),
    ResponseField.forString("name", "name", null, false, Collections.emptyList())
  };

  final String __typename;

  final String resource_type_group_id;

  final String name;

  public ResourceTypeGroupFragment(String __typename, String resource_type_group_id, String name) {
    // Utils.checkNotNull throws NullPointerException with the given message, so a response lacking
    // any of the three fields fails when Mapper builds the object.
    this.__typename = Utils.checkNotNull(__typename, "__typename == null");
    this.resource_type_group_id = Utils.checkNotNull(resource_type_group_id, "resource_type_group_id == null");
    this.name = Utils.checkNotNull(name, "name == null");
  }

  @Override
  public ResponseFieldMarshaller marshaller() {
    return new ResponseFieldMarshaller() {
      @Override
      public void marshal(ResponseWriter writer) {
        writer.writeString($responseFields[0], ResourceTypeGroupFragment.this.__typename);
        // The cast is needed because writeCustom takes a CustomTypeField, and forCustomType built
        // index 1 as one.
        writer.writeCustom((ResponseField.CustomTypeField) $responseFields[1], ResourceTypeGroupFragment.this.resource_type_group_id);
        writer.writeString($responseFields[2], ResourceTypeGroupFragment.this.name);
      }
    };
  }

  public static final class Mapper implements ResponseFieldMapper<ResourceTypeGroupFragment> {
    @Override
    public ResourceTypeGroupFragment map(ResponseReader reader) {
      final String __typename = reader.readString($responseFields[0]);
      // This reads through the same CustomTypeField cast as marshal, so reading and writing agree
      // on how the id is handled.
      final String resource_type_group_id = reader.readCustomType((ResponseField.CustomTypeField) $responseFields[1]);
      final String name = reader.readString($responseFields[2]);
      return new ResourceTypeGroupFragment(__typename, resource_type_group_id, name);
    }
  }
}
