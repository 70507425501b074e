/*
 * Exception carrying a string error code, a situation code, an optional suggestion and an optional
 * nested IGGException, with code "0" marking the no-error state. createException maps an
 * HTTP-level IGGException to an SDK one through a code table and a default, and toIGGError turns
 * any instance into a BUSINESS IGGError, preferring the nested exception's code. The two setters
 * return this, so they can be chained.
 */
package com.syvitia.sdk.error;

import com.syvitia.util.LogUtils;

import java.util.Map;

public class IGGException extends Exception {

    private static final String TAG = "IGGException";
    private static final String NO_EXCEPTION_CODE = "0";

    private String code;
    private String situation;
    private String suggestion;
    private IGGException underlyingException;

    private IGGException(String errorCode, String situation) {
        this.code = errorCode;
        this.situation = situation;
    }

    public boolean isNone() {
        return NO_EXCEPTION_CODE.equals(this.code);
    }

    public boolean isOccurred() {
        return !NO_EXCEPTION_CODE.equals(this.code);
    }

    public String getCode() {
        return this.code;
    }

    /**
     * Empty string when there is no nested exception.
     */
    public String getBaseErrorCode() {
        if (this.underlyingException != null) {
            return this.underlyingException.getCode();
        }
        return "";
    }

    public String getSituation() {
        return this.situation;
    }

    public String getSuggestion() {
        return this.suggestion;
    }

    public IGGException suggestion(String sug) {
        this.suggestion = sug;
        return this;
    }

    public IGGException getUnderlyingException() {
        return this.underlyingException;
    }

    public IGGException underlyingException(IGGException under) {
        this.underlyingException = under;
        return this;
    }

    public String getReadableUniqueCode() {
        return this.code;
    }

    public static IGGException exception(String errorCode, String suggestion, String situation, IGGException underlying) {
        IGGException ex = new IGGException(errorCode, situation);
        ex.suggestion(suggestion).underlyingException(underlying);
        return ex;
    }

    public static IGGException exception(String errorCode, String situation) {
        return new IGGException(errorCode, situation);
    }

    public static IGGException exception(String errorCode) {
        return new IGGException(errorCode, "");
    }

    public static IGGException noneException() {
        IGGException ex = new IGGException(NO_EXCEPTION_CODE, "");
        ex.suggestion("").underlyingException(null);
        return ex;
    }

    /**
     * 根据HTTP返回错误码转换构造一个内部异常
     *
     * @param httpException   Http错误码
     * @param errorcodemap
     * @param defaultcode
     */
    public static IGGException createException(IGGException httpException, Map<String, String> errorcodemap, String defaultcode) {
        IGGException ex;
        String httpErrorCode = httpException.getCode();

        // 错误码mapping
        String  errorCode = errorcodemap.get(httpErrorCode) == null ? defaultcode : errorcodemap.get(httpErrorCode);

        // parseInt throws NumberFormatException for a non-numeric HTTP code, so only numeric codes
        // can be passed in.
        int errcode = Integer.parseInt(httpErrorCode);

        // E.g. with REQUEST_SSO_TOKEN_MAP, "4000" becomes "115002" with situation "32" and "6000"
        // becomes "115003" with "20"; any other code uses defaultcode with "10" whatever the table
        // holds.
        switch (errcode){

            case 3000:
            case 4000:
                ex = exception(errorCode, "32");
                ex.underlyingException(httpException);

                break;
            case 6000:
                ex = exception(errorCode, "20");
                ex.underlyingException(httpException);

                break;
            default:
                ex = exception(defaultcode, "10");
                ex.underlyingException(httpException);

                break;
        }

        return ex;
    }

    public IGGError toIGGError(){

        // Code "0" yields a NONE error.
        if (!this.isOccurred()) {
            return IGGError.NoneError();
        }

        // The nested exception becomes the cause and its code the numeric code, with -1 when that
        // code is not numeric; e.g. for a createException result built from "6000", the IGGError
        // code is 6000, not 115003.
        if (this.underlyingException != null) {

            int errCode = -1;

            try{
                errCode = Integer.parseInt(this.underlyingException.getCode());
            }catch (Exception e){
                LogUtils.e(TAG, "", e);
            }

            return new IGGError(IGGError.Type.BUSINESS, this.underlyingException, errCode);

        } else {

            // Without a nested exception, this exception's own code and the exception itself are
            // used in the same way.
            int errCode = -1;

            try{
                errCode = Integer.parseInt(this.getCode());
            }catch (Exception e){
                LogUtils.e(TAG, "", e);
            }

            return new IGGError(IGGError.Type.BUSINESS, this, errCode);
        }
    }
}
