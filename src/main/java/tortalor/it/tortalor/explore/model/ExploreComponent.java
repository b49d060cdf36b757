/*
 * Holds one page component: its "type" string is parsed into ComponentType and its "props" object
 * into ComponentProps.
 */
package tortalor.it.tortalor.explore.model;

import com.google.gson.annotations.SerializedName;

public class ExploreComponent {

    private static final String TYPE = "type";
    private static final String PROPS = "props";

    @SerializedName(TYPE)
    public ComponentType componentType;

    @SerializedName(PROPS)
    public ComponentProps baseProps;

}
