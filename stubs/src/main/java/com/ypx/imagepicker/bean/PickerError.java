/* Stand-in for the YPX image picker (not served): the failure codes handed to OnImagePickCompleteListener2. */
package com.ypx.imagepicker.bean;

public enum PickerError {
    CANCEL(-1), MIMETYPES_EMPTY(-2);

    private final int code;

    PickerError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
