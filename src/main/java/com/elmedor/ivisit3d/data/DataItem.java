package com.elmedor.ivisit3d.data;

/**
 * An item is considered as an object containing a text and a data object
 */
public interface DataItem {
    public String getText();

    /**
     * Text shown for the item; getData returns the object paired with it.
     */
    public Object getData();
}
