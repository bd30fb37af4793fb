package cn.uc.paysdk.security.ipc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class is used to send the request process callback and successful result
 * message
 */

public class ParcelableResult implements Parcelable {
    /**
     * This factory creates ParcelableResult instances from a parcel
     */
    public static final Parcelable.Creator<ParcelableResult> CREATOR = new Parcelable.Creator() {

        /**
         * Create a new ParcelableResult instance.
         */
        @Override
        public Object createFromParcel(final Parcel param) {
            // The Creator is raw, so these overrides return Object and pass the work to the typed
            // helpers below.
            return this.readResult(param);
        }

        /**
         * Read the pay result from the input parcel using the default reading
         * order
         * 
         * @param in
         *            the input parcelable protocol class
         * @return The pay result created
         */
        public ParcelableResult readResult(final Parcel in) {
            // The reads must mirror writeToParcel: the message string first, then the int. Any
            // other order mixes up the fields.
            final String message = in.readString();
            final int errorCode = in.readInt();

            return new ParcelableResult(message, errorCode);
        }

        /**
         * Create a new ParcelableResult array
         * 
         * @param size
         *            The size of the array
         */
        @Override
        public Object[] newArray(final int size) {
            return this.newResultArray(size);
        }

        /**
         * The factory method to create ParcelableResult array
         * 
         * @param size
         *            number of elements of the array.
         * @return The parcelable result array
         */
        public ParcelableResult[] newResultArray(final int size) {
            return new ParcelableResult[size];
        }
    };

    /**
     * Both fields are public and final, so an instance cannot change after construction or
     * unparceling.
     */
    public final int errorCode;
    public final String message;

    /**
     * Construct a new parcelable result
     * 
     * @param theMessage
     *            The request result message
     * @param theErrorCode
     *            The error code of the result
     */
    public ParcelableResult(final String theMessage, final int theErrorCode) {
        this.message = theMessage;
        this.errorCode = theErrorCode;
    }

    @Override
    public int describeContents() {

        // 0 means the contents hold no file descriptors.
        return 0;
    }

    /**
     * The write order, message then errorCode, is the read order that readResult relies on.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Write the message string to the out parcel
        dest.writeString(this.message);
        // Write the error code int to the out parcel
        dest.writeInt(errorCode);

    }

}
