/*
 * Orders the file entries of ExplorerActivity, each a Map holding a File under the key file: files
 * come before directories, and entries of the same kind are then ordered by name. The raw compare
 * casts both arguments to Map and passes them to compareFiles.
 */
package com.valderex.customservice;

import java.io.File;
import java.util.Comparator;
import java.util.Map;

class FileSortComparator implements Comparator {

    FileSortComparator(ExplorerActivity activity) {
        this.activity = activity;
    }

    public int compareFiles(Map o1, Map o2) {
        File file1 = (File) o1.get("file");
        File file2 = (File) o2.get("file");
        int result = 0;
        if (file1.isDirectory() && file2.isFile())
            // Directories go after files
            result = 1;
        else if (file1.isFile() && file2.isDirectory())
            // Files go before directories
            result = -1;
        if (result == 0) {
            String filename1 = "";
            String filename2 = "";
            // Extensions are dropped, so a.txt and a.log give 0 and count as equal; compareTo is
            // case-sensitive, so B sorts before a.
            if (file1.isFile()){
                // Compare names without extension; names without a dot are used whole
                int dot1 = file1.getName().lastIndexOf(".");
                int dot2 = file2.getName().lastIndexOf(".");
                filename1 = dot1 >= 0 ? file1.getName().substring(0, dot1) : file1.getName();
                filename2 = dot2 >= 0 ? file2.getName().substring(0, dot2) : file2.getName();
            }
            else{
                filename1 = file1.getName();
                filename2 = file2.getName();
            }
            // Sort by name
            result = filename1.compareTo(filename2);
        }

        return result;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareFiles((Map) o1, (Map) o2);
    }

    final ExplorerActivity activity;

}
