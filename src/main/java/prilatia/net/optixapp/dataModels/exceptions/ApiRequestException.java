package prilatia.net.optixapp.dataModels.exceptions;

/**
 * A request the server answered with an error status: its code, status message and detail.
 */
public class ApiRequestException extends Exception {
    /**
     * Status code of the failed request as the server answered it.
     */
    private final int code;
    private final String errorMessage;
    private final String detail;

    /**
     * errorMessage is also the Exception message, so getMessage() and getErrorMessage() return the
     * same text.
     */
    public ApiRequestException(int code, String errorMessage, String detail) {
        super(errorMessage);
        this.code = code;
        this.errorMessage = errorMessage;
        this.detail = detail;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getDetail() {
        return detail;
    }
}
