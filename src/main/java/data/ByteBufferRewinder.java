/*
 * A Glide rewinder for ByteBuffer data. Each rewindAndGet resets the position to zero and returns
 * the same buffer, so repeated readers start from the beginning. The nested Factory builds one
 * rewinder per buffer and reports ByteBuffer as its data class.
 */
package data;

import com.bumptech.glide.load.data.DataRewinder;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ByteBufferRewinder implements DataRewinder<ByteBuffer> {
   public final ByteBuffer buffer;

   public ByteBufferRewinder(ByteBuffer buffer) {
      // The buffer is stored, not copied, so rewinding moves the position of the caller's
      // instance.
      this.buffer = buffer;
   }

   @Override
   public ByteBuffer rewindAndGet() throws IOException {
      // Called through Buffer so the call binds to Buffer.position(int)
      ((Buffer) this.buffer).position(0);
      return this.buffer;
   }

   /**
    * Nothing but the buffer reference is held, so cleanup has nothing to release.
    */
   @Override
   public void cleanup() {
   }

   public static class Factory implements DataRewinder.Factory<ByteBuffer> {
      @Override
      public DataRewinder<ByteBuffer> build(ByteBuffer buffer) {
         return new ByteBufferRewinder(buffer);
      }

      @Override
      public Class<ByteBuffer> getDataClass() {
         return ByteBuffer.class;
      }
   }
}
