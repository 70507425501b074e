package com.garbelix.operations.migrate.error;

/**
 * Error value of the Operations SDK. The code "0" means "no error".
 */
public class GPCException extends Exception {
    private static final String NO_EXCEPTION_CODE = "0";

    private final String code;
    private final String situation;

    public GPCException(String code, String situation) {
        super(situation);
        this.code = code;
        this.situation = situation;
    }

    public static GPCException noneException() {
        return new GPCException(NO_EXCEPTION_CODE, "");
    }

    public boolean isOccurred() {
        return !NO_EXCEPTION_CODE.equals(code);
    }

    public String getCode() {
        return code;
    }

    /**
     * The code and where it arose, e.g. "1001(token)".
     */
    public String printReadableUniqueCode() {
        return code + "(" + situation + ")";
    }
}
