/*
 * Annotation that gives a protobuf field number and its integer encoding, which is DEFAULT unless
 * set.
 */
package unnamed;

import com.google.firebase.encoders.proto.Protobuf.IntEncoding;

public @interface ProtoField {
  int tag();

  IntEncoding intEncoding() default IntEncoding.DEFAULT;
}
