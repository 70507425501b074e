/*
 * Carries an error kind, an optional cause exception, a numeric code, a free-text description and
 * an arbitrary payload. Static factories for each kind fill these fields; with the two-argument
 * constructor the code stays 0 and the description and payload stay null. Callers check
 * isOccurred, which is true for every kind except NONE, before reading the other fields.
 */
package com.syvitia.sdk.error;

public class IGGError {
    /**
     * NONE is the only value for which isOccurred returns false.
     */
    public enum Type {

        NONE,

        SYSTEM,

        REMOTE,

        BUSINESS,
    }

    protected Type type;

    protected Exception original;

    protected int errorCode;

    /**
     * Set only through errorWithDescription; the constructors leave it null.
     */
    public String addtionalDescription;

    public Object userData;

    /**
     * Wraps the description in a new Exception, so getOriginal().getMessage() returns it, and sets
     * userData to a new empty Object rather than null.
     */
    public static IGGError errorWithDescription(Type type, String description, int error_code) {
        return errorWithDescription(type, new Exception(description), error_code, description, new Object());
    }

    public static IGGError errorWithDescription(Type type, Exception error, int error_code, String description, Object userData) {
        IGGError instance = new IGGError(type, error, error_code);

        instance.addtionalDescription = description;

        instance.userData = userData;

        return instance;
    }

    /**
     * Type NONE with no cause and code 0.
     */
    public static IGGError NoneError(){
        return new IGGError(Type.NONE, null);
    }

    public static IGGError systemError(Exception original) {
        return new IGGError(Type.SYSTEM, original);
    }

    public static IGGError systemError(Exception original, int error_code) {
        return new IGGError(Type.SYSTEM, original, error_code);
    }

    /**
     * Unlike the description-only overload, this one passes null as userData.
     */
    public static IGGError systemError(Exception original, int error_code, String description) {
        return errorWithDescription(Type.SYSTEM, original, error_code, description, null);
    }

    public static IGGError systemError(Exception original, int error_code, String description, Object userData) {
        return errorWithDescription(Type.SYSTEM, original, error_code, description, userData);
    }

    public static IGGError remoteError(Exception original) {
        return new IGGError(Type.REMOTE, original);
    }

    public static IGGError remoteError(Exception original, int error_code) {
        return new IGGError(Type.REMOTE, original, error_code);
    }

    public static IGGError remoteError(Exception original, int error_code, String description) {
        return errorWithDescription(Type.REMOTE, original, error_code, description, null);
    }

    public static IGGError remoteError(Exception original, int error_code, String description, Object userData) {
        return errorWithDescription(Type.REMOTE, original, error_code, description, userData);
    }

    public static IGGError businessError(Exception original) {
        return new IGGError(Type.BUSINESS, original);
    }

    public static IGGError businessError(Exception original, int error_code) {
        return new IGGError(Type.BUSINESS, original, error_code);
    }

    public static IGGError businessError(Exception original, int error_code, String description) {
        return errorWithDescription(Type.BUSINESS, original, error_code, description, null);
    }

    public static IGGError businessError(Exception original, int error_code, String description, Object userData) {
        return errorWithDescription(Type.BUSINESS, original, error_code, description, userData);
    }

    public IGGError(Type type, Exception original) {
        this.type = type;
        this.original = original;
    }

    public IGGError(Type type, Exception original,int errorcode) {
        this.type = type;
        this.original = original;
        this.errorCode = errorcode;
    }

    public int getErrorCode(){
        return errorCode;
    }

    public boolean isNone() {
        return Type.NONE == type;
    }

    public boolean isOccurred() {
        return Type.NONE != type;
    }

    public Type getType() {
        return type;
    }

    /**
     * A null cause is replaced by a new message-less Exception and stored, so later calls return
     * the same object and callers need no null check.
     */
    public Exception getOriginal() {
        if (original == null) {
            original = new Exception();
        }
        return original;
    }
}
