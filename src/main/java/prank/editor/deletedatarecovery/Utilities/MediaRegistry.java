/*
 * Static store of scan results shared across the app: flat lists of found images and videos, plus
 * per-folder groups keyed by folder name. The folder-name lists give each group the position that
 * the restore tasks use.
 */
package prank.editor.deletedatarecovery.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MediaRegistry {
    public static ArrayList<File> imageFiles = new ArrayList<>();
    public static ArrayList<File> videoFiles = new ArrayList<>();
    public static ArrayList<String> imageFolderNames = new ArrayList<>();
    public static ArrayList<String> videoFolderNames = new ArrayList<>();
    public static HashMap<String, ArrayList<File>> imageGroups = new HashMap<>();
    public static HashMap<String, ArrayList<File>> videoGroups = new HashMap<>();
}
