/*
 * Holds one fixed resource id int, assigned in a static initializer.
 */
package app.playservices;

public final class VersionResource {
  public static final int versionResId;

  static {
    versionResId = 2131689511;
  }
}
