/*
 * Makes JSON-backed models Parcelable by sending their data as one JSON string. writeToParcel
 * writes the subclass's fetchDataJSONString, and ParcelObject reads it back and re-runs
 * initForJSONString, which calls initForJSONObject again.
 */
package im.link.lib.base;

import android.os.Parcel;
import android.os.Parcelable;

abstract public class ParcelableObject extends BusinessObject implements Parcelable {

    private String tmpJSONString;

    @Override
    protected void initForJSONString(String aJSONString) {
        super.initForJSONString(aJSONString);
        //store temporary JSON string for keeping the implementation of Parcelable easily
        tmpJSONString = aJSONString;
    }

    // MARK: Reloaders

    private void reload() {
        initForJSONString(tmpJSONString);
    }


    // MARK: Creator

    abstract protected String fetchDataJSONString();


    // MARK: Parcelable

    protected void ParcelObject(Parcel dest) {
        this.tmpJSONString = dest.readString();
        this.reload();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The written text comes from the current data, not from the string first parsed, so
        // changes made after loading are carried across.
        tmpJSONString = fetchDataJSONString();
        dest.writeString(tmpJSONString);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
