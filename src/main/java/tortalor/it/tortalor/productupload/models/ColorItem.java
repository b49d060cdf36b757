package tortalor.it.tortalor.productupload.models;

/**
 * One colour tile offered in the colour dialog: its hex code and a short name.
 */
public class ColorItem {
    private String hexCode;
    private String name;

    public ColorItem(String hexCode, String name) {
        this.hexCode = hexCode;
        this.name = name;
    }

    public String getHexCode() {
        return hexCode;
    }
}
