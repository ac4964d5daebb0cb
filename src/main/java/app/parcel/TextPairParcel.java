/*
 * Holds two strings that can be passed through an Android Parcel. writeToParcel hands them to
 * n2.c_2 helpers with tags 1 and 2, returning the header from n2.c_2.a to n2.c_2.b. The static
 * CREATOR is the Parcelable hook for rebuilding it.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class TextPairParcel extends n2.a_2 {
    public static final Parcelable.Creator<TextPairParcel> CREATOR = new TextPairParcelCreator();
    private final String firstText;
    private final String secondText;

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        int header = n2.c_2.a(parcel);
        n2.c_2.m(parcel, 1, this.firstText, false);
        n2.c_2.m(parcel, 2, this.secondText, false);
        n2.c_2.b(parcel, header);
    }

    public TextPairParcel(String firstText, String secondText) {
        this.firstText = firstText;
        this.secondText = secondText;
    }

}
