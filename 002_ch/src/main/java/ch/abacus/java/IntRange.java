/*
 * Holds an inclusive range of ints with the lower bound first. A range can be built directly, from
 * a count, or by parsing text such as 3-7, -5 or 4. The public constructors order the bounds, so
 * the ranges from crop, exclusiveTo and exclusiveFrom are ordered too. fromZeroTo and fromOneTo
 * keep the bounds as given, so a count of zero gives a range whose forEach runs no times. size and
 * delta give the distance between the bounds, which is one less than getLength.
 */
package ch.abacus.java;

import java.util.function.IntConsumer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class IntRange
{
   private final int mFrom;
   private final int mTo;
   
   /**
    * @param from single value, used as lower and upper int
    */
   public IntRange(int from)
   {
      this(from, from);
   }
   
   /**
    * Saved swapped, if the int values are switched.
    * 
    * @param from lower int
    * @param to upper int
    */
   public IntRange(int from, int to)
   {
      // Bounds given here are stored with mFrom <= mTo. For example, IntRange(5, 2) holds 2..5.
      if (from < to)
      {
         mFrom = from;
         mTo = to;
      }
      else
      {
         mFrom = to;
         mTo = from;
      }
   }

   /**
    * Keeps the bounds as given, so a count of zero in fromZeroTo or fromOneTo gives an empty range.
    */
   private IntRange(int from, int to, boolean asGiven)
   {
      mFrom = from;
      mTo = to;
   }
   
   public int getFrom()
   {
      return mFrom;
   }
   
   public int getTo()
   {
      return mTo;
   }
   
   @Override
   public String toString()
   {
      return mFrom == mTo ? String.valueOf(mFrom) : (mFrom + "-" + mTo);
   }
   
   /**
    * For 2..5 this gives 3, while getLength gives 4 and forEach visits 2, 3, 4 and 5.
    */
   public int size()
   {
      return mTo - mFrom;
   }
   
   @Nonnull
   public static IntRange of(int from, int to)
   {
      return new IntRange(from, to);
   }
   
   public static IntRange fromZeroTo(int count)
   {
      // fromZeroTo(3) holds 0..2 and fromOneTo(3) holds 1..3, each with getLength 3.
      return new IntRange(0, count - 1, true);
   }
   
   public static IntRange fromOneTo(int count)
   {
      return new IntRange(1, count, true);
   }

   public void forEach(IntConsumer ic)
   {
      // Both bounds are inclusive. A range built from a count of zero has mTo below mFrom, so the
      // loop body never runs.
      for (int i = mFrom; i <= mTo; i++)
         ic.accept(i);
   }

//----------------------------------------------------------------------------------------------------------------

   public int delta()
   {
      return mTo - mFrom;
   }

//----------------------------------------------------------------------------------------------------------------
   
   @Nonnull
   public IntRange crop(int fromDelta, int toDelta)
   {
      // The result goes through the ordering constructor, so cropping past the middle swaps the
      // bounds. For example, 2..5 cropped by 3 and 3 gives 5 and 2, which is stored as 2..5.
      return new IntRange(mFrom + fromDelta, mTo - toDelta);
   }
   
   @Nonnull
   public IntRange exclusiveTo()
   {
      return new IntRange(mFrom, mTo - 1);
   }
   
   @Nonnull
   public IntRange exclusiveFrom()
   {
      return new IntRange(mFrom + 1, mTo);
   }

//----------------------------------------------------------------------------------------------------------------

   public int getStart()
   {
      return mFrom;
   }

   public int getEnd()
   {
      return mTo;
   }

   public int getLength()
   {
      return mTo - mFrom + 1;
   }

//----------------------------------------------------------------------------------------------------------------

   @Nullable
   public static IntRange parse(@Nullable String range)
   {
      if (range == null)
         return null;

      range = range.trim();
      if (range.length() == 0)
         return null;

      // A dash at position 0 is read as a minus sign or as the short form. The search restarts
      // after it, so -3-5 splits at the second dash into -3 and 5.
      int dash = range.indexOf('-');

      // check for leading dash
      if (dash == 0)
      {
         dash = range.indexOf('-', 1);
         if (dash == -1)
         {
            // "-n" is read as range from 0 to n
            range = range.substring(1);
            if (!StringUtil.isInt(range))
               return null;
            return new IntRange(0, StringUtil.parseInt(range, -1));
         }
      }

      if (dash == -1)
      {
         // single value
         if (!StringUtil.isInt(range))
            return null;
         // A single number gives a one-value range: 4 gives 4..4, which toString shows as 4.
         return new IntRange(StringUtil.parseInt(range, -1));
      }
      
      String from = range.substring(0, dash).trim();
      String to = range.substring(dash + 1).trim();
      
      // Both parts must be numbers, so 3-x gives null. Reversed input such as 7-3 is stored as
      // 3..7 by the constructor.
      if (!StringUtil.isLong(from) || !StringUtil.isLong(to))
         return null;
      
      return new IntRange(StringUtil.parseInt(from, -1), StringUtil.parseInt(to, -1));
   }
   
   //----------------------------------------------------------------------------------------------------------------

   @Override
   public boolean equals(Object obj)
   {
      return obj instanceof IntRange && equals((IntRange)obj);
   }
   
   public boolean equals(@Nonnull IntRange range)
   {
      return mFrom == range.mFrom && mTo == range.mTo;
   }

   @Override
   public int hashCode()
   {
      // Uses both bounds, as equals does; 2..5 hashes to 31*2+5 = 67.
      return 31 * mFrom + mTo;
   }

//----------------------------------------------------------------------------------------------------------------


}
