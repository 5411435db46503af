/*
 * Stores a JSON array in two parallel arrays: values holds objects, and longValues holds integer
 * numbers wherever values holds the shared longMarker. put grows both arrays together and moves
 * Integer and Long values into the long slots. valueAt undoes that: it boxes a new Long and turns
 * JsonBase.NULL into null. The tokener constructor parses bracketed text element by element
 * through put and putLong. join and toString write the elements back out through
 * JsonBase.stringify.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class JsonArray extends JsonBase {
   /**
    * A slot holds null when unset, JsonBase.NULL for JSON null, longMarker when the number is in
    * longValues at the same index, or the object itself. Both arrays start at 16 and always keep
    * the same length.
    */
   private Object[] values = new Object[16];
   private long[] longValues = new long[16];
   private int size;
   /**
    * A private sentinel that is only compared by identity, so no stored value can be mistaken for
    * it.
    */
   private static final Object longMarker = new Object();

   public JsonArray() {
   }

   public final JsonBase getObject(int index) {
      return (JsonBase)this.valueAt(index);
   }

   public final int length() {
      return this.size;
   }

   /**
    * Any index at or past size gives null. An unset slot and a JSON null also both come back as
    * null, so callers can't tell them apart. A number comes back as a new Long even when it went
    * in as an Integer.
    */
   private Object valueAt(int index) {
      if (index >= this.size) {
         return null;
      } else {
         Object value = this.values[index];
         if (value == JsonBase.NULL) {
            return null;
         } else {
            return value == longMarker ? new Long(this.longValues[index]) : value;
         }
      }
   }

   /**
    * An unset slot, a JSON null and an index past the end all give the text "undefined". Strings
    * come back as they are, and anything else goes through JsonBase.toText.
    */
   public final String getString(int index) {
      Object value = this.valueAt(index);
      if (value == null) {
         return "undefined";
      } else {
         Class cls = value.getClass();
         return cls == String.class ? (String)value : JsonBase.toText(value);
      }
   }

   public final void putInt(int index, int value) {
      this.putLong(index, value);
   }

   /**
    * Calling put with null first extends size and grows the arrays when needed. Only after that
    * can the marker and the number be written at index.
    */
   private void putLong(int index, long value) {
      if (index >= this.size) {
         this.put(index, null);
      }

      this.values[index] = longMarker;
      this.longValues[index] = value;
   }

   /**
    * Growth example: with capacity 16, put(16, x) makes both arrays 16*3/2 = 24 long and sets size
    * to 17. Slots skipped over stay null, meaning unset.
    */
   public final void put(int index, Object val) {
      if (index >= this.size) {
         this.size = index + 1;
         if (index >= this.values.length) {
            long[] newLongs = new long[index * 3 / 2];
            System.arraycopy(this.longValues, 0, newLongs, 0, this.longValues.length);
            this.longValues = newLongs;
            Object[] newValues = new Object[this.longValues.length];
            System.arraycopy(this.values, 0, newValues, 0, this.values.length);
            this.values = newValues;
         }
      }

      if (val != null) {
         Class cls = val.getClass();
         // An Integer or Long is not kept as an object. It is copied into longValues, so reading
         // it back gives a Long.
         if (cls == Long.class) {
            this.longValues[index] = ((Long)val).longValue();
            this.values[index] = longMarker;
            return;
         }

         if (cls == Integer.class) {
            this.longValues[index] = ((Integer)val).intValue();
            this.values[index] = longMarker;
            return;
         }

         this.values[index] = val;
      } else {
         this.values[index] = val;
      }

   }

   /**
    * The superclass keys come first, then each index below size whose slot is not null, as a Long.
    * A JSON null stored as JsonBase.NULL still counts, but an unset slot does not.
    */
   public final Enumeration keys() {
      Vector v = new Vector();

      Enumeration e = super.keys();
      while (e.hasMoreElements()) {
         v.addElement(e.nextElement());
      }

      for(int i = 0; i < this.size; ++i) {
         if (this.values[i] != null) {
            v.addElement(new Long(i));
         }
      }

      return v.elements();
   }

   /**
    * When count exceeds capacity, put(count - 1, null) grows the arrays and sets size to count.
    * Otherwise size is set directly, and entries past it stay in the arrays.
    */
   public final void setLength(int count) {
      if (this.values.length < count) {
         this.put(count - 1, null);
      } else {
         this.size = count;
      }
   }

   private void putBoolean(int pos, boolean val) {
      this.put(pos, val ? Boolean.TRUE : Boolean.FALSE);
   }

   public JsonArray(String source) {
      this(new JsonTokener(source));
   }

   /**
    * The characters are compared as char codes: 91 is '[', 93 is ']', 44 is ',' and 59 is ';'.
    * Text "[]" returns at once with length 0.
    */
   public JsonArray(JsonTokener parser) {
      this();
      try {
         if (parser.nextClean() != 91) {
            throw parser.syntaxError("A JSONArray text must start with '['");
         } else if (parser.nextClean() != 93) {
            // Steps back so the first element is read again by the loop.
            parser.back();

            while(true) {
               stored: {
                  // A comma where an element should be means the element was left out. It is
                  // stored as an unset slot, so "[,1]" has length 2 with index 0 empty.
                  if (parser.nextClean() == 44) {
                     parser.back();
                     this.put(this.size, null);
                  } else {
                     parser.back();
                     Object object = parser.nextValue();
                     // True and false are stored as the shared Boolean constants.
                     if (object.equals(JsonBase.TRUE)) {
                        this.putBoolean(this.size, true);
                     } else if (object.equals(JsonBase.FALSE)) {
                        this.putBoolean(this.size, false);
                     } else {
                        Class cls;
                        // Integer and Long results go straight into longValues through putLong,
                        // and break stored skips the generic put.
                        if (object != null) {
                           cls = object.getClass();
                           if (cls == Integer.class) {
                              this.putLong(this.size, ((Integer)object).intValue());
                              break stored;
                           }
                        }

                        if (object != null) {
                           cls = object.getClass();
                           if (cls == Long.class) {
                              this.putLong(this.size, ((Long)object).longValue());
                              break stored;
                           }
                        }

                        this.put(this.size, object);
                     }
                  }
               }

               // After each element, ',' or ';' continues and ']' ends. A separator followed by
               // ']' also ends, so "[1,]" has length 1.
               switch(parser.nextClean()) {
               case 44:
               case 59:
                  if (parser.nextClean() == 93) {
                     return;
                  }

                  parser.back();
                  break;
               case 93:
                  return;
               default:
                  throw parser.syntaxError("Expected a ',' or ']'");
               }
            }
         }
      } catch (Throwable thrown) {
         throw sneakyRethrow(thrown);
      }
   }

   /**
    * Each slot goes through valueAt, so unset slots and JSON nulls both reach stringify as null.
    */
   private String join(String separator) {
      StringBuffer sb = new StringBuffer();

      for(int i = 0; i < this.size; ++i) {
         if (i > 0) {
            sb.append(separator);
         }

         sb.append(JsonBase.stringify(this.valueAt(i)));
      }

      return sb.toString();
   }

   /**
    * Example: after put(0, 1) and put(2, "a"), this gives "[" + stringify(1L) + "," +
    * stringify(null) + "," + stringify("a") + "]". Any exception while joining gives null instead
    * of text.
    */
   public final String toString() {
      try {
         return (new StringBuffer("[")).append(this.join(",")).append(']').toString();
      } catch (Exception ex) {
         return null;
      }
   }

   // Rethrows any throwable, checked or not, without declaring it.
   private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
