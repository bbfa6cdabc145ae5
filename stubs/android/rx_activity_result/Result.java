/*
 * Stand-in for rx_activity_result's Result (see RxActivityResult): the result code and data that
 * the started activity returned.
 */
package rx_activity_result;

import android.content.Intent;

public class Result<T> {
    private final int resultCode;
    private final Intent data;

    Result(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public int resultCode() {
        return resultCode;
    }

    public Intent data() {
        return data;
    }
}
