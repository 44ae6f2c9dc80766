package data;

import java.util.Objects;

import com.bumptech.glide.load.engine.Resource;

/**
 * Holds the array as given and rejects null, so getSize() and get() never see null.
 */
public class ByteArrayResource implements Resource<byte[]> {
   public final byte[] data;

   public ByteArrayResource(byte[] data) {
      Objects.requireNonNull(data, "Argument must not be null");
      this.data = data;
   }

   @Override
   public int getSize() {
      return this.data.length;
   }

   @Override
   public byte[] get() {
      return this.data;
   }

   @Override
   public Class<byte[]> getResourceClass() {
      return byte[].class;
   }

   @Override
   public void recycle() {
   }
}
