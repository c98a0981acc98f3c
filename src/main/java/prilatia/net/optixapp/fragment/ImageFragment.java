/*
 * Holds the result of the ImageFragment GraphQL fragment on FileData as an immutable value. Mapper
 * reads the six fields from a response using the positions in $responseFields. The constructor
 * keeps the six fields, and only __typename is required. marshaller() writes them back through the
 * same field table. toString and hashCode are computed on first use and cached, which holds up
 * because no field changes after construction.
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

public class ImageFragment implements GraphqlFragment {
  /**
   * Query text of the fragment; its selection lists the same six fields as $responseFields, in the
   * same order.
   */
  public static final String FRAGMENT_DEFINITION = "fragment ImageFragment on FileData {\n"
      + "  __typename\n"
      + "  name\n"
      + "  url\n"
      + "  width\n"
      + "  height\n"
      + "  timestamp\n"
      + "}";

  /**
   * Marshaller and Mapper both address entries by position 0 to 5, so reordering this table
   * changes reading and writing together. Only __typename has its optional flag set to false.
   */
  static final ResponseField[] $responseFields = {
    ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forString("name", "name", null, true, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forString("url", "url", null, true, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forInt("width", "width", null, true, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forInt("height", "height", null, true, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forInt("timestamp", "timestamp", null, true, Collections.<ResponseField.Condition>emptyList())
  };

  final String __typename;

  final String name;

  final String url;

  final Integer width;

  final Integer height;

  final Integer timestamp;

  /**
   * Cached toString result; volatile lets a string built on one thread be seen by others, and a
   * race only builds equal strings twice.
   */
  private transient volatile String $toString;

  /**
   * Valid only once $hashCodeMemoized is true; 0 is a possible hash value, so it cannot itself
   * mark "not yet computed".
   */
  private transient volatile int $hashCode;

  private transient volatile boolean $hashCodeMemoized;

  public ImageFragment(String __typename, String name, String url, Integer width, Integer height, Integer timestamp) {
    // Rejects a null __typename, which lets equals and hashCode call methods on it without guards;
    // the other five values may be null.
    this.__typename = Utils.checkNotNull(__typename, "__typename == null");
    this.name = name;
    this.url = url;
    this.width = width;
    this.height = height;
    this.timestamp = timestamp;
  }

  public String __typename() {
    return this.__typename;
  }

  public String name() {
    return this.name;
  }

  public String url() {
    return this.url;
  }

  public Integer width() {
    return this.width;
  }

  public Integer height() {
    return this.height;
  }

  public Integer timestamp() {
    return this.timestamp;
  }

  @Override
  public ResponseFieldMarshaller marshaller() {
    // Writes values in table order; a null width, height or timestamp is passed to writeInt as
    // null, and those fields are marked optional in the table.
    return new ResponseFieldMarshaller() {
      @Override
      public void marshal(ResponseWriter writer) {
        writer.writeString($responseFields[0], __typename);
        writer.writeString($responseFields[1], name);
        writer.writeString($responseFields[2], url);
        writer.writeInt($responseFields[3], width);
        writer.writeInt($responseFields[4], height);
        writer.writeInt($responseFields[5], timestamp);
      }
    };
  }

  @Override
  public String toString() {
    // Built once; a null field prints as the text null, for example name=null.
    if ($toString == null) {
      $toString = "ImageFragment{"
        + "__typename=" + __typename + ", "
        + "name=" + name + ", "
        + "url=" + url + ", "
        + "width=" + width + ", "
        + "height=" + height + ", "
        + "timestamp=" + timestamp
        + "}";
    }
    return $toString;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ImageFragment) {
      ImageFragment that = (ImageFragment) o;
      // __typename needs no null guard because the constructor rejects null; each other field
      // matches when both are null or both are equal.
      return this.__typename.equals(that.__typename)
       && ((this.name == null) ? (that.name == null) : this.name.equals(that.name))
       && ((this.url == null) ? (that.url == null) : this.url.equals(that.url))
       && ((this.width == null) ? (that.width == null) : this.width.equals(that.width))
       && ((this.height == null) ? (that.height == null) : this.height.equals(that.height))
       && ((this.timestamp == null) ? (that.timestamp == null) : this.timestamp.equals(that.timestamp));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The hash is stored before the volatile flag is set, so a thread that reads the flag as true
    // also sees the stored hash.
    if (!$hashCodeMemoized) {
      // Multiply then XOR per field, with null adding 0 and int overflow wrapping. For example,
      // with only __typename set, h becomes (1000003 XOR its hash) multiplied by 1000003 five more
      // times.
      int h = 1;
      h *= 1000003;
      h ^= __typename.hashCode();
      h *= 1000003;
      h ^= (name == null) ? 0 : name.hashCode();
      h *= 1000003;
      h ^= (url == null) ? 0 : url.hashCode();
      h *= 1000003;
      h ^= (width == null) ? 0 : width.hashCode();
      h *= 1000003;
      h ^= (height == null) ? 0 : height.hashCode();
      h *= 1000003;
      h ^= (timestamp == null) ? 0 : timestamp.hashCode();
      $hashCode = h;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  /**
   * Reads by the same table positions the marshaller writes; if the reader gives null for
   * __typename, the constructor's check throws.
   */
  public static final class Mapper implements ResponseFieldMapper<ImageFragment> {
    @Override
    public ImageFragment map(ResponseReader reader) {
      final String __typename = reader.readString($responseFields[0]);
      final String name = reader.readString($responseFields[1]);
      final String url = reader.readString($responseFields[2]);
      final Integer width = reader.readInt($responseFields[3]);
      final Integer height = reader.readInt($responseFields[4]);
      final Integer timestamp = reader.readInt($responseFields[5]);
      return new ImageFragment(__typename, name, url, width, height, timestamp);
    }
  }
}
