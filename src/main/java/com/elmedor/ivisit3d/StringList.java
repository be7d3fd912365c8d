/*
 * Copies a string array into a Vector of names that can then grow or change.
 */
package com.elmedor.ivisit3d;

import java.util.Arrays;
import java.util.Vector;

class StringList
{
    Vector<String> names;
    StringList(String[] array)
    {
        names = new Vector<String>(Arrays.asList(array));
    }
}
