// Part of the stand-in for the app's backend (stubs/server): an error answered in the envelope.
package server;

/** Codes as the app reads them (config/Constant.Net and LoginPresenter). */
final class ApiError extends Exception {
    static final int ERROR = 40022;
    static final int UN_AUTH = 40100;
    static final int NOT_FOUND = 404;
    static final int NO_ACCOUNT = 11111;

    final int code;

    ApiError(int code, String message) {
        super(message);
        this.code = code;
    }

    static ApiError notFound(String what) {
        return new ApiError(NOT_FOUND, what + "不存在");
    }
}
