/*
 * Holds a name and an integer that can be passed through an Android Parcel. writeToParcel hands
 * the name and the value to n2.c_2 helpers with tags 1 and 2, returning the header from n2.c_2.a
 * to n2.c_2.b. The static CREATOR is the Parcelable hook for rebuilding it.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class NamedValueParcel extends n2.a_2 {
    public static final Parcelable.Creator<NamedValueParcel> CREATOR = new NamedValueParcelCreator();
    private final String name;
    private final int value;

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        int header = n2.c_2.a(parcel);
        n2.c_2.m(parcel, 1, this.name, false);
        n2.c_2.h(parcel, 2, this.value);
        n2.c_2.b(parcel, header);
    }

    public NamedValueParcel(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    public final String getName() {
        return this.name;
    }
}
