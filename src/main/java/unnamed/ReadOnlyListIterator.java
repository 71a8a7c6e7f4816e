/*
 * Walks a yo1 list in both directions with a cursor that sits between elements, and refuses add
 * and set with UnsupportedOperationException. The size is captured once at construction, so
 * hasNext compares the cursor with that count, not with the list's current size.
 */
package unnamed;

import java.util.ListIterator;
import java.util.NoSuchElementException;

public final class ReadOnlyListIterator extends ep1 implements ListIterator {
   public final yo1 list;
   public int cursor;
   public final int size;

   public ReadOnlyListIterator(yo1 list, int index) {
      super(0);
      int size = list.size();
      // The start index may equal size, which puts the cursor after the last element; any index
      // outside 0 to size ends in a thrown exception.
      if (index >= 0 && index <= size) {
         this.size = size;
         this.cursor = index;
         this.list = list;
      } else {
         g.c(ez1.c(index, size, "index"));
         throw null;
      }
   }

   @Override
   public final Object a(int index) {
      return this.list.get(index);
   }

   @Override
   @Deprecated
   public void add(Object element) {
      throw new UnsupportedOperationException();
   }

   @Override
   public boolean hasNext() {
      return this.cursor < this.size;
   }

   @Override
   public boolean hasPrevious() {
      return this.cursor > 0;
   }

   @Override
   public Object next() {
      if (this.hasNext()) {
         // next returns the element at the old cursor and then advances it. previous steps back
         // first, so next followed by previous returns the same element twice.
         int index = this.cursor++;
         return this.a(index);
      } else {
         throw new NoSuchElementException();
      }
   }

   @Override
   public int nextIndex() {
      return this.cursor;
   }

   @Override
   public Object previous() {
      if (this.hasPrevious()) {
         int index = this.cursor - 1;
         this.cursor = index;
         return this.a(index);
      } else {
         throw new NoSuchElementException();
      }
   }

   @Override
   public int previousIndex() {
      return this.cursor - 1;
   }

   @Override
   @Deprecated
   public void set(Object element) {
      throw new UnsupportedOperationException();
   }
}
