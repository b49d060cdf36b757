/*
 * Holds a name, a reference and an image string, all set by its one constructor.
 */
package tortalor.it.tortalor.productupload.models;

public class ReferencedItem {
    public String name, ref, image;

    public ReferencedItem(String name, String ref, String image) {
        this.name = name;
        this.ref = ref;
        this.image = image;
    }
}
