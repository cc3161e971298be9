/*
 * Stand-in for com.facebook.accountkit.AccountKitError of Facebook Account Kit, a sign-in service
 * not reachable here. Why a request failed; Parcelable because it travels in the login result.
 */
package com.facebook.accountkit;

import android.os.Parcel;
import android.os.Parcelable;

public final class AccountKitError implements Parcelable {
    /**
     * Only three error types exist here; the Account Kit enum has more, such as
     * NETWORK_CONNECTION_ERROR and SERVER_ERROR.
     */
    public enum Type {
        INITIALIZATION_ERROR("AccountKit.initialize was not called"),
        ARGUMENT_ERROR("This login type is not available"),
        LOGIN_INVALIDATED("No account is logged in");

        private final String message;

        Type(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    private final Type type;

    public AccountKitError(Type type) {
        this.type = type;
    }

    public Type getErrorType() {
        return type;
    }

    @Override
    public String toString() {
        return type.name() + ": " + type.getMessage();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type.name());
    }

    public static final Creator<AccountKitError> CREATOR = new Creator<AccountKitError>() {
        @Override
        public AccountKitError createFromParcel(Parcel in) {
            return new AccountKitError(Type.valueOf(in.readString()));
        }

        @Override
        public AccountKitError[] newArray(int size) {
            return new AccountKitError[size];
        }
    };
}
