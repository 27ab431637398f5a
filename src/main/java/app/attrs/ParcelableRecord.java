package app.attrs;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableRecord implements Parcelable {
    private String uri;
    private String name;
    private Long id;

    public ParcelableRecord() {}

    /**
     * Reads must follow the order used by writeToParcel: uri, name, id.
     */
    public ParcelableRecord(Parcel parcel) {
        uri = parcel.readString();
        name = parcel.readString();
        id = parcel.readLong();
    }

    public Long getId() {
        return id;
    }

    public String getUri() {
        return uri;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.uri);
        parcel.writeString(this.name);
        // A null id is written as 0L and read back as 0, so after a round trip 0 and null
        // can't be told apart.
        if (id != null) {
            parcel.writeLong(id);
        } else {
            // Always write the field so the reader stays aligned
            parcel.writeLong(0L);
        }
    }

    public static final Creator<ParcelableRecord> CREATOR = new Creator<ParcelableRecord>() {
        public ParcelableRecord createFromParcel(Parcel parcel) {
            return new ParcelableRecord(parcel);
        }

        public ParcelableRecord[] newArray(int size) {
            return new ParcelableRecord[size];
        }
    };
}
