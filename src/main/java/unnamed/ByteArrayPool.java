/*
 * Recycles byte arrays under a cap on their total size. Returned buffers are tracked twice: in
 * lruBuffers by return order and in sizeSortedBuffers by ascending length, with totalSize summing
 * their lengths. getBuffer takes the smallest pooled array that fits, while trimToSize evicts
 * oldest-first. All methods synchronize on the pool.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class ByteArrayPool {
   public static final Comparator<byte[]> SIZE_COMPARATOR = new ByteArrayLengthComparator();
   public final List<byte[]> lruBuffers;
   public final List<byte[]> sizeSortedBuffers;
   public int totalSize;
   public final int sizeLimit;

   public ByteArrayPool(int sizeLimit) {
      this.sizeLimit = sizeLimit;
      this.lruBuffers = new ArrayList<>();
      this.sizeSortedBuffers = new ArrayList<>(64);
      this.totalSize = 0;
   }

   /**
    * Sizes are scanned in ascending order, so the first fit is the smallest; with pooled lengths
    * 16 and 64, getBuffer(32) returns the 64-byte array, so callers may get a longer array than
    * they asked for.
    */
   public final synchronized byte[] getBuffer(int size) {
      int index = 0;

      while(true) {
         byte[] buffer;
         if(index < this.sizeSortedBuffers.size()) {
            buffer = this.sizeSortedBuffers.get(index);
            if(buffer.length < size) {
               ++index;
               continue;
            }

            this.totalSize -= buffer.length;
            this.sizeSortedBuffers.remove(index);
            this.lruBuffers.remove(buffer);
         } else {
            buffer = new byte[size];
         }

         return buffer;
      }
   }

   public final synchronized void returnBuffer(byte[] buffer) {
      // Only non-null buffers of at most sizeLimit bytes are kept. Others are dropped.
      if(buffer != null && buffer.length <= this.sizeLimit) {
         this.lruBuffers.add(buffer);
         // A non-negative result means an equal length exists and the new buffer goes before it; a
         // negative result is decoded to the insertion point, keeping the list sorted.
         int searchResult = Collections.binarySearch(this.sizeSortedBuffers, buffer, SIZE_COMPARATOR);
         int insertIndex;
         if(searchResult < 0) {
            insertIndex = -searchResult - 1;
         } else {
            insertIndex = searchResult;
         }

         this.sizeSortedBuffers.add(insertIndex, buffer);
         this.totalSize += buffer.length;
         this.trimToSize();
      }

   }

   public final synchronized void trimToSize() {
      // Evicts the oldest returned buffers until the pooled total is at most sizeLimit bytes.
      while(this.totalSize > this.sizeLimit) {
         byte[] buffer = this.lruBuffers.remove(0);
         this.sizeSortedBuffers.remove(buffer);
         this.totalSize -= buffer.length;
      }

   }
}
