/*
 * Holds an immutable name and version pair that is written to a Parcel through ParcelWriter, with
 * CREATOR reading it back. Both a deprecated int version and a long version are kept. getVersion
 * uses the long one unless it is -1. equals, hashCode and toString all use that effective value
 * together with the name.
 */
package app.playservices;

import android.os.Parcel;
import android.os.Parcelable;

import app.common.ObjectHelper;
import app.parcel.ParcelWriter;
import app.parcel.ParcelableBase;

public class FeatureInfo extends ParcelableBase {
  public static final Parcelable.Creator<FeatureInfo> CREATOR = new FeatureInfoCreator();

  private final String name;
  /**
   * Set to -1 by the two-argument constructor and still written to the parcel as field 2.
   */
  @Deprecated
  private final int oldVersion;
  private final long version;

  @Override
  public final boolean equals(Object other) {
    boolean result = false;
    if (other instanceof FeatureInfo) {
      FeatureInfo featureInfo = (FeatureInfo) other;
      // Names match when both are null or both are equal, and versions are compared after the -1
      // fallback, so new FeatureInfo("a", 5, -1) equals new FeatureInfo("a", 5).
      if ((getName() != null && getName().equals(featureInfo.getName()))
          || (getName() == null && featureInfo.getName() == null)) {
        if (getVersion() == featureInfo.getVersion()) {
          result = true;
        }
        return result;
      }
      return false;
    }
    return false;
  }

  @Override
  public final String toString() {
    ObjectHelper.ToStringBuilder builder = ObjectHelper.toStringHelper(this);
    builder.add("name", getName());
    builder.add("version", getVersion());
    return builder.toString();
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    // Fields are tagged 1 to 3 between beginObject and finishObject. Field 3 gets the effective
    // version, so an instance with version -1 and oldVersion 7 writes 7 as both field 2 and field
    // 3.
    int beginObjectHeader = ParcelWriter.beginObject(parcel);
    ParcelWriter.writeString(parcel, 1, getName(), false);
    ParcelWriter.writeInt(parcel, 2, this.oldVersion);
    ParcelWriter.writeLong(parcel, 3, getVersion());
    ParcelWriter.finishObject(parcel, beginObjectHeader);
  }

  public FeatureInfo(String name, int oldVersion, long version) {
    this.name = name;
    this.oldVersion = oldVersion;
    this.version = version;
  }

  public FeatureInfo(String name, long version) {
    this.name = name;
    this.version = version;
    this.oldVersion = -1;
  }

  public String getName() {
    return this.name;
  }

  public long getVersion() {
    // -1 marks the long version as absent; with the two-argument constructor and version -1 the
    // result is the -1 stored in oldVersion.
    return this.version == -1 ? this.oldVersion : this.version;
  }

  @Override
  public final int hashCode() {
    return ObjectHelper.hash(getName(), getVersion());
  }
}
