/*
 * Helpers for parameterised SQL: one builds the placeholder text for an IN clause, the other joins
 * two selection-argument arrays.
 */
package com.fentatix.storage.database.util;

public class DatabaseUtil {
    /**
     * Gives " IN(?,?,?)" for length 3, with a leading space so it can follow a column name. A
     * length of zero or less gives an empty string, which adds no IN clause at all.
     */
    public static String createPlaceholdersForInClause(int length) {
        StringBuilder sb = new StringBuilder();
        if (length > 0)
        {
            sb.append(" IN(");
            sb.append("?");
            for (int i = 1; i < length; i++) {
                sb.append(",?");
            }
            sb.append(")");
        }
        return sb.toString();
    }

    /**
     * Concatenates two string arrays
     */
    public static String[] concatArrays(String[] strA, String[] strB) {
        // A null second array returns the first array itself, not a copy. The first array must not
        // be null, since its length is read.
        if (strB == null) {
            return strA;
        }
        int strAlen = strA.length;
        int strBlen = strB.length;
        String[] c = new String[strAlen + strBlen];
        System.arraycopy(strA, 0, c, 0, strAlen);
        System.arraycopy(strB, 0, c, strAlen, strBlen);
        return c;
    }
}
