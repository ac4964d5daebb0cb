/*
 * Holds a single fixed integer constant, resourceValue, for other code to reference.
 */
package app.resources;

public final class ResourceIds {

    public static final int resourceValue = 0x7f090179;

}
