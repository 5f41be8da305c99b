package com.mitanor.archiver.core.zip.model;

/**
 * What a reader of an archive's listing sees of an entry.
 */
public interface ZipEntryInfo {

    String getName();

    boolean isDirectory();
}
