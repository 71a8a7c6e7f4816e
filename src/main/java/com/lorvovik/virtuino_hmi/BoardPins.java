/*
 * Maps board IDs to names and fixed pin tables, and converts between list positions and pin
 * numbers for each pin mode. IDs -1 to -6 pick built-in tables, and every other ID gets a 128-pin
 * generic table; getBoardName alone reads non-negative IDs from the board database. getBoardPins
 * filters a table by mode code 2300 (digital flag), 2400 (analog flag) or 2500 (PWM flag) into
 * unnamed.PinInfo entries. For positions inside a table, getGpioForPin and getPinForGpio undo each
 * other. They depend on the table layouts and on PIN2GPIO staying in step with getNodeMcuPins.
 */
package com.lorvovik.virtuino_hmi;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorvovik.virtuino.R;

import java.util.ArrayList;

import unnamed.MessageHelper;
import unnamed.MiscUtils;
import unnamed.PinInfo;
import unnamed.ThrowUtils;

/**
 * Holds only static methods and the PIN2GPIO table. Each pin-table method builds a new list of new
 * entries on every call, so a caller can change what it gets back, as getMegaPins does.
 */
public final class BoardPins
{
   // Returns -1 for codes without a mapping
   public static int convertBoardType(int i, boolean z)
   {
      // With z set, 300 and 500 both give 501, 400 gives 500, 1001 gives 1010 and 2001 stays 2001;
      // every other code falls to -1, 100 included.
      if (z)
      {
         if (i == 300)
         {
            return 501;
         }
         if (i == 500)
         {
            return 501;
         }
         if (i == 400)
         {
            return 500;
         }
         if (i == 1001)
         {
            return 1010;
         }
         if (i == 2001)
         {
            return 2001;
         }
         return -1;
      }
      else if (i != 100)
      {
         // Without z, 300, 400 and 500 become 2300, 2400 and 2500, the digital, analog and PWM
         // mode codes that getBoardPins filters on. 1002 becomes 2002, and 100, 1001, 1010 and
         // 2001 map to themselves.
         if (i != 300)
         {
            if (i != 400)
            {
               if (i != 500)
               {
                  if (i != 1010)
                  {
                     if (i != 2001)
                     {
                        if (i != 1001)
                        {
                           if (i != 1002)
                           {
                              return -1;
                           }
                           else
                           {
                              return 2002;
                           }
                        }
                        else
                        {
                           return 1001;
                        }
                     }
                     else
                     {
                        return 2001;
                     }
                  }
                  else
                  {
                     return 1010;
                  }
               }
               else
               {
                  return 2500;
               }
            }
            else
            {
               return 2400;
            }
         }
         else
         {
            return 2300;
         }
      }
      else
      {
         return 100;
      }
   }

   /**
    * Returns a display name for a board ID: non-negative IDs are read from the board table, -10
    * gives the general_use string and -1 to -6 give fixed names. Any other negative ID, such as
    * -7, falls through and returns the empty string.
    */
   public static String getBoardName(ActivityServers activityMain, int i)
   {
      String name = "";
      if (i >= 0)
      {
         String dbPath = BoardManager.getDatabasePath();
         // An empty database path skips the lookup, so the result stays the empty string.
         if (dbPath.length() > 0)
         {
            BoardDatabase databaseHelper = new BoardDatabase(activityMain, dbPath);
            // Query for the board with this ID
            String selectQuery = MessageHelper.concatWithInt(i, "SELECT  * FROM board where ID ='", "'");
            // Open connection
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            // A failing query is swallowed and the name stays empty; the database is still closed
            // because the close sits after the try.
            try
            {
               Cursor rawQuery = database.rawQuery(selectQuery, null);
               // Column 2 of the first matching row is taken as the name; with no matching row the
               // name stays empty.
               if (rawQuery.moveToFirst())
               {
                  name = rawQuery.getString(2);
               }
               rawQuery.close();
            }
            catch (Exception unused)
            {
            }
            database.close();
         }
      }
      else if (i != -10)
      {
         switch (i)
         {
            case -6:
               return "ESP32";
            case -5:
               return "ESP8266 NodeMCU or Wemos";
            case -4:
               return "Arduino Nano";
            case -3:
               return "Arduino DUE";
            case -2:
               return "Arduino MEGA";
            case -1:
               return "Arduino UNO or similar";
         }
      }
      else
      {
         // The string comes from the static ActivityMain.appContext, not from the activity passed
         // in.
         return ActivityMain.appContext.getResources().getString(R.string.general_use);
      }
      return name;
   }

   /**
    * Builds the pins of board i that suit mode i2: the table is chosen by ID, then an entry is
    * kept only if its flag for that mode is 1. Mode 2400 keeps analog entries and 2300 digital
    * ones; 2500 keeps PWM entries with "~ " before the label, and any other mode yields an empty
    * list. For board -6 every flag is 1, so each of the three modes returns all 40 pins.
    */
   public static ArrayList<PinInfo> getBoardPins(int i, int i2)
   {
      boolean z;
      boolean z2;
      boolean z3;
      ArrayList<BoardManager.PinInfo> arrayList;
      if (i != -10)
      {
         switch (i)
         {
            case -6:
               arrayList = getEsp32Pins();
               break;
            case -5:
               arrayList = getNodeMcuPins();
               break;
            case -4:
               arrayList = getNanoPins();
               break;
            case -3:
               arrayList = getDuePins();
               break;
            case -2:
               arrayList = getMegaPins();
               break;
            case -1:
               arrayList = getUnoPins();
               break;
            // Any ID outside -1 to -6, including non-negative database boards, gets the generic
            // table.
            default:
               arrayList = getGenericPins();
               break;
         }
      }
      else
      {
         arrayList = getGenericPins();
      }
      ArrayList<PinInfo> arrayList2 = new ArrayList<PinInfo>();
      for (int i3 = 0; i3 < arrayList.size(); i3++)
      {
         BoardManager.PinInfo pinInfo2 = arrayList.get(i3);
         boolean z4 = true;
         if (pinInfo2.analog == 1)
         {
            z = true;
         }
         else
         {
            z = false;
         }
         // Each test needs one exact mode, so at most one branch can add a given entry, and the
         // output keeps the table's order.
         if (z & (i2 == 2400))
         {
            // Entries are copied into unnamed.PinInfo with an empty third field, so the source
            // table is left untouched.
            arrayList2.add(new PinInfo(pinInfo2.pin, pinInfo2.label, ""));
         }
         else
         {
            if (pinInfo2.digital == 1)
            {
               z2 = true;
            }
            else
            {
               z2 = false;
            }
            if (z2 & (i2 == 2300))
            {
               arrayList2.add(new PinInfo(pinInfo2.pin, pinInfo2.label, ""));
            }
            else
            {
               if (pinInfo2.pwm == 1)
               {
                  z3 = true;
               }
               else
               {
                  z3 = false;
               }
               if (i2 != 2500)
               {
                  z4 = false;
               }
               if (z3 & z4)
               {
                  // The "~ " prefix changes only the label; the pin number is copied as is.
                  arrayList2.add(new PinInfo(pinInfo2.pin, "~ " + pinInfo2.label, ""));
               }
            }
         }
      }
      return arrayList2;
   }

   // Converts a list position to the board's pin number for the given pin mode
   public static int getGpioForPin(int i, int i2, int i3)
   {
      // In mode 2400 the position counts from the first A-labelled pin, which is pin 14 in
      // getUnoPins and getNanoPins and pin 54 in getDuePins and getMegaPins. So on board -1
      // position 2 gives 16 (A2), and on board -2 position 12 gives 66 (A12).
      if (i2 == 2400)
      {
         // Board -5 has a single analog entry, pin 17, so every position maps to it.
         if (i3 == -5)
         {
            return 17;
         }
         if (i3 == -4)
         {
            return i + 14;
         }
         if (i3 == -3)
         {
            return i + 54;
         }
         if (i3 == -2)
         {
            return i + 54;
         }
         if (i3 == -1)
         {
            return i + 14;
         }
      }
      else if (i2 == 2300)
      {
         // On board -5, digital positions 0 to 8 index PIN2GPIO, so position 3 gives 0 and
         // position 5 gives 14; any position outside 0..8 gives -1.
         if (i3 == -5)
         {
            if ((i >= 0) & (i < 9))
            {
               return PIN2GPIO[i];
            }
            return -1;
         }
      }
      else if (i2 == 2500 && i3 == -5)
      {
         if ((i >= 0) & (i < 9))
         {
            return PIN2GPIO[i];
         }
         return -1;
      }
      // Every other case returns i unchanged, which fits tables where each entry sits at the index
      // equal to its pin number, such as getEsp32Pins and getGenericPins.
      return i;
   }

   // Converts a board pin number back to a list position for the given pin mode
   public static int getPinForGpio(int i, int i2, int i3)
   {
      // Analog pin numbers lose the 14 or 54 offset again, so pin 16 on board -1 gives 2 and pin
      // 66 on board -2 gives 12.
      if (i2 == 2400)
      {
         if (i3 == -5)
         {
            // Board -5's only analog pin maps back to position 0, whatever number is passed.
            return 0;
         }
         if (i3 == -1 || i3 == -4)
         {
            return i - 14;
         }
         if (i3 == -3 || i3 == -2)
         {
            return i - 54;
         }
      }
      else if (i2 == 2300)
      {
         if (i3 == -5)
         {
            // Linear search of the nine PIN2GPIO entries, which are all distinct: pin 14 gives
            // position 5, while a number not in the array, such as 1, gives -1.
            for (int i4 = 0; i4 < 9; i4++)
            {
               if (PIN2GPIO[i4].intValue() == i)
               {
                  return i4;
               }
            }
            return -1;
         }
      }
      else if (i2 == 2500 && i3 == -5)
      {
         // Same search as the digital case, so PWM positions on board -5 follow the same
         // nine-entry order.
         for (int i5 = 0; i5 < 9; i5++)
         {
            if (PIN2GPIO[i5].intValue() == i)
            {
               return i5;
            }
         }
         return -1;
      }
      return i;
   }

   /**
    * Sixty-six entries whose position equals their pin number: D0 to D53 as pins 0 to 53, then A0
    * to A11 as pins 54 to 65. getMegaPins builds on this list and relies on that layout.
    */
   public static ArrayList<BoardManager.PinInfo> getDuePins()
   {
      ArrayList<BoardManager.PinInfo> arrayList = new ArrayList<BoardManager.PinInfo>();
      arrayList.add(new BoardManager.PinInfo(0, "D0", 1, 0, 0));
      arrayList.add(new BoardManager.PinInfo(1, "D1", 1, 0, 0));
      // From D2 to D13 the last flag is 1; D0, D1 and D14 onward leave it at 0.
      arrayList.add(new BoardManager.PinInfo(2, "D2", 1, 0, 1));
      arrayList.add(new BoardManager.PinInfo(3, "D3", 1, 0, 1));
      arrayList.add(new BoardManager.PinInfo(4, "D4", 1, 0, 1));
      arrayList.add(new BoardManager.PinInfo(5, "D5", 1, 0, 1));
      arrayList.add(new BoardManager.PinInfo(6, "D6", 1, 0, 1));
      arrayList.add(new BoardManager.PinInfo(7, "D7", 1, 0, 1));
      arrayList.add(new BoardManager.PinInfo(8, "D8", 1, 0, 1));
      arrayList.add(new BoardManager.PinInfo(9, "D9", 1, 0, 1));
      arrayList.add(new BoardManager.PinInfo(10, "D10", 1, 0, 1));
      arrayList.add(new BoardManager.PinInfo(11, "D11", 1, 0, 1));
      arrayList.add(new BoardManager.PinInfo(12, "D12", 1, 0, 1));
      arrayList.add(new BoardManager.PinInfo(13, "D13", 1, 0, 1));
      arrayList.add(new BoardManager.PinInfo(14, "D14", 1, 0, 0));
      arrayList.add(new BoardManager.PinInfo(15, "D15", 1, 0, 0));
      arrayList.add(new BoardManager.PinInfo(16, "D16", 1, 0, 0));
      arrayList.add(new BoardManager.PinInfo(17, "D17", 1, 0, 0));
      arrayList.add(new BoardManager.PinInfo(18, "D18", 1, 0, 0));
      arrayList.add(new BoardManager.PinInfo(19, "D19", 1, 0, 0));
      arrayList.add(new BoardManager.PinInfo(20, "D20", 1, 0, 0));
      arrayList.add(new BoardManager.PinInfo(21, "D21", 1, 0, 0));
      arrayList.add(new BoardManager.PinInfo(22, "D22", 1, 0, 0));
      arrayList.add(new BoardManager.PinInfo(23, "D23", 1, 0, 0));
      arrayList.add(new BoardManager.PinInfo(24, "D24", 1, 0, 0));
      arrayList.add(new BoardManager.PinInfo(25, "D25", 1, 0, 0));
      arrayList.add(new BoardManager.PinInfo(26, "D26", 1, 0, 0));
      arrayList.add(new BoardManager.PinInfo(27, "D27", 1, 0, 0));
      arrayList.add(new BoardManager.PinInfo(28, "D28", 1, 0, 0));
      arrayList.add(new BoardManager.PinInfo(29, "D29", 1, 0, 0));
      arrayList.add(new BoardManager.PinInfo(30, "D30", 1, 0, 0));
      arrayList.add(new BoardManager.PinInfo(31, "D31", 1, 0, 0));
      arrayList.add(new BoardManager.PinInfo(32, "D32", 1, 0, 0));
      arrayList.add(new BoardManager.PinInfo(33, "D33", 1, 0, 0));
      arrayList.add(new BoardManager.PinInfo(34, "D34", 1, 0, 0));
      arrayList.add(new BoardManager.PinInfo(35, "D35", 1, 0, 0));
      arrayList.add(new BoardManager.PinInfo(36, "D36", 1, 0, 0));
      arrayList.add(new BoardManager.PinInfo(37, "D37", 1, 0, 0));
      arrayList.add(new BoardManager.PinInfo(38, "D38", 1, 0, 0));
      arrayList.add(new BoardManager.PinInfo(39, "D39", 1, 0, 0));
      arrayList.add(new BoardManager.PinInfo(40, "D40", 1, 0, 0));
      arrayList.add(new BoardManager.PinInfo(41, "D41", 1, 0, 0));
      arrayList.add(new BoardManager.PinInfo(42, "D42", 1, 0, 0));
      arrayList.add(new BoardManager.PinInfo(43, "D43", 1, 0, 0));
      arrayList.add(new BoardManager.PinInfo(44, "D44", 1, 0, 0));
      arrayList.add(new BoardManager.PinInfo(45, "D45", 1, 0, 0));
      arrayList.add(new BoardManager.PinInfo(46, "D46", 1, 0, 0));
      arrayList.add(new BoardManager.PinInfo(47, "D47", 1, 0, 0));
      arrayList.add(new BoardManager.PinInfo(48, "D48", 1, 0, 0));
      arrayList.add(new BoardManager.PinInfo(49, "D49", 1, 0, 0));
      arrayList.add(new BoardManager.PinInfo(50, "D50", 1, 0, 0));
      arrayList.add(new BoardManager.PinInfo(51, "D51", 1, 0, 0));
      arrayList.add(new BoardManager.PinInfo(52, "D52", 1, 0, 0));
      arrayList.add(new BoardManager.PinInfo(53, "D53", 1, 0, 0));
      // Analog entries start at pin 54, the offset getGpioForPin and getPinForGpio use for boards
      // -2 and -3.
      arrayList.add(new BoardManager.PinInfo(54, "A0", 0, 1, 0));
      arrayList.add(new BoardManager.PinInfo(55, "A1", 0, 1, 0));
      arrayList.add(new BoardManager.PinInfo(56, "A2", 0, 1, 0));
      arrayList.add(new BoardManager.PinInfo(57, "A3", 0, 1, 0));
      arrayList.add(new BoardManager.PinInfo(58, "A4", 0, 1, 0));
      arrayList.add(new BoardManager.PinInfo(59, "A5", 0, 1, 0));
      arrayList.add(new BoardManager.PinInfo(60, "A6", 0, 1, 0));
      arrayList.add(new BoardManager.PinInfo(61, "A7", 0, 1, 0));
      arrayList.add(new BoardManager.PinInfo(62, "A8", 0, 1, 0));
      arrayList.add(new BoardManager.PinInfo(63, "A9", 0, 1, 0));
      arrayList.add(new BoardManager.PinInfo(64, "A10", 0, 1, 0));
      arrayList.add(new BoardManager.PinInfo(65, "A11", 0, 1, 0));
      return arrayList;
   }

   /**
    * Forty entries, pins 0 to 39, each labelled with "GPIO " and its number and with all three
    * flags set, so every mode lists every pin.
    */
   public static ArrayList<BoardManager.PinInfo> getEsp32Pins()
   {
      ArrayList<BoardManager.PinInfo> arrayList = new ArrayList<>();
      for (int i = 0; i < 40; i++)
      {
         arrayList.add(new BoardManager.PinInfo(i, ThrowUtils.concatWithInt("GPIO ", i), 1, 1, 1));
      }
      return arrayList;
   }

   /**
    * 128 entries, pins 0 to 127, each labelled by its number alone and with all flags set.
    */
   public static ArrayList<BoardManager.PinInfo> getGenericPins()
   {
      ArrayList<BoardManager.PinInfo> arrayList = new ArrayList<>();
      for (int i = 0; i < 128; i++)
      {
         arrayList.add(new BoardManager.PinInfo(i, MiscUtils.concatInt(i, ""), 1, 1, 1));
      }
      return arrayList;
   }

   /**
    * Extends a fresh list from getDuePins with A12 to A15 as pins 66 to 69. It then sets pwm on
    * positions 44 to 46, which are D44 to D46 because positions equal pin numbers there; since the
    * list is new, later getDuePins results are unchanged.
    */
   public static ArrayList<BoardManager.PinInfo> getMegaPins()
   {
      ArrayList<BoardManager.PinInfo> duePins = getDuePins();
      duePins.add(new BoardManager.PinInfo(66, "A12", 0, 1, 0));
      duePins.add(new BoardManager.PinInfo(67, "A13", 0, 1, 0));
      duePins.add(new BoardManager.PinInfo(68, "A14", 0, 1, 0));
      duePins.add(new BoardManager.PinInfo(69, "A15", 0, 1, 0));
      duePins.get(44).pwm = 1;
      duePins.get(45).pwm = 1;
      duePins.get(46).pwm = 1;
      return duePins;
   }

   /**
    * The getUnoPins table plus A6 and A7 as analog-only pins 20 and 21; positions still equal pin
    * numbers, so the analog offset of 14 still holds.
    */
   public static ArrayList<BoardManager.PinInfo> getNanoPins()
   {
      ArrayList<BoardManager.PinInfo> unoPins = getUnoPins();
      unoPins.add(new BoardManager.PinInfo(20, "A6", 0, 1, 0));
      unoPins.add(new BoardManager.PinInfo(21, "A7", 0, 1, 0));
      return unoPins;
   }

   /**
    * Nine D-labelled pins whose numbers differ from their positions, then A0 as pin 17. The first
    * nine pin numbers, in order, must equal PIN2GPIO, because the mapping methods translate
    * through that array and not this list.
    */
   public static ArrayList<BoardManager.PinInfo> getNodeMcuPins()
   {
      ArrayList<BoardManager.PinInfo> arrayList = new ArrayList<BoardManager.PinInfo>();
      arrayList.add(new BoardManager.PinInfo(16, "D0", 1, 0, 1));
      arrayList.add(new BoardManager.PinInfo(5, "D1", 1, 0, 1));
      arrayList.add(new BoardManager.PinInfo(4, "D2", 1, 0, 1));
      arrayList.add(new BoardManager.PinInfo(0, "D3", 1, 0, 1));
      arrayList.add(new BoardManager.PinInfo(2, "D4", 1, 0, 1));
      arrayList.add(new BoardManager.PinInfo(14, "D5", 1, 0, 1));
      arrayList.add(new BoardManager.PinInfo(12, "D6", 1, 0, 1));
      arrayList.add(new BoardManager.PinInfo(13, "D7", 1, 0, 1));
      arrayList.add(new BoardManager.PinInfo(15, "D8", 1, 0, 1));
      arrayList.add(new BoardManager.PinInfo(17, "A0", 0, 1, 0));
      return arrayList;
   }

   /**
    * Twenty entries at positions equal to their pin numbers: D0 to D13, then A0 to A5 as pins 14
    * to 19, the offset the mapping methods use for boards -1 and -4.
    */
   public static ArrayList<BoardManager.PinInfo> getUnoPins()
   {
      ArrayList<BoardManager.PinInfo> arrayList = new ArrayList<BoardManager.PinInfo>();
      arrayList.add(new BoardManager.PinInfo(0, "D0", 1, 0, 0));
      arrayList.add(new BoardManager.PinInfo(1, "D1", 1, 0, 0));
      arrayList.add(new BoardManager.PinInfo(2, "D2", 1, 0, 0));
      arrayList.add(new BoardManager.PinInfo(3, "D3", 1, 0, 1));
      arrayList.add(new BoardManager.PinInfo(4, "D4", 1, 0, 0));
      arrayList.add(new BoardManager.PinInfo(5, "D5", 1, 0, 1));
      arrayList.add(new BoardManager.PinInfo(6, "D6", 1, 0, 1));
      arrayList.add(new BoardManager.PinInfo(7, "D7", 1, 0, 0));
      arrayList.add(new BoardManager.PinInfo(8, "D8", 1, 0, 0));
      arrayList.add(new BoardManager.PinInfo(9, "D9", 1, 0, 1));
      arrayList.add(new BoardManager.PinInfo(10, "D10", 1, 0, 1));
      arrayList.add(new BoardManager.PinInfo(11, "D11", 1, 0, 1));
      arrayList.add(new BoardManager.PinInfo(12, "D12", 1, 0, 0));
      arrayList.add(new BoardManager.PinInfo(13, "D13", 1, 0, 0));
      arrayList.add(new BoardManager.PinInfo(14, "A0", 0, 1, 0));
      arrayList.add(new BoardManager.PinInfo(15, "A1", 0, 1, 0));
      arrayList.add(new BoardManager.PinInfo(16, "A2", 0, 1, 0));
      arrayList.add(new BoardManager.PinInfo(17, "A3", 0, 1, 0));
      arrayList.add(new BoardManager.PinInfo(18, "A4", 0, 1, 0));
      arrayList.add(new BoardManager.PinInfo(19, "A5", 0, 1, 0));
      return arrayList;
   }

   /**
    * Pin numbers of board -5's D0 to D8 in list order; the index is the position in that board's
    * digital or PWM list.
    */
   public static final Integer[] PIN2GPIO = new Integer[]{16, 5, 4, 0, 2, 14, 12, 13, 15};
}
