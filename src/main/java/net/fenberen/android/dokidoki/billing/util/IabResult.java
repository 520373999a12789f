package net.fenberen.android.dokidoki.billing.util;

/**
 * Result of an in-app billing operation: the response code (0 is success) and a message that
 * carries the code's description.
 */
public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        // A null or blank message gives the code description alone. Example: IabResult(1,
        // "Purchase failed") gives "Purchase failed (response: 1:User Canceled)".
        if (message == null || message.trim().length() == 0) {
            mMessage = describe(response);
        } else {
            mMessage = message + " (response: " + describe(response) + ")";
        }
    }

    private static String describe(int code) {
        switch (code) {
            case 0: return "0:OK";
            case 1: return "1:User Canceled";
            case 2: return "2:Service Unavailable";
            case 3: return "3:Billing Unavailable";
            case 4: return "4:Item unavailable";
            case 5: return "5:Developer Error";
            case 6: return "6:Error";
            case 7: return "7:Item Already Owned";
            case 8: return "8:Item not owned";
            // Example: code 12 gives "12:Unknown".
            default: return code + ":Unknown";
        }
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == 0;
    }

    /**
     * Any non-zero code is a failure.
     */
    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + getMessage();
    }
}
