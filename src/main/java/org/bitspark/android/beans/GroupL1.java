/*
 * Holds one top-level entry's id, name and groups. The list starts empty, not null.
 */
package org.bitspark.android.beans;

import java.io.Serializable;
import java.util.ArrayList;

// A top-level group (menu entry) holding the groups shown under it.
public class GroupL1 implements Serializable {
    public int id;
    public String name;
    public ArrayList<Group> groups = new ArrayList<>();
}
