/*
 * Holds a category name and its parent, plus an optional selected parent filter that the
 * two-argument constructor leaves null.
 */
package tortalor.it.tortalor.productupload.models;

public class CategoryNode {

    public String name, parent, selectedParentFilter;

    public CategoryNode(String name, String parent) {
        this.name = name;
        this.parent = parent;
    }

    public CategoryNode(String name, String parent, String selectedParentFilter) {
        this.name = name;
        this.parent = parent;
        this.selectedParentFilter = selectedParentFilter;
    }
}
