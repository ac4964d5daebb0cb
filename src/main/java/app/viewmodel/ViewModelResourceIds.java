/*
 * Holds a single fixed integer constant, resourceValue, for other code to reference.
 */
package app.viewmodel;

public final class ViewModelResourceIds {

    public static final int resourceValue = 0x7f09017c;

}
