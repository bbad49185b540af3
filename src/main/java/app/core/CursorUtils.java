/*
 * Copies a database cursor's rows into an in-memory MatrixCursor, and finds column indexes whose
 * names may be stored in backticks. materialize consumes its argument: the source is closed
 * whether the copy succeeds or throws, so callers must use only the returned cursor.
 */
package app.core;

import android.database.Cursor;
import android.database.MatrixCursor;

public class CursorUtils
{
    // Copies every row into an in-memory cursor and closes the source.
    public static Cursor materialize(final Cursor cursor) {
        try {
            // The row count only sets the initial capacity of the MatrixCursor; the rows are then
            // read one by one.
            final MatrixCursor matrixCursor = new MatrixCursor(cursor.getColumnNames(), cursor.getCount());
            // moveToNext advances from the cursor's current position, so only rows after that
            // position are copied; a fresh cursor at position -1 yields all of its rows.
            while (cursor.moveToNext()) {
                final Object[] array = new Object[cursor.getColumnCount()];
                for (int i = 0; i < cursor.getColumnCount(); ++i) {
                    // Any other type code aborts the copy, and finally still closes the source.
                    switch (cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_NULL: {
                            array[i] = null;
                            continue;
                        }
                        case Cursor.FIELD_TYPE_INTEGER: {
                            // Integer and float columns are stored as Long and Double whatever
                            // width the column declared.
                            array[i] = cursor.getLong(i);
                            continue;
                        }
                        case Cursor.FIELD_TYPE_FLOAT: {
                            array[i] = cursor.getDouble(i);
                            continue;
                        }
                        case Cursor.FIELD_TYPE_STRING: {
                            array[i] = cursor.getString(i);
                            continue;
                        }
                        case Cursor.FIELD_TYPE_BLOB: {
                            array[i] = cursor.getBlob(i);
                            continue;
                        }
                        default: {
                            throw new IllegalStateException();
                        }
                    }
                }
                matrixCursor.addRow(array);
            }
            return matrixCursor;
        }
        finally {
            cursor.close();
        }
    }
    
    /**
     * Tries the plain name first; on a negative index it retries with backticks, so "id" becomes
     * "`id`", and getColumnIndexOrThrow throws IllegalArgumentException if neither form matches.
     */
    public static int getColumnIndexSafe(final Cursor cursor, final String s) {
        final int columnIndex = cursor.getColumnIndex(s);
        if (columnIndex >= 0) {
            return columnIndex;
        }
        return cursor.getColumnIndexOrThrow("`" + s + "`");
    }
}
