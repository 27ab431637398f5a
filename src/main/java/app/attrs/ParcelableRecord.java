package app.attrs;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableRecord implements Parcelable {
    private String name;
    private String label;
    private Long timestamp;

    public ParcelableRecord() {}

    /**
     * Reads must follow the order used by writeToParcel: name, label, timestamp.
     */
    public ParcelableRecord(Parcel parcel) {
        name = parcel.readString();
        label = parcel.readString();
        timestamp = parcel.readLong();
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public String getName() {
        return name;
    }

    public void setTimestamp(Long time) {
        this.timestamp = time;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.name);
        parcel.writeString(this.label);
        Long time = this.timestamp;
        // A null timestamp is written as 0L and read back as 0, so after a round trip 0 and null
        // can't be told apart.
        if (time != null) {
            parcel.writeLong(time);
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
