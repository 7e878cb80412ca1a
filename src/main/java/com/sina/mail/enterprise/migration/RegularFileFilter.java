/*
 * Filters File paths, accepting one only when it names a regular file that exists, so directories
 * are rejected.
 */
package com.sina.mail.enterprise.migration;

import java.io.File;
import java.io.FileFilter;

public final class RegularFileFilter implements FileFilter {
    @Override
    public final boolean accept(File pathname) {
        return pathname.isFile() && pathname.exists();
    }
}
