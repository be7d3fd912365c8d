/* Stand-in for the Box Android SDK's file item (not served): its name, size and path. */
package com.box.androidsdk.content.models;

public class BoxFile {
    private final String id;
    private final String name;
    private final long size;

    public BoxFile(String id, String name, long size) {
        this.id = id;
        this.name = name;
        this.size = size;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Long getSize() {
        return size;
    }
}
