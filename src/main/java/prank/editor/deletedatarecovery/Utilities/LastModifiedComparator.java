/*
 * Orders File objects by lastModified, oldest first; compare casts both arguments to File, so any
 * other element type throws ClassCastException.
 */
package prank.editor.deletedatarecovery.Utilities;

import java.io.File;
import java.util.Comparator;

public class LastModifiedComparator implements Comparator {

    public int compareLastModified(File o1, File o2) {
        return ((o1.lastModified() > o2.lastModified()) ? 1 : (o1.lastModified() < o2.lastModified()) ? -1 : 0);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareLastModified((File) o1, (File) o2);
    }
}
