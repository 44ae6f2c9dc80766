package data;

import java.util.Objects;

import o1.v_2;

/**
 * Holds the array as given and rejects null, so b() and get() never see null.
 */
public class ByteArrayResource implements v_2<byte[]> {
   public final byte[] data;

   public ByteArrayResource(byte[] data) {
      Objects.requireNonNull(data, "Argument must not be null");
      this.data = data;
   }

   @Override
   public int b() {
      return this.data.length;
   }

   @Override
   public byte[] get() {
      return this.data;
   }

   @Override
   public Class<byte[]> d() {
      return byte[].class;
   }

   @Override
   public void e() {
   }
}
