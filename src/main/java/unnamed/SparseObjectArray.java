/*
 * Maps int keys to objects using two parallel arrays kept sorted by key, with binary search for
 * lookups. Removal only marks a slot with the DELETED sentinel and sets needsGarbageCollection; gc
 * later compacts the live entries. Every index-based method and size() compacts first, so indices
 * count only live entries, while get skips deleted slots without compacting.
 */
package unnamed;

public class SparseObjectArray<E> implements Cloneable {
   /**
    * Sentinel compared by identity; get never returns it and hands back the default instead.
    */
   public static final Object DELETED = new Object();
   public boolean needsGarbageCollection;
   public int[] keys;
   public int size;
   public Object[] values;

   public SparseObjectArray() {
      this(10);
   }

   public SparseObjectArray(int initialCapacity) {
      this.needsGarbageCollection = false;
      if(initialCapacity == 0) {
         this.keys = ArrayHelpers.EMPTY_INTS;
         this.values = ArrayHelpers.EMPTY_OBJECTS;
      } else {
         int capacity = ArrayHelpers.idealIntArraySize(initialCapacity);
         this.keys = new int[capacity];
         this.values = new Object[capacity];
      }

   }

   /**
    * A key larger than the current last key is appended directly, with no search or shift; any
    * other key goes through insert.
    */
   public void put(int key, E value) {
      int currentSize = this.size;
      if(currentSize != 0 && key <= this.keys[currentSize - 1]) {
         this.insert(key, value);
      } else {
         // Compacting a full array can free room before the arrays are grown.
         if(this.needsGarbageCollection && currentSize >= this.keys.length) {
            this.gc();
         }

         int index = this.size;
         if(index >= this.keys.length) {
            int capacity = ArrayHelpers.idealIntArraySize(index + 1);
            int[] newKeys = new int[capacity];
            Object[] newValues = new Object[capacity];
            System.arraycopy(this.keys, 0, newKeys, 0, this.keys.length);
            System.arraycopy(this.values, 0, newValues, 0, this.values.length);
            this.keys = newKeys;
            this.values = newValues;
         }

         this.keys[index] = key;
         this.values[index] = value;
         this.size = index + 1;
      }

   }

   /**
    * Keys are left in place and only values are nulled so they can be collected; size zero hides
    * the stale keys.
    */
   public void clear() {
      int count = this.size;
      Object[] values = this.values;

      for(int index = 0; index < count; ++index) {
         values[index] = null;
      }

      this.size = 0;
      this.needsGarbageCollection = false;
   }

   @Override
   public SparseObjectArray<E> clone() {
      try {
         SparseObjectArray<E> copy = (SparseObjectArray<E>)super.clone();
         // The arrays are cloned so inserts and removals on the copy leave this instance
         // unchanged; the value objects themselves stay shared.
         copy.keys = this.keys.clone();
         copy.values = this.values.clone();
         return copy;
      } catch (CloneNotSupportedException e) {
         throw new AssertionError(e);
      }
   }

   /**
    * Slides each live entry down to the next free slot and nulls the vacated value, keeping key
    * order; keys 1,3,5 with 3 deleted become 1,5 with size 2.
    */
   public final void gc() {
      int count = this.size;
      int target = 0;
      int[] keys = this.keys;
      Object[] values = this.values;

      for(int index = 0; index < count; ++index) {
         Object value = values[index];
         if(value != DELETED) {
            if(index != target) {
               keys[target] = keys[index];
               values[target] = value;
               values[index] = null;
            }

            ++target;
         }
      }

      this.needsGarbageCollection = false;
      this.size = target;
   }

   public E get(int key) {
      return this.getOrDefault(key, null);
   }

   public E getOrDefault(int key, E defaultValue) {
      // The search covers size slots, which may include deleted ones; a deleted match yields
      // defaultValue.
      int index = ArrayHelpers.binarySearch(this.keys, this.size, key);
      if(index >= 0) {
         Object[] values = this.values;
         if(values[index] != DELETED) {
            return (E)values[index];
         }
      }

      return defaultValue;
   }

   public int indexOfValue(E value) {
      if(this.needsGarbageCollection) {
         this.gc();
      }

      for(int index = 0; index < this.size; ++index) {
         // Matches by identity, not equals.
         if(this.values[index] == value) {
            return index;
         }
      }

      return -1;
   }

   public int keyAt(int index) {
      if(this.needsGarbageCollection) {
         this.gc();
      }

      return this.keys[index];
   }

   public void insert(int key, E value) {
      int index = ArrayHelpers.binarySearch(this.keys, this.size, key);
      // An exact key match overwrites in place, which also revives a key that was marked DELETED.
      if(index >= 0) {
         this.values[index] = value;
      } else {
         index = ~index;
         int currentSize = this.size;
         if(index < currentSize) {
            Object[] values = this.values;
            // Reusing a deleted slot at the insertion point keeps order, since its old key was
            // greater than the new key and the key before it is smaller.
            if(values[index] == DELETED) {
               this.keys[index] = key;
               values[index] = value;
               return;
            }
         }

         if(this.needsGarbageCollection && currentSize >= this.keys.length) {
            this.gc();
            // Compaction moves entries, so the insertion point is searched again.
            index = ~ArrayHelpers.binarySearch(this.keys, this.size, key);
         }

         if(this.size >= this.keys.length) {
            int capacity = ArrayHelpers.idealIntArraySize(this.size + 1);
            int[] newKeys = new int[capacity];
            Object[] newValues = new Object[capacity];
            System.arraycopy(this.keys, 0, newKeys, 0, this.keys.length);
            System.arraycopy(this.values, 0, newValues, 0, this.values.length);
            this.keys = newKeys;
            this.values = newValues;
         }

         int count = this.size;
         // Shifts the tail right by one to open the slot; keys 2,5,9 with key 7 give index 2, 9
         // moves to slot 3, and the result is 2,5,7,9.
         if(count - index != 0) {
            int[] keys = this.keys;
            int nextIndex = index + 1;
            System.arraycopy(keys, index, keys, nextIndex, count - index);
            Object[] values = this.values;
            System.arraycopy(values, index, values, nextIndex, this.size - index);
         }

         this.keys[index] = key;
         this.values[index] = value;
         ++this.size;
      }

   }

   public void remove(int key) {
      int index = ArrayHelpers.binarySearch(this.keys, this.size, key);
      if(index >= 0) {
         Object[] values = this.values;
         Object value = values[index];
         if(value != DELETED) {
            // The arrays are not shrunk; the slot stays until gc runs or insert reuses it.
            values[index] = DELETED;
            this.needsGarbageCollection = true;
         }
      }

   }

   public int size() {
      if(this.needsGarbageCollection) {
         this.gc();
      }

      return this.size;
   }

   public E valueAt(int index) {
      if(this.needsGarbageCollection) {
         this.gc();
      }

      return (E)this.values[index];
   }

   @Override
   public String toString() {
      if(this.size() <= 0) {
         return "{}";
      } else {
         // Pre-sizes the builder at 28 chars per entry; size() above has already compacted, so the
         // raw field is accurate.
         StringBuilder builder = new StringBuilder(this.size * 28);
         builder.append('{');

         for(int index = 0; index < this.size; ++index) {
            if(index > 0) {
               builder.append(", ");
            }

            builder.append(this.keyAt(index));
            builder.append('=');
            E value = this.valueAt(index);
            // A map that contains itself prints a placeholder instead of recursing without end.
            if(value != this) {
               builder.append(value);
            } else {
               builder.append("(this Map)");
            }
         }

         builder.append('}');
         return builder.toString();
      }
   }
}
