/*
 * Wraps a java.util.zip entry so an archive listing shows only its name and whether it is a
 * directory, read through on each call.
 */
package com.mitanor.archiver.core.zip.model;

/**
 * An entry of a ZipArchive, over java.util.zip's entry.
 */
public class ZipEntry implements ZipEntryInfo {
    private final java.util.zip.ZipEntry entry;

    public ZipEntry(java.util.zip.ZipEntry entry) {
        this.entry = entry;
    }

    @Override
    public String getName() {
        return entry.getName();
    }

    @Override
    public boolean isDirectory() {
        return entry.isDirectory();
    }
}
