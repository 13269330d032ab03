/*
 * Static helpers that join a collection into comma-separated text or take its first element; both
 * return null for a null collection.
 */
package com.ixtalix.findnsave.collections;

import java.util.Collection;
import java.util.Iterator;

public class FSCollectionUtils {

    /**
     * Each element is appended as String.valueOf would render it, followed by a comma, and the
     * last comma is cut afterwards. For example, [1, 2, 3] gives "1,2,3", while an empty
     * collection gives an empty string.
     */
    public static <T> String collectionToCSV(Collection<T> collection) {
        if (collection == null) {
            return null;
        } else {
            StringBuilder sb = new StringBuilder();

            for (T t : collection) {
                sb.append(t).append(',');
            }

            int len = sb.length();
            if (len > 0) {
                sb.setLength(len - 1);
            }

            return sb.toString();
        }
    }

    /**
     * Returns the first element in iteration order, or null when the collection is null or empty;
     * callers cannot tell this apart from a null first element.
     */
    public static <T> T getFirst(Collection<T> collection) {
        if (collection != null) {
            Iterator<T> iter = collection.iterator();
            if (iter.hasNext()) {
                return iter.next();
            }
        }
        return null;
    }
}
